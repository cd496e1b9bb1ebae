/*
 * Worker service that forwards a connectivity change to the app action executor from the shared
 * component; it depends on AppSharedState having built that component, and any exception is
 * logged, not rethrown.
 */
package com.solmetro.android.gdagent;

import android.app.IntentService;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

public class OnConnectivityChangedService extends IntentService{

    public OnConnectivityChangedService(){
        super(OnConnectivityChangedService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.debug("On connectivity changed service started");
        try {
            AppSharedState.getGoodAgentComponent().provideAppActionExecutor().onConnectivityChanged();
        } catch (Exception e) {
            Log.debug("Exception on connectivity change", e);
        }
    }
}
