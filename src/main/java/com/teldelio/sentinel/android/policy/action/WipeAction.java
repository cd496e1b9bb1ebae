/*
 * Wipes data through the agent data store using the flags from JSON, borrowing the shared
 * SentinelSqliteOpenHelper from OrmLite's OpenHelperManager for the length of the call.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("Wipe")
public final class WipeAction
implements Action {
	
	public WipeAction(@JsonProperty("flags") int flags) {
		this.flags = flags;
	}
	
	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		SentinelSqliteOpenHelper helper =
			OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
		// The finally block releases the helper even when wipe throws, so each getHelper is
		// matched by one releaseHelper.
		try {
			AgentUtils.createDataStore(context, helper).wipe(0L, flags);
		} finally {
			if (helper != null) {
				OpenHelperManager.releaseHelper();
			}
		}
	}

	@JsonProperty("flags")
	public final int flags;
}
