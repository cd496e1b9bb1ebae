package com.solmetro.mam.providers;

import com.solmetro.mam.util.subscription.Subscriptions;

/**
 * Subscription callback for a removed package. accept casts each subscribed listener to
 * PackageInfoListener and calls onNotFound, which carries no package data.
 */
class NotFoundCallback implements Subscriptions.Callback {

    final PackageInfoProvider owner;

    NotFoundCallback(PackageInfoProvider owner) {
        this.owner = owner;
    }

    public void deliverNotFound(PackageInfoManager.PackageInfoListener l) {
        l.onNotFound();
    }

    @Override
    public void accept(Object listener) {
        deliverNotFound((PackageInfoManager.PackageInfoListener) listener);
    }
}
