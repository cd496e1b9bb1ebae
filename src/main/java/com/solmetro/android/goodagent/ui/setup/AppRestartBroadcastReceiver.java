/*
 * Launches StartupActivity whenever a broadcast arrives, ignoring the intent's action and extras.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

public class AppRestartBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info("STARTUP_UI", "");
        Intent startupActivity = new Intent(context, StartupActivity.class);
        // A receiver's context is not an activity, so Android requires NEW_TASK to start an
        // activity from it.
        startupActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startupActivity);
    }
}
