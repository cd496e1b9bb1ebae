/*
 * Base listener that LicenseManagement calls with a license type, event and result. It records the
 * result in the setup state and then reports success or failure to a subclass. Validation events
 * stop at the dispatcher; every other event, including LICENSE_EVENT_NONE from a passing local
 * check, is handled as an activation outcome. For either license kind the handler stores the
 * result first, so the isElmInvalid or isKlmsInvalid check that follows reads the new value. It
 * lets setup continue when that check holds, and it runs the compatibility check on any result
 * other than ERROR_NONE before the abstract callback.
 */
package com.solmetro.android.goodagent.license;

import android.app.Activity;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.platform.ApiChecker;

public abstract class LicenseObserver {

	/**
	 * Holds each activation result; its invalid checks are read right after each store.
	 */
	private SetupStateHandler setupState;
	private Activity activity;

	public LicenseObserver(Activity activity, SetupStateHandler setupState) {
		this.activity = activity;
		this.setupState = setupState;
	}

	//Observer Method
	public void onLicenseEvent(Constants.GoodKnoxLicenseType licenseType, Constants.GoodKnoxLicenseEvent licenseEvent,
			Constants.GoodKnoxLicenseResult licenseResult, String state) {

		// Logged first so dropped events, whether validation events or types other than ELM and
		// KLMS, still leave a trace.
		Log.debug("LICENSE", "licenseType = " + licenseType + "licenseEvent = " + licenseEvent + "licenseResult = " + licenseResult);

		// validation events are ignored
		if(licenseEvent == Constants.GoodKnoxLicenseEvent.LICENSE_VALIDATION) return;
		else if (licenseType == Constants.GoodKnoxLicenseType.ELM_LICENSE){
			onElmLicenseActivationEvent(licenseResult);
		} else if (licenseType == Constants.GoodKnoxLicenseType.KLMS_LICENSE){
			onKlmsLicenseActivationEvent(licenseResult);
		}		
	}
	
	private void onElmLicenseActivationEvent(Constants.GoodKnoxLicenseResult licenseResult) {
		
		Log.verbose();

		// Must come before isElmInvalid, which reads the stored result.
		setupState.setElmActivatonResult(licenseResult);
		
		if (setupState.isElmInvalid()) {
			Log.debug("LICENSE", "invalid ELM license, allow proceedAndPing");
			
			// Called in addition to the result callback below, not instead of it.
			DMIncommingCommReceiver.onLicenseActivated(this.activity);
		}
		else {
			Log.debug("LICENSE", "no error or recoverable ELM license activation error");
		}

		
		if(licenseResult == Constants.GoodKnoxLicenseResult.ERROR_NONE) {
			onElmLicenseActivationResult(true, licenseResult);
			Log.debug("LICENSE", "ELM license activated");
		} else if(licenseResult == Constants.GoodKnoxLicenseResult.ERROR_INVALID_LICENSE) {
			
			// The invalid-license branch and the general failure branch take the same steps: both
			// check compatibility and then report false.
			ApiChecker.checkCompatibility(activity, setupState);
			
			onElmLicenseActivationResult(false, licenseResult);
			Log.debug("LICENSE", "ELM license NOT activated. reason: " + licenseResult);
		} else {
			ApiChecker.checkCompatibility(activity, setupState);
			
			onElmLicenseActivationResult(false, licenseResult);
			Log.debug("LICENSE", "ELM license NOT activated. reason: " + licenseResult);
		}
	}
	
	private void onKlmsLicenseActivationEvent(Constants.GoodKnoxLicenseResult licenseResult) {
		
		Log.verbose();
		
		setupState.setKlmsActivatonResult(licenseResult);

		if (setupState.isKlmsInvalid()) {
			Log.debug("LICENSE", "invalid KLMS license, allow proceedAndPing");
			DMIncommingCommReceiver.onLicenseActivated(this.activity);
		}
		else {
			Log.debug("LICENSE", "no error or recoverable KLMS license activation error");
		}

		if(licenseResult == Constants.GoodKnoxLicenseResult.ERROR_NONE) {
			onKlmLicenseActivationResult(true, licenseResult);
			Log.debug("LICENSE", "KLMS license activated");
		} else if(licenseResult == Constants.GoodKnoxLicenseResult.ERROR_INVALID_LICENSE) { 
		
			ApiChecker.checkCompatibility(activity, setupState);
			
			onKlmLicenseActivationResult(false, licenseResult);
			Log.debug("LICENSE", "KLMS license NOT activated");
		} else {
			ApiChecker.checkCompatibility(activity, setupState);

			onKlmLicenseActivationResult(false, licenseResult);
			Log.debug("LICENSE", "KLMS license NOT activated");			
		}
	}
	
	/**
	 * Subclasses get the final outcome: activated is true only for ERROR_NONE, and result carries
	 * the exact value.
	 */
	public abstract void onElmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result);
	public abstract void onKlmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result);
}
