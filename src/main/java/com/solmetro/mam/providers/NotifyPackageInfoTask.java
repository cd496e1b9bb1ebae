package com.solmetro.mam.providers;

import android.content.pm.PackageInfo;

/**
 * Gives a newly added listener the current state of its package on the callback handler. A known
 * PackageInfo is reported through onReplaced, not onInstalled, and a null lookup result becomes
 * onNotFound.
 */
class NotifyPackageInfoTask implements Runnable {

    final PackageInfoProvider owner;
    final PackageInfo info;
    final PackageInfoManager.PackageInfoListener listener;

    NotifyPackageInfoTask(PackageInfoProvider owner, PackageInfo info, PackageInfoManager.PackageInfoListener listener) {
        this.owner = owner;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (info != null) {
            listener.onReplaced(info);
        }
        else {
            listener.onNotFound();
        }
    }
}
