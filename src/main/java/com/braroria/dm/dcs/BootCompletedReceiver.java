/*
 * On boot, once the license is activated and GD enrollment is done, starts a boot-mode attestation
 * by requesting a nonce from a new AttestationHandler.
 */
package com.braroria.dm.dcs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.AttestationHandler;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.braroria.dm.platform.DeviceManager3LM;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info("Received boot intent alarm");

		SetupStateHandler state = DeviceManager3LM.getInstance().getApplication().getSetupState();

		// The setup state is fetched for any delivered intent, but attestation starts only for the
		// boot-completed action.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) &&
				state.isLicenseActivated() && state.isGdEnrolled()) {				
			Log.debug("Start Attestation test");

			AttestationHandler ah = new AttestationHandler(context);
			ah.setAttestationMode(AttestationHandler.AttestationMode.ATTESTATION_MODE_BOOTUP);
			ah.requestNonce();		
		}
	}
}
