/*
 * Single-dispatch callback set by notifyStatusChanged: it carries the status code of a failed
 * details request to each ApplicationInfoListener through onStatusChanged.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class StatusDispatcher
    implements Subscriptions.Callback
{
    
    StatusDispatcher(ApplicationInfo2 applicationinfo2, int i)
    {
        super();
        model = applicationinfo2;
        status = i;
    }

    public void dispatch(ApplicationInfo2.ApplicationInfoListener applicationinfolistener)
    {
        applicationinfolistener.onStatusChanged(status);
    }

    final ApplicationInfo2 model;

    final int status;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.ApplicationInfoListener)obj);
    }
}
