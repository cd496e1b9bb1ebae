/*
 * Default callback of the details subscription: it calls onStatusReady on each
 * ApplicationInfoListener. DetailsRefreshTask runs it once details and package info are both
 * ready.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class StatusReadyDispatcher
    implements Subscriptions.Callback
{
    
    StatusReadyDispatcher(ApplicationInfo2 applicationinfo2)
    {
        super();
        model = applicationinfo2;
    }

    public void dispatch(ApplicationInfo2.ApplicationInfoListener applicationinfolistener)
    {
        applicationinfolistener.onStatusReady();
    }

    final ApplicationInfo2 model;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.ApplicationInfoListener)obj);
    }
}
