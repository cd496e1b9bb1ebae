/*
 * Binds to the attestation service and keeps two pieces of state that different threads set. The
 * service interface is written under connectionLock when the service connects and cleared when it
 * disconnects. The attestation bytes are written under resultLock when a result broadcast is
 * handled. connectedLatch opens on the first connection, so a caller waiting on it can go on.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.sec.enterprise.knox.IAttestation;

import java.util.concurrent.CountDownLatch;

public final class AttestationServiceConnection implements ServiceConnection {

	private CountDownLatch connectedLatch = new CountDownLatch(1);

	private Object connectionLock = new Object();
	private Object resultLock = new Object();

	private IAttestation attestation;
	private byte[] attestationData;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.debug("attestation service Connected");
		try {
			synchronized (connectionLock) {
				attestation = IAttestation.Stub.asInterface(service);
			}
		} 
		finally {
			// This runs in finally, so a waiter is released even if converting the binder throws.
			// Because the count is one, later reconnects leave the latch as it is.
			connectedLatch.countDown();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.debug("attestation service Disconnected");
		// Clearing under the same lock as the write keeps a reader under connectionLock from
		// seeing a half-finished swap.
		synchronized (connectionLock) {
			attestation = null;
		}
	}

	/**
	 * Stores the attestation data delivered with the attestation
	 * result broadcast.
	 */
	protected void handleAttestationResult(boolean requested, Intent intent) {
		if (AgentUtils.isTrialBuild()) {
			Log.debug(String.format("Attestation result from %s is %b", intent.getAction(), requested));
		}
		synchronized (resultLock) {
			// If the extra is missing, this stores null and replaces any earlier data.
			this.attestationData = intent.getByteArrayExtra("com.sec.enterprise.knox.intent.extra.ATTESTATION_DATA");
		}
	}
}
