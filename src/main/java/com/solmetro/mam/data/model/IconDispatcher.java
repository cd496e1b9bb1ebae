/*
 * Default callback of the icon subscription: it casts each subscriber to ConnectionListener and
 * passes it the model's icon field, which holds the bitmap installed just before dispatch.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class IconDispatcher
    implements Subscriptions.Callback
{
    
    IconDispatcher(ApplicationInfo2 applicationinfo2)
    {
        super();
        model = applicationinfo2;
    }

    public void dispatch(ApplicationInfo2.ConnectionListener connectionlistener)
    {
        connectionlistener.onIconChanged(model.icon);
    }

    final ApplicationInfo2 model;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.ConnectionListener)obj);
    }
}
