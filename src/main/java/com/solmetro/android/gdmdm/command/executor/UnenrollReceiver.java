/*
 * Receives the DELAYED_UNENROLL broadcast that DeactivationUtils.unenrollDelayed schedules and
 * starts unenrollment with zero delay on a new thread. It reads whether the unenrollment was
 * remotely triggered from the intent; other actions are ignored.
 */
package com.solmetro.android.gdmdm.command.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

public class UnenrollReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.debug("UNENROLLMENT","");
		final String action = intent.getAction();

        if (action.equals("com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_UNENROLL")) {
        	// A missing extra counts as remotely triggered, so no unenroll command is sent to the
        	// server.
        	final boolean isRemotelyTrigerred = intent.getBooleanExtra("isRemotelyTrigerred", true);
    		// The work runs off the receiver's thread because sending the unenroll command can
    		// wait up to 4000 ms.
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
		        	try {
						DeactivationUtils.unenrollDelayed(0, context, isRemotelyTrigerred);
					} catch (Exception e) {
						Log.warning("UNENROLLMENT", "Exception executing UnenrollCmd", e);
					}

				}
			}).start();
        }
      
	}
}
