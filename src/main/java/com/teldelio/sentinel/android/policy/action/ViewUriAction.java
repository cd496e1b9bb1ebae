package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("ViewUri")
public final class ViewUriAction
implements Action {
	
	public ViewUriAction(@JsonProperty("uri") String uri) {
		this.uri = uri;
	}

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		// Uri.parse does not validate. If no activity handles the URI, startActivity throws
		// ActivityNotFoundException. NEW_TASK is needed because the engine passes the application
		// context, not an activity.
		Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(action);
	}

	/**
	 * string that represents an {@link Uri} recognized by the Android framework
	 */
	public final String uri;
}
