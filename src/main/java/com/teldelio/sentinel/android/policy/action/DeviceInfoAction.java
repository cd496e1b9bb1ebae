/*
 * Builds an InfoMessage from the device UUID and the stored profileId, writes it to a temp file
 * and hands the file to the integrity service callback under the "INFO" tag. When no callback is
 * registered it only logs an error.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;

import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.messages.InfoMessage;
import com.teldelio.sentinel.android.messages.RequestMessage;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;

import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("DeviceInfo")
public final class DeviceInfoAction
implements Action {

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		InfoMessage infoMsg =
			new InfoMessage(
				context,
				RequestMessage.retrieveDeviceUuid(context),
				PreferenceHelper.profilePrefs(context).getString("profileId", null),
				null
			);
		
		// The temp file is written only when a callback exists, so nothing is put on disk
		// otherwise.
		if (SentinelISProvider.getManager().getCallback(context) != null) {
			File out = IoUtils.writeToTempFile(infoMsg);
			SentinelISProvider.getManager().getCallback(context).deliverResult(
				null,
				"INFO", out);
			
		} else {
			Log.error("Missing integrity service command callback!");
		}
	}

}
