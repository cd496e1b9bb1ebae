/*
 * Single-dispatch callback set by notifyInstallerStatus: it forwards the failing installer-details
 * status code to each OpenListener through onRefreshStatus, after which RefreshDispatcher is
 * restored.
 */
package com.solmetro.mam.data.model;

import com.solmetro.mam.util.subscription.Subscriptions;

class InstallerStatusDispatcher
    implements Subscriptions.Callback
{
    
    InstallerStatusDispatcher(ApplicationInfo2 applicationinfo2, int i)
    {
        super();
        model = applicationinfo2;
        status = i;
    }

    public void dispatch(ApplicationInfo2.OpenListener openlistener)
    {
        openlistener.onRefreshStatus(status);
    }

    final ApplicationInfo2 model;

    final int status;
    @Override
    public void accept(Object obj) {
        dispatch((ApplicationInfo2.OpenListener)obj);
    }
}
