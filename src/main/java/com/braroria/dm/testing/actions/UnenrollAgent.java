/*
 * Unenrolls the agent through DeactivationUtils on a background thread, then waits 30 seconds and
 * finishes the activity from that thread. execute itself returns immediately, and a failed
 * unenroll is only logged.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Looper;

import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.testing.TestHandler;

public class UnenrollAgent extends TestHandler {
	private final String tag = UnenrollAgent.class.getSimpleName();

	@Override
	public void execute(final Activity activity, Intent intent) {
		new Thread(
			new Runnable() {
				public void run() {
					// Prepares a Looper for this thread so Handler-based code called below has
					// one.
					Looper.prepare();
					try {
						DeactivationUtils.unenrollAgent(activity, false);
					} catch(final Exception e) {
						Log.verbose(e);
					}
					try{
						Thread.sleep(30000);
					}catch(final InterruptedException e){
						Log.verbose(e);
					}
					activity.finish();
				}
			}
		).start();
	}
}
