/*
 * Single-dispatch callback that notifyVersionStatus sets on the install subscription. It passes
 * the failed install's non-zero status code to each ApplicationStateListener through
 * onInstallStatus.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class InstallStatusDispatcher
    implements Subscriptions.Callback
{
    
    InstallStatusDispatcher(ApplicationInfo2 applicationinfo2, int i)
    {
        super();
        model = applicationinfo2;
        status = i;
    }

    public void dispatch(ApplicationInfo2.ApplicationStateListener applicationstatelistener)
    {
        applicationstatelistener.onInstallStatus(status);
    }

    final ApplicationInfo2 model;

    final int status;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.ApplicationStateListener)obj);
    }
}
