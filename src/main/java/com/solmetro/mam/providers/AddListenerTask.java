/*
 * Carries an addListener request onto the provider's worker looper, so the subscription change and
 * the first state notification happen on the worker thread.
 */
package com.solmetro.mam.providers;

class AddListenerTask implements Runnable {

    final PackageInfoProvider owner;
    final String packageName;
    final PackageInfoManager.PackageInfoListener listener;

    AddListenerTask(PackageInfoProvider owner, String packageName, PackageInfoManager.PackageInfoListener listener) {
        this.owner = owner;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public void run() {
        owner.applyAddListener(packageName, listener);
    }
}
