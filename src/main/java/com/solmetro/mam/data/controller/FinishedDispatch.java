/*
 * Subscriptions callback that tells each listener passed to accept that the application list
 * refresh finished.
 */
package com.solmetro.mam.data.controller;

import com.solmetro.mam.util.subscription.Subscriptions;

class FinishedDispatch implements Subscriptions.Callback {

    FinishedDispatch(ApplicationRegistry applicationregistry) {
    }

    @Override
    public void accept(Object obj) {
        // The cast holds because the registry subscribes only ApplicationListener objects.
        dispatchUpdateFinished((ApplicationRegistry.ApplicationListener) obj);
    }

    public void dispatchUpdateFinished(ApplicationRegistry.ApplicationListener applicationlistener) {
        applicationlistener.onUpdateFinished();
    }
}
