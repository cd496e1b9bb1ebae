/*
 * Handles the admin unlock and alert unlock broadcasts. It clears stored policies, builds an
 * UnlockedMessage stamped with the current time, writes it to a temporary file and hands the file
 * to the integrity service callback. It then marks the data store unlocked. Any other action is
 * logged and ignored.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.messages.UnlockedMessage;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;

/**
 * Admin password unlock receiver.
 */
public final class UnlockedWithPasswordReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if ("com.samsung.android.ADMIN_UNLOCK_ACTION".equals(intent.getAction())
				|| "android.intent.action.UNLOCK_FFM_ALERT".equals(intent.getAction())) {
			try {

				Log.debug("admin lock screen unlocked with password!  notifying server to obtain new policy...");
				PolicyEngineService.clearPolicies(context);

				// send an unlock message
				UnlockedMessage msg = new UnlockedMessage(context, true, System.currentTimeMillis());
				// getCallback is called twice, once to test it and once to use it. The temporary
				// file is written only when a callback exists.
				if (SentinelISProvider.getManager().getCallback(context) != null) {

					File tempFile = IoUtils.writeToTempFile(msg);
					SentinelISProvider.getManager().getCallback(context).deliverResult(null, msg.getType(), tempFile);
				} 
				else {

					Log.error("Missing integrity service command callback!");
				}
			} 
			catch (final Exception ex) {

				// Any failure while clearing, writing or delivering is logged and not rethrown.
				Log.warning("error handling password unlock", ex);
			} 
			finally {

				// Because this is in finally, the unlocked flag is set even when clearing or
				// delivery fails or no callback exists.
				AgentUtils.createDataStore(context, (SentinelSqliteOpenHelper) null).setUnlocked(true);
			}
		} 
		else {

			Log.warning(String.format("unknown intent ignored: %s", intent.getAction()));
		}
	}
}
