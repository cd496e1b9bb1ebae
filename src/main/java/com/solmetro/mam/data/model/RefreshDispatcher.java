/*
 * Default callback of the installer subscription: it calls onRefreshed on each OpenListener once
 * installer details have been stored.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class RefreshDispatcher
    implements Subscriptions.Callback
{
    
    RefreshDispatcher(ApplicationInfo2 applicationinfo2)
    {
        super();
        model = applicationinfo2;
    }

    public void dispatch(ApplicationInfo2.OpenListener openlistener)
    {
        openlistener.onRefreshed();
    }

    final ApplicationInfo2 model;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.OpenListener)obj);
   
    }
}
