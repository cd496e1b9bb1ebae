package com.solmetro.android.gdmdm.command.executor.commandhandlers;

import android.app.IntentService;
import android.content.Intent;

/**
 * Implementation that has a worker thread to perform long running jobs.
 */
public class AttestationService extends IntentService {

	public static final String ATTESTATION_WORKER = "ATTESTATION_WORKER";

	public AttestationService() {
		super(ATTESTATION_WORKER);
	}

	/**
	 * Runs on the IntentService worker thread. A fresh handler is made for each run, so no nonce
	 * or client carries over from earlier runs.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// do periodic attestation test
		// AlarmReceiver in AttestationHandler class will start the service
		AttestationHandler attestationHandler = new AttestationHandler(getApplicationContext());
		attestationHandler.setAttestationMode(AttestationHandler.AttestationMode.ATTESTATION_MODE_PERIODIC);
		attestationHandler.requestNonce();
	}
}
