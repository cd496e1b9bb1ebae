/*
 * Handles attestation result intents delivered as service start commands. Each command runs on its
 * own background thread, which turns the integer result extra into an AttestationResponseCode and
 * passes it, with the attestation data, to the one registered observer. Clients in the same
 * process bind to get the service instance through LocalBinder and register that observer. The
 * observer field is shared between the binding caller and the handler threads, and each handler
 * stops the service once it is done.
 */
package com.solmetro.gd.goodknoxcorelib.Attestation.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationObserver;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationResponseCode;

public class AttestationManagementService extends Service {
	/**
	 * Set by registerLicenseObserver and read on handler threads; while it is null, results are
	 * only logged.
	 */
	private AttestationObserver mObserver;
	
	//Private Binder (for use on this device only)
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Returned from onBind so that in-process clients can reach this service instance and register
	 * an observer.
	 */
	public class LocalBinder extends Binder {
		public AttestationManagementService getService() {
			return AttestationManagementService.this;
		}
	}
	/**
	 * Handles one start intent off the main thread, then stops the service.
	 */
	class IntentHandlerTask implements Runnable{
		private Intent mIntent = null;
		
		public IntentHandlerTask( Intent i) {
			mIntent = i;
		}
		@Override
		public void run() {
			Log.debug();
			// Intents with any other action are skipped, but the service is still stopped.
			if (mIntent.getAction().equals("com.sec.enterprise.knox.intent.action.KNOX_ATTESTATION_RESULT"))
			{
				// got attestation result
				processAttestationResponse();
			}
			
			stopSelf();
		}
		private void processAttestationResponse() {
			byte[] responseBlob = null;
			AttestationResponseCode responseCode;
			// A missing result extra defaults to 0, which counts as success. The codes 0, -3, -5
			// and -1 each map to their own response code, while -2 and any other value map to the
			// general error; for example, -5 gives ATTESTATION_FAILED_INVALID_NONCE.
			int genericErrorCode = mIntent.getIntExtra("com.sec.enterprise.knox.intent.extra.RESULT",
					0);
			if (genericErrorCode==0)
				responseCode = AttestationResponseCode.ATTESTATION_SUCCESS;
			else if (genericErrorCode==-3)
				responseCode = AttestationResponseCode.ATTESTATION_FAILED_DEVICE_NOT_SUPPORTED;
			else if (genericErrorCode==-5)
				responseCode = AttestationResponseCode.ATTESTATION_FAILED_INVALID_NONCE;
			else if (genericErrorCode==-1)
				responseCode = AttestationResponseCode.ATTESTATION_FAILED_PERMISSONS;
			else if (genericErrorCode==-2)
				responseCode = AttestationResponseCode.ATTESTATION_FAILED_ERROR_GENERAL;
			else 
				responseCode = AttestationResponseCode.ATTESTATION_FAILED_ERROR_GENERAL;
			
			String detailedErrorCode = mIntent.getStringExtra("com.sec.enterprise.knox.intent.extra.ERROR_MSG");
			Log.debug("processAttestationResponse detailedErrorCode ="+  detailedErrorCode );
			Log.debug("processAttestationResponse responseCode ="+  responseCode.toString() );
							
			
			// The attestation data is read only on success, so on any failure the observer gets a
			// null blob.
			if (genericErrorCode==0){
				// Should get the attestation blob.
				responseBlob = mIntent.getByteArrayExtra("com.sec.enterprise.knox.intent.extra.ATTESTATION_DATA");
				Log.debug("processAttestationResponse Attestation blob ="+  new String(responseBlob) );
			}
			if (mObserver!=null){
				mObserver.AttestationResponse(responseCode,responseBlob);	
			} else Log.debug("processAttestationResponse No Observer Registered" );
		}
	}
	
	/**
	 * Starts a new thread on every call and returns it already running.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
	    final Thread t = new Thread() {
	        @Override
	        public void run() {
	            runnable.run();
	        }

	    };
	    t.start();
	    return t;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		Log.info();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		Log.debug("Intent =" + intent.toString());
		// Each start command gets its own thread, so several results can be handled at the same
		// time.
		performOnBackgroundThread(new IntentHandlerTask(intent));
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.info();
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		Log.info();
		return super.onUnbind(intent);
	}
	/**
	 * Replaces any earlier observer, so only the latest one is notified.
	 */
	public void registerLicenseObserver(AttestationObserver nr){
		mObserver = nr;
	}
}
