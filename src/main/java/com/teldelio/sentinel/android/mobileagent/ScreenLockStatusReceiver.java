package com.teldelio.sentinel.android.mobileagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Registered by {@link ActivityStartMonitor} (KGWON) for screen off, screen on and user present.
 * Reports each change of the screen lock state to the data store: the screen going off locks it,
 * the user passing the keyguard unlocks it. Screen on alone does not change the state.
 */
public class ScreenLockStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.debug("action = " + action);
        final boolean locked;
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            locked = true;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            locked = false;
        } else {
            return;
        }

        // Every getHelper call is paired with releaseHelper.
        final SentinelSqliteOpenHelper helper =
                OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
        try {
            final MobileAgentApi ds = AgentUtils.createDataStore(context, helper);
            ds.setLoggingEnabled(locked);
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
}
