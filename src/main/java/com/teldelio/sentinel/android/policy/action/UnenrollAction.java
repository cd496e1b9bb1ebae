/*
 * Requests unenrollment by broadcasting the DELAYED_UNENROLL action with a boolean extra that says
 * whether the request came remotely, leaving the work to any receiver of that action.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("Unenroll")
public class UnenrollAction
implements Action {
	
	public UnenrollAction(@JsonProperty("isRemotelyTriggered") boolean isRemotelyTriggered) {
		this.isRemotelyTrigerred = isRemotelyTriggered;
	}

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		Intent	unenrollIntent = new Intent();
		unenrollIntent.setAction(ACTION_DELAYED_UNENROLL);
		// Receivers must read the extra under EXTRA_IS_REMOTELY_TRIGERRED exactly as spelled,
		// while the JSON name stays isRemotelyTriggered through the annotations.
		unenrollIntent.putExtra(EXTRA_IS_REMOTELY_TRIGERRED, this.isRemotelyTrigerred);
		
		// The broadcast is implicit and names no component or package.
		context.sendBroadcast(unenrollIntent);
	}

	@JsonProperty("isRemotelyTriggered")
	public final boolean isRemotelyTrigerred;

	public static final String ACTION_DELAYED_UNENROLL =
			"com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_UNENROLL";
			
	public static final String EXTRA_IS_REMOTELY_TRIGERRED = "isRemotelyTrigerred";
	private static final String TAG = UnenrollAction.class.getSimpleName();
}
