package com.solmetro.mam.providers;

import com.solmetro.mam.util.subscription.StrongSubscriptions;
import com.solmetro.mam.util.subscription.Subscriptions;

/**
 * Runs on the callback handler after PackageInfoProvider.dispatch posts it. It hands one package
 * event to the subscribers of one package through the given callback, whose accept receives each
 * listener.
 */
class DispatchTask implements Runnable {

    final PackageInfoProvider owner;
    final StrongSubscriptions list;
    final Subscriptions.Callback callback;

    DispatchTask(PackageInfoProvider owner, StrongSubscriptions list, Subscriptions.Callback callback) {
        this.owner = owner;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        list.dispatch(callback);
    }
}
