/*
 * Takes each wakeful intent from GcmBroadcastReceiver on the IntentService worker thread. It asks
 * CommandManager for the next server command only while the device is ENROLLED, and it always
 * releases the wake lock.
 */
package com.braroria.dm;

import android.app.IntentService;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.enrollment.EnrollmentManager;

/**
 * Handles GCM messages by fetching the next command from the DM server.
 * The content of the message is ignored.
 */
public class GcmService extends IntentService {

    public GcmService() {
        super(GcmService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.debug("GCM", "");

            fetchNextCommand();

        } catch (Exception e) {
            Log.error("GCM", "Exception while handling GCM message", e);
        } finally {
            // Runs even when fetching throws, so the wake lock taken by startWakefulService is
            // released for every intent.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void fetchNextCommand() {
        Log.debug("GCM", "");
        EnrollmentState currentEnrollState = EnrollmentManager.getEnrollState(
                getApplicationContext());
        // In any other enrollment state the message is a no-op.
        if (currentEnrollState.equals(EnrollmentState.ENROLLED)) {
            CommandManager.getInstance().getNextCommandFromServer(getApplicationContext());
        }
    }
}
