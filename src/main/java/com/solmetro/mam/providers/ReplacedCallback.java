package com.solmetro.mam.providers;

import android.content.pm.PackageInfo;

import com.solmetro.mam.util.subscription.Subscriptions;

/**
 * Subscription callback for an updated package. accept casts each subscribed listener to
 * PackageInfoListener and calls onReplaced with the PackageInfo read when the
 * ACTION_PACKAGE_REPLACED broadcast was handled.
 */
class ReplacedCallback implements Subscriptions.Callback {

    final PackageInfoProvider owner;
    final PackageInfo info;

    ReplacedCallback(PackageInfoProvider owner, PackageInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void deliverReplaced(PackageInfoManager.PackageInfoListener l) {
        l.onReplaced(info);
    }

    @Override
    public void accept(Object listener) {
        deliverReplaced((PackageInfoManager.PackageInfoListener) listener);
    }
}
