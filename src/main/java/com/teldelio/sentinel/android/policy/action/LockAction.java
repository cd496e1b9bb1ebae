/*
 * Locks the device through the agent data store, reading the password, the message and a JSON
 * array of numbers from the profile preferences.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

@JsonTypeName("Lock")
public final class LockAction
implements Action {
	
	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		List<String> numbers = null;
		try {
			// A missing lockNumbers key yields "[]", which parses to an empty list, so only
			// malformed JSON leaves numbers null.
			String json = PreferenceHelper.profilePrefs(context).getString("lockNumbers", "[]");
			numbers = (List<String>) MAPPER.readValue(json, new TypeReference<List<String>>() {});
			
		} catch (IOException ioe) {
			// A parse failure is logged, not rethrown, so the lock still runs, with null numbers.
			Log.warning("error parsing emergency numbers", ioe);
		}
		
		// The data store is created with a null helper; password and message are null when the
		// preferences lack them.
		AgentUtils.createDataStore(context, (SentinelSqliteOpenHelper) null).lock(
			PreferenceHelper.profilePrefs(context).getString("lockPassword", null), 
			PreferenceHelper.profilePrefs(context).getString("lockMessage", null), 
			numbers);
	}
	
	private static final ObjectMapper MAPPER = new ObjectMapper();
	
	private static final String TAG = IoUtils.tagFor(LockAction.class);
}
