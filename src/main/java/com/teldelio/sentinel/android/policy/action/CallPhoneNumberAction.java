/*
 * Places a phone call to the configured number by starting an ACTION_CALL activity with a tel: URI
 * built from it.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("CallPhoneNumber")
public final class CallPhoneNumberAction
implements Action {
	
	public CallPhoneNumberAction(@JsonProperty("number") String number) {
		this.number = number;
	}
	
	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		// NEW_TASK is required because the activity is started from the application context, which
		// has no task of its own.
		Intent action = 
			new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.getApplicationContext().startActivity(action);
	}

	public final String number;
}
