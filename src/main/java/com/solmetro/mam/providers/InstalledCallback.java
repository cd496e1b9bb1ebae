package com.solmetro.mam.providers;

import android.content.pm.PackageInfo;

import com.solmetro.mam.util.subscription.Subscriptions;

/**
 * Adapts the untyped Subscriptions.Callback to PackageInfoListener. accept casts each subscribed
 * listener and calls onInstalled with the PackageInfo read when the ACTION_PACKAGE_ADDED broadcast
 * was handled.
 */
class InstalledCallback implements Subscriptions.Callback {

    final PackageInfoProvider owner;
    final PackageInfo info;

    InstalledCallback(PackageInfoProvider owner, PackageInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void deliverInstalled(PackageInfoManager.PackageInfoListener l) {
        l.onInstalled(info);
    }

    @Override
    public void accept(Object listener) {
        deliverInstalled((PackageInfoManager.PackageInfoListener) listener);
    }
}
