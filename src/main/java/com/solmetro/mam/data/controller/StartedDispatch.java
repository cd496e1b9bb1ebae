/*
 * Subscriptions callback that tells each listener passed to accept that an application list
 * refresh was requested.
 */
package com.solmetro.mam.data.controller;

import com.solmetro.mam.util.subscription.Subscriptions;

class StartedDispatch implements Subscriptions.Callback {

    StartedDispatch(ApplicationRegistry applicationregistry) {
    }

    @Override
    public void accept(Object obj) {
        // The cast holds because the registry subscribes only ApplicationListener objects.
        dispatchUpdateStarted((ApplicationRegistry.ApplicationListener) obj);
    }

    public void dispatchUpdateStarted(ApplicationRegistry.ApplicationListener applicationlistener) {
        applicationlistener.onUpdateStarted();
    }
}
