package com.solmetro.gd.goodknoxcorelib.Attestation.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * This class extends from BroadcastRecevier and is used to receive all Received Intents (broadcasts) from KNOX.
 *
 */
public class AttestationReceiver extends BroadcastReceiver {
	@Override
    public  void onReceive(Context context, Intent intent) {
		Log.info();
		if (intent.getAction().equals("com.sec.enterprise.knox.intent.action.KNOX_ATTESTATION_RESULT"))
		{
			// got Attestation result
			intent.setClass(context, AttestationManagementService.class);
			context.startService(intent);
		}
		else
		{
			Log.error("Error - Unexpected Intent =" + intent.toString());
		}
	
    }
}
