/*
 * Pushes enterprise license keys to the device and turns the platform's license status intents
 * into calls on one registered LicenseObserver. Callers get the shared instance through
 * getInstance, may register an observer, then call activateLicenses or
 * activateLicensesGoodForKnox. Both join the keys into one string and hand it to activateLicense.
 * The outcome arrives later as an intent, which handleIntent maps through IntentHandlerTask into
 * type, event and result values. The observer field is the only state shared by the activation
 * path and the intent path, so register it before activating or the events are dropped with just a
 * log line.
 */
package com.solmetro.android.goodagent.license;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;
import com.braroria.dm.platform.DeviceManager3LM;

public class LicenseManagement {

	/**
	 * Created lazily on the first getInstance call and kept for the process; later calls ignore
	 * their context argument.
	 */
	private static LicenseManagement mInstance = null;
	/**
	 * Application context, so the singleton holds no reference to the activity or service that
	 * passed it in.
	 */
	private Context mContext = null;
	/**
	 * Single listener; registering a new one replaces the old, and while this is null every
	 * local-check and intent event is logged or skipped instead of delivered.
	 */
	private LicenseObserver mObserver= null;
	
	/**
	 * Retrieve the LicenseManagement singleton
	 * @return The {@link com.solmetro.android.goodagent.license.LicenseManagement} instance
	 */
	public static LicenseManagement getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LicenseManagement(context);
		}
		return mInstance;
	}

   private LicenseManagement(Context context){
    	mContext = context.getApplicationContext();
    }
	
	/**
	 * Activates whichever of the two keys still needs it. A key that already passes its local
	 * check in EnterpriseLicenseReceiver is dropped, and the observer is told of success with
	 * LICENSE_EVENT_NONE and ERROR_NONE. The KLMS key is also dropped when the Knox manager can't
	 * be obtained. Remaining keys are joined as ELM, colon, KLMS: "E" and "K" give "E:K", while
	 * only a KLMS key "K" gives ":K". If both keys end up null, nothing is sent.
	 */
	public void activateLicenses(String klmLicenseString, String elmLicenseString) {
		
		// Working copies; setting one to null marks that key as not to be sent.
		String klmsLicenseString = klmLicenseString;
		String elmsLicenseString = elmLicenseString;
		
		// Only whether each key is present is logged, never the key text.
		Log.debug("LICENSE", "klm:" + (klmsLicenseString == null ? "null" : "not null")
				+ ", elm:" + (elmsLicenseString == null ? "null" : "not null"));
		
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager)mContext
                .getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);				

		// Without the enterprise policy service neither key can be checked or applied, so the
		// method returns before notifying the observer.
		if(edm == null){
			// not knox, no-op.
			return;
		}
		
		if(EnterpriseLicenseReceiver.checkElmLicense(edm)){
			// passed local check, don't attempt to renew or activate that key
			elmsLicenseString = null; 
			if(mObserver != null) { 
				LicenseManagement.this.mObserver.onLicenseEvent(Constants.GoodKnoxLicenseType.ELM_LICENSE, 
						Constants.GoodKnoxLicenseEvent.LICENSE_EVENT_NONE, Constants.GoodKnoxLicenseResult.ERROR_NONE, null);
			}
		}

		try{
			// Called only for its exception: a RuntimeException here means the Knox layer is
			// absent, and the returned instance is not used.
			EnterpriseKnoxManager.getInstance();
		}
		catch(RuntimeException jex){
			// Knox platform not available, skip the KLMS license
			klmsLicenseString = null;
		}
			
		String license = "";
		if(elmsLicenseString != null){
			license += elmsLicenseString ;
		}
		// The KLMS local check runs even when the key was already nulled above, so a passing check
		// still reports success to the observer.
		if(EnterpriseLicenseReceiver.checkKlmsLicense(mContext, edm)){
			// passed local check 
			klmsLicenseString =  null;
			if(mObserver != null) { 
				LicenseManagement.this.mObserver.onLicenseEvent(Constants.GoodKnoxLicenseType.KLMS_LICENSE, 
						Constants.GoodKnoxLicenseEvent.LICENSE_EVENT_NONE, Constants.GoodKnoxLicenseResult.ERROR_NONE, null);
			}
		}
			
		if(klmsLicenseString != null){
			license+= ":" + klmsLicenseString;
		}
			
		// Tests the nulled-out keys, not the joined string, so an ELM-only "E" or a KLMS-only ":K"
		// is still sent.
		if(klmsLicenseString != null || elmsLicenseString != null){ // did we do anything locally?
			getInstance(mContext).activateLicense(license);
		}
		
		return;
	}
	
	/**
	 * Same joining and Knox-availability rules as activateLicenses but with no local license
	 * checks, so both keys are resent and the observer hears about them only through later
	 * intents.
	 */
	public void activateLicensesGoodForKnox(String klmLicenseString, String elmLicenseString) {
		
		String klmsLicenseString = klmLicenseString;
		String elmsLicenseString = elmLicenseString;
		
		Log.debug("LICENSE", "klm:" + (klmsLicenseString == null ? "null" : "not null")
				+ ", elm:" + (elmsLicenseString == null ? "null" : "not null"));
		
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager)mContext
                .getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);				

		if(edm == null){
			// not knox, no-op.
			return;
		}
			
		String license = "";
		if(elmsLicenseString != null){
			license += elmsLicenseString ;
		}

		try{
			EnterpriseKnoxManager.getInstance();
		}
		catch(RuntimeException jex){
			// Knox platform not available, skip the KLMS license
			klmsLicenseString = null;
		}
			
		if(klmsLicenseString != null){
			license+= ":" + klmsLicenseString;
		}
			
		if(klmsLicenseString != null || elmsLicenseString != null){ // did we do anything locally?
			getInstance(mContext).activateLicense(license);
		}
		
		return;
	}
	/**
	 * Sends the joined string unchanged to DeviceManager3LM, in the ELM:KLMS form built by the two
	 * methods above.
	 */
	public void activateLicense(String licenseString) {		
			DeviceManager3LM.getInstance(mContext).activate(licenseString);
	}
		
	/**
	 * Only KLMS keys can be released, passing this app's package name with the key; ELM and any
	 * other type only log a warning and change nothing.
	 */
	public void deactivateLicense(Constants.GoodKnoxLicenseType licenseType, String licenseString){
		
		if(licenseType == Constants.GoodKnoxLicenseType.KLMS_LICENSE){
			KnoxEnterpriseLicenseManager.getInstance(mContext)
				.deActivateLicense(licenseString, mContext.getPackageName());
		}
		else if(licenseType == Constants.GoodKnoxLicenseType.ELM_LICENSE){
		    // no current mechanism to deactivate
			Log.warning("LICENSE", "Error - No Mechanism to deactivate ELM License");
		} 
		else {
			Log.warning("LICENSE", "Error - Unexpected LicenseType" + licenseType);
		}
		return;
	}
	
	 /**
	  * Replaces any earlier observer; there is only one slot.
	  */
	 public void registerLicenseObserver(LicenseObserver observer) {
	        Log.debug("LICENSE", "");
	        mObserver = observer;
	    }

	    public void unregisterLicenseObserver() {
	    	mObserver = null;
	    }
	    
	    // IntentHandler - processes the intent on the calling thread
	    public void handleIntent(Intent intent) {
	        // Runs the task directly rather than on another thread, so the observer callback
	        // executes on whatever thread delivered the intent.
	        new IntentHandlerTask(intent).run();
	    }

	    // IntentHandlerTask - task that processes a license status intent
	    class IntentHandlerTask implements Runnable {

	        /**
	         * The intent whose action and extras decide the license type, event and result.
	         */
	        private Intent mIntent;

	        public IntentHandlerTask(Intent mIntent) {
	            this.mIntent = mIntent;
	        }

	        @Override
	        public void run() {

	            Log.debug("LICENSE", "");

	            String action = mIntent.getAction();

	            // Only this exact action is treated as KLMS; every other action is read as an ELM
	            // status using the ELM extra keys.
	            if(action.equals("edm.intent.action.knox_license.status")){    
	                processKLMSLicense();
	            } else {
	                processELMLicense();
	            }
	        }

	        /**
	         * Reads the KLMS result type and error code extras, maps each number to an enum value,
	         * and passes them to the observer with no state text. Both extras default to 0, so an
	         * intent missing them reports LICENSE_EVENT_NONE with ERROR_NONE, which the observer
	         * treats as a successful activation.
	         */
	        private void processKLMSLicense(){
	            Log.debug("LICENSE", "");

	            Constants.GoodKnoxLicenseType licenseType = Constants.GoodKnoxLicenseType.KLMS_LICENSE;
	            Constants.GoodKnoxLicenseEvent licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_EVENT_NONE;
	            Constants.GoodKnoxLicenseResult licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NONE;

	            // map KLMS resultType to licenseEvent
	            int resultType = mIntent.getIntExtra("edm.intent.extra.knox_license.result_type", 0);
	            // Result types other than the three listed leave the event as LICENSE_EVENT_NONE,
	            // which the observer handles like an activation rather than ignoring it as a
	            // validation.
	            if(resultType== 800){
	            	licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_ACTIVATION;
	            } else if(resultType == 801) {
	            	licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_VALIDATION;
	            } else if (resultType == 802){
	                licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_DEACTIVATION;
	            }



	            // map KLMS errorCode to licenseResult
	            int errorCode = mIntent.getIntExtra("edm.intent.extra.knox_license.errorcode", 0);

	            if (errorCode == 0) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NONE;
	            else if (errorCode == 301) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INTERNAL;
	            else if (errorCode == 401) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INTERNAL_SERVER;
	            else if (errorCode == 201) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INVALID_LICENSE;
	            else if (errorCode == 204) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INVALID_PACKAGE_NAME;
	            else if (errorCode == 703) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_ACTIVATION_NOT_FOUND;
	            else if (errorCode == 700) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_DEACTIVATED;
	            else if (errorCode == 701) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_EXPIRED;
	            else if (errorCode == 702) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_QUANTITY_EXHAUSTED;
	            else if (errorCode == 203) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_TERMINATED;
	            else if (errorCode == 501) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NETWORK_DISCONNECTED;
	            else if (errorCode == 502) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INVALID_LICENSE;
	            else if (errorCode == 205) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NOT_CURRENT_DATE;
	            else if (errorCode == 101) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NULL_PARAMS;
	            else if (errorCode == 102) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_UNKNOWN;
	            else if (errorCode == 601) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_USER_DISAGREES_LICENSE_AGREEMENT;
	            else {
	            	// catch-all for unmapped error codes
	                Log.debug("LICENSE", "unknown error");
	                // Any code not listed above is reported as ERROR_UNKNOWN rather than passed
	                // through.
	                licenseResult = Constants.GoodKnoxLicenseResult.ERROR_UNKNOWN;
	            }



	            if(mObserver != null) {
	                LicenseManagement.this.mObserver.onLicenseEvent(licenseType, licenseEvent, licenseResult, null);
	            } else {
	                Log.debug("LICENSE", "mObserver is null");
	            }

	            Log.debug("LICENSE", "licenseEvent" + licenseEvent.toString() + " licenseResult " + licenseResult.toString());
	        }



	        /**
	         * Mirrors processKLMSLicense with the ELM extra keys and code table, but only two
	         * result types are mapped. The observer also receives a text built from the permission
	         * group and license status extras.
	         */
	        private void processELMLicense(){

	            Log.debug("LICENSE", "");

	            Constants.GoodKnoxLicenseType licenseType = Constants.GoodKnoxLicenseType.ELM_LICENSE;
	            Constants.GoodKnoxLicenseEvent licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_EVENT_NONE;
	            Constants.GoodKnoxLicenseResult licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NONE;

	            // map ELM resultType to licenseEvent

	            int resultType = mIntent.getIntExtra("edm.intent.extra.license.result_type", 0);

	            if(resultType== 800){
	                licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_ACTIVATION;
	            } else if(resultType == 801) {
	                licenseEvent = Constants.GoodKnoxLicenseEvent.LICENSE_VALIDATION;
	            }


	            // map ELM errorCode to licenseResult
	            int errorCode = mIntent.getIntExtra("edm.intent.extra.license.errorcode", 0);

	            if (errorCode == 0) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NONE;
	            else if (errorCode == 101) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NULL_PARAMS;
	            else if (errorCode == 102) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_UNKNOWN;
	            else if (errorCode == 201) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INVALID_LICENSE;
	            else if (errorCode == 202) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NO_MORE_REGISTRATION;
	            else if (errorCode == 203) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_LICENSE_TERMINATED;
	            else if (errorCode == 301) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INTERNAL;
	            else if (errorCode == 401) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INTERNAL_SERVER;
	            else if (errorCode == 501) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NETWORK_DISCONNECTED;
	            else if (errorCode == 502) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NETWORK_GENERAL;
	            else if (errorCode == 601) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_USER_DISAGREES_LICENSE_AGREEMENT;
	            else if (errorCode == 204) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_INVALID_PACKAGE_NAME;
	            else if (errorCode == 205) licenseResult = Constants.GoodKnoxLicenseResult.ERROR_NOT_CURRENT_DATE;
	            else {
	                // catch-all for unmapped error codes
	                Log.debug("LICENSE", "unknown error in LicenseManagement::processELMLicense");
	                licenseResult = Constants.GoodKnoxLicenseResult.ERROR_UNKNOWN;
	            }

	            //  ELM features a LicenseStatus field which is returned in addition to errorCode
	            Log.debug("LICENSE", "licenseResult=" + licenseResult.toString());
	            // Either extra may be missing; string concatenation then writes it as "null" in
	            // the state text rather than failing.
	            String licenseStatus = mIntent.getStringExtra("edm.intent.extra.license.status");
	            String permissionGroup = mIntent.getStringExtra("edm.intent.extra.license.perm_group");
	            String licenseState = "PermGroup =" + permissionGroup + " LicenseStatus =" + licenseStatus;

	            if(mObserver != null) {
	                LicenseManagement.this.mObserver.onLicenseEvent(licenseType, licenseEvent, licenseResult, licenseState);


	            } else {
	            	Log.debug("LICENSE", "mObserver is null");
	            }
	            Log.debug("LICENSE", "licenseEvent " + licenseEvent.toString() + " licenseResult " + licenseResult.toString());
	        }

	    }
}
