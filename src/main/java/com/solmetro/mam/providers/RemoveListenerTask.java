package com.solmetro.mam.providers;

/**
 * Carries a removeListener request onto the provider's worker looper. There, applyRemoveListener
 * drops the listener from that package's subscription list, and the listener is sent nothing.
 */
class RemoveListenerTask implements Runnable {

    final PackageInfoProvider owner;
    final String packageName;
    final PackageInfoManager.PackageInfoListener listener;

    RemoveListenerTask(PackageInfoProvider owner, String packageName, PackageInfoManager.PackageInfoListener listener) {
        this.owner = owner;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public void run() {
        owner.applyRemoveListener(packageName, listener);
    }
}
