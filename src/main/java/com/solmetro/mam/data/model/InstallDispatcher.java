/*
 * Default callback of the install subscription: it casts each subscriber to
 * ApplicationStateListener and calls onInstallFinished. It is set in ApplicationInfo2's
 * constructor and restored after each status dispatch.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class InstallDispatcher
    implements Subscriptions.Callback
{
    
    InstallDispatcher(ApplicationInfo2 applicationinfo2)
    {
        super();
        model = applicationinfo2;
    }

    public void dispatch(ApplicationInfo2.ApplicationStateListener applicationstatelistener)
    {
        applicationstatelistener.onInstallFinished();
    }

    final ApplicationInfo2 model;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.ApplicationStateListener)obj);
    }
}
