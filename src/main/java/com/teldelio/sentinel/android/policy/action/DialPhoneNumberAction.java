/*
 * Opens the dialer with the configured number filled in, using ACTION_DIAL and a tel: URI, and
 * leaves it to the user whether to place the call.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("DialPhoneNumber")
public final class DialPhoneNumberAction
implements Action {
	
	public DialPhoneNumberAction(@JsonProperty("number") String number) {
		this.number = number;
	}
	
	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		Intent action = 
			new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// NEW_TASK lets the activity start from a context that is not an activity.
		action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(action);
	}

	public final String number;
}
