/*
 * Shows a toast with the configured text and duration, either at once or by posting it to the
 * given handler.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("ToastNotification")
public final class ToastNotificationAction
implements Action {
	
	public ToastNotificationAction(
		@JsonProperty("text") CharSequence text,
		@JsonProperty("duration") int duration
	) {
		this.text = text;
		this.duration = duration; 
	}

	@Override
	public void exec(final Context context, Handler backgroundThreadHandler) {
		// With no handler, the toast shows on the calling thread using the application context;
		// otherwise it shows on the handler's thread, which needs a Looper for Toast to work.
		if (backgroundThreadHandler == null) {
			Toast.makeText(context.getApplicationContext(), text, duration).show();
		} else {
			backgroundThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
				
			});
		}
	}

	public final CharSequence text;
	public final int duration;
}
