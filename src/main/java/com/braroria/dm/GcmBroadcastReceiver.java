package com.braroria.dm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Receives GCM (Google Cloud Messaging) messages and hands them to {@link GcmService}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("GCM", "GCM notification received - triggering "+GcmService.class.getName());
        // Explicitly specify that GcmService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
