/*
 * Redirects each input-method-changed broadcast to DeviceMonitorService and starts it with the
 * same intent, so the service sees the original action. Any other action is only logged as an
 * error.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

public class InputMethodChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info();
        if( intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)){
            intent.setClass(context, DeviceMonitorService.class);
            context.startService(intent);
        } else {
            Log.error("Error - Unexpected Intent =" + intent.toString());
        }
    }
}
