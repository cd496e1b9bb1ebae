/*
 * Broadcast receiver that, on a connectivity change, starts two background services: one tells the
 * app action executor about the change and the other lets the command manager resume if connected.
 */
package com.solmetro.android.gdagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Receiver provides listening for changes in network status.  We are interested
 * only for taking necessary actions when network is changed.
 */
public class NetworkConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info();
        // Only CONNECTIVITY_ACTION triggers work; the two services run on separate worker threads,
        // so their work is not ordered.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            startConnectionChangedService(context);
            startCheckConnectionAndResumeCommandManagerService(context);
        }
    }

    private void startConnectionChangedService(Context context) {
        context.startService(new Intent(context, OnConnectivityChangedService.class));
    }

    private void startCheckConnectionAndResumeCommandManagerService(Context context) {
        context.startService(new Intent(context, ConnectionCheckService.class));
    }
}
