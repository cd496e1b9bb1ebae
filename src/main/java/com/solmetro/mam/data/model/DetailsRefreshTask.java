/*
 * Runnable posted by scheduleRefresh; it dispatches the details subscription's current callback,
 * normally onStatusReady, to status listeners.
 */
package com.solmetro.mam.data.model;

class DetailsRefreshTask
    implements Runnable
{
    
    DetailsRefreshTask(ApplicationInfo2 applicationinfo2)
    {
        model = applicationinfo2;
    }

    @Override
    public void run()
    {
        model.detailsSubscription.dispatchToCallback();
    }

    final ApplicationInfo2 model;
}
