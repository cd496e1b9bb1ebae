package com.teldelio.sentinel.android.mobileagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CustomPolicyEngineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every received broadcast is passed on unchanged as a custom event, which the engine
        // matches against ALARM listeners.
        PolicyEngineService.sendCustomEvent(context, intent);
    }
}
