package com.solmetro.gd.goodknoxcorelib.Attestation.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.AttestationHandler;
import com.solmetro.android.goodagent.core.log.Log;

/**
 * This class receives the domain activation broadcast,
 * which indicates to us that the given domain has been activated. In response
 * to this, it gets a nonce and initiates an attestation challenge in
 * enrollment mode.
 */
public class AttestationTestStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info();
        if ("com.solmetro.android.goodagent.domain_activation_completed".equals(intent.getAction())) {
            Log.debug("Domain activated. So, start the attestation test.");
            // For First Time Use.
            new AttestationHandler(context).setAttestationMode(AttestationHandler.AttestationMode.ATTESTATION_MODE_ENROLLMENT)
                    .requestNonce();

        }
    }

}
