package com.teldelio.sentinel.android.policy.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.teldelio.sentinel.android.mobileagent.CustomPolicyEngineReceiver;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("DelayedIntent")
public final class DelayedIntentAction
implements Action {
	
	/**
	 * Constructor
	 * @param action
	 * @param delay delay in milliseconds
	 */
	public DelayedIntentAction(
		@JsonProperty("action") String action,
		@JsonProperty("delay") long delay
	) {
		this.action = action;
		this.delay = delay;
	}

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		// Request code 0 with FLAG_CANCEL_CURRENT means a later run for the same action replaces
		// the earlier alarm. Only the latest delay fires.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// broadcast to the custom policy engine receiver once the delay has passed
		PendingIntent pendingIntent =
			PendingIntent.getBroadcast(context, 0, 
				new Intent(action, null, context, CustomPolicyEngineReceiver.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		// cancel any previously stored pending intent, then set the new one
		am.cancel(pendingIntent);
		// The delay is added to wall-clock time, so 60000 fires one minute later. RTC_WAKEUP wakes
		// the device for it.
		am.set(
			AlarmManager.RTC_WAKEUP,
			System.currentTimeMillis() + delay,
			pendingIntent);
	}
	
	public String action;
	
	public long delay;
}
