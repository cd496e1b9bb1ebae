/*
 * Keeps the setup and licensing state used by the startup flow, backing most flags with the
 * setup-and-states SharedPreferences and reading license keys from the Knox settings preferences.
 * Fields start null; updateStatusFromDatabase loads the persisted values,
 * updateDeviceCompatibility derives the compatibility pair from the device and persists it, and
 * each setter commits to preferences and updates the field. License queries combine three sources:
 * keys present in preferences (ready), stored activation results (invalid when fatal), and live
 * checks through the enterprise policy service (activated). hasLicenseToActivate and
 * isSPDGFKCapable build their answers from these.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.solmetro.gd.goodknoxcorelib.Constants.GoodKnoxLicenseResult;
import com.solmetro.gd.goodknoxcorelib.Constants.GoodKnoxSpace;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainResult;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceInfo;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceInfoHelper;

import java.io.Serializable;

/**
 * The SetupStateHandler is a class that contains the state of the StartupFlowController.
 * 
 */
public class SetupStateHandler implements Serializable
{
	/**
	 * Receives every flag and activation result written by the setters, and is the store
	 * updateStatusFromDatabase reads back from.
	 */
	private SharedPreferences	setupStatesPreferences;
	/**
	 * Only read in this class, for the ELM and KLMS keys that decide the ready checks.
	 */
	private SharedPreferences	knoxSettingsPreferences;
	private Context				context;

	// Cached state; null means not loaded yet.
	private Boolean				knoxActivated;
	private Boolean				gdEnrolled;
	private Boolean				devicePremiumKnoxCompatible;
	private Boolean				deviceStandardKnoxCompatible;
	private Boolean				didTryLicenseActivation;		// true if we tried to activate license if it needed.
	/**
	 * Persisted under the key good_agent_setup_complete, not under a key of its own name.
	 */
	private Boolean				knoxFullyEnforced;

	/**
	 * Held only in memory and never persisted; it starts true and can only be turned to false, by
	 * setDevicePolicyDoesNotSupportPremiumFeatures.
	 */
	private Boolean				devicePolicyAllowsPremiumFeatures	= true;

	/**
	 * Both results stay null until loaded or set; null means no stored outcome, and the invalid
	 * checks then report false.
	 */
	private GoodKnoxLicenseResult	elmLicenseActivationResult; 
	private GoodKnoxLicenseResult	klmsLicenseActivationResult;

	/**
	 * Only binds the two preference stores; no state is loaded here, so the cached fields stay
	 * null until updateStatusFromDatabase, updateDeviceCompatibility or a setter runs.
	 */
	public SetupStateHandler(Context context)
	{
		Log.debug ( "STARTUP_UI", "Creating instance of SetupStateHandler" );

		this.context = context;

		setupStatesPreferences = DMPrefs.getSetupAndStatesPrefs ( context );
		knoxSettingsPreferences = AdministrationPreferences.knoxSettingsPreferences ( context );
		
	}

	/**
	 * Query the device for the premieumKnox and standardKnox
	 */
	public void updateDeviceCompatibility(Context context)
	{
		// Update compatibility
		DeviceInfo deviceInfo = DeviceCapabilities.getInstance ( context ).getDeviceInfo ();

		Log.debug (
				"STARTUP_UI",
				"isDeviceSEEnforcingMode = " + deviceInfo.isDeviceSEEnforcingMode + "\n KnoxAPIversion = " + deviceInfo.knoxAPIVersion
						+ "\n SEPolicyFileVersion = " + deviceInfo.SEPolicyFileVersion + "\n MDMAPIVersion = " + deviceInfo.MDMAPIVersion
						+ "\n isOtherDomainActive = " + deviceInfo.isOtherDomainActive + "\n isKnoxContainerActive = "
						+ deviceInfo.isKnoxUIContainerActive + "\n isPremiumKnoxDevice = " + deviceInfo.isPremiumKnoxDevice
						+ "\n isStandardKnoxDevice = " + deviceInfo.isStandardKnoxDevice );

		// Premium implies standard: a premium device gets (premium, standard) = (true, true), a
		// standard-only device (false, true), and any other (false, false). Each setter commits
		// its flag, so the pair is what updateStatusFromDatabase reads later.
		if ( deviceInfo.isPremiumKnoxDevice )
		{
			setDevicePremiumKnoxCompatible ( true );
			setDeviceStandardKnoxCompatible ( true );
		}
		else if ( deviceInfo.isStandardKnoxDevice )
		{
			// Marked as standard knox capable
			setDevicePremiumKnoxCompatible ( false );
			setDeviceStandardKnoxCompatible ( true );
		}
		else
		{
			setDevicePremiumKnoxCompatible ( false );
			setDeviceStandardKnoxCompatible ( false );
		}
	}

	/**
	 * Quries the device for some of the device state.
	 * 
	 * @param context
	 * @throws UnsupportedDeviceException
	 */
	public void updateDeviceStatus(Context context) throws UnsupportedDeviceException
	{
		AppControl appControl = AppControl.getInstance ( context );

		appControl.getSpaceContents ( GoodKnoxSpace.ENTERPRISE_SPACE );
	}

	/**
	 * Update the solution state from the Data base values
	 * 
	 * @param context
	 */
	public void updateStatusFromDatabase(Context context)
	{
		// Read values that should not need device query
		gdEnrolled = setupStatesPreferences.getBoolean ( "gd_enrolled", false );

		// Keys missing from preferences read as false, so before updateDeviceCompatibility has run
		// the device reports no compatibility at all.
		devicePremiumKnoxCompatible = setupStatesPreferences.getBoolean ( "device_premium_knox_compatible", false );
		deviceStandardKnoxCompatible = setupStatesPreferences.getBoolean ( "device_standard_knox_compatible", false );

		String elmLicenseActivationResultStr = setupStatesPreferences.getString ( "elm_activation_result", null );
		// A missing key leaves the field as it was instead of clearing it; valueOf throws
		// IllegalArgumentException if the stored text is not the name of a constant.
		if ( elmLicenseActivationResultStr != null )
			elmLicenseActivationResult = GoodKnoxLicenseResult.valueOf ( elmLicenseActivationResultStr );

		String klmsLicenseActivationResultStr = setupStatesPreferences.getString ( "klms_activation_result", null );
		if ( klmsLicenseActivationResultStr != null )
			klmsLicenseActivationResult = GoodKnoxLicenseResult.valueOf ( klmsLicenseActivationResultStr );

		knoxFullyEnforced = setupStatesPreferences.getBoolean ( "good_agent_setup_complete", false );

		// did try license activation
		didTryLicenseActivation = setupStatesPreferences.getBoolean ( "did_try_license_activation", false );

		// toString runs the full set of getters, including the live license checks and, on first
		// use, the Knox activation lookup, whose result is then cached.
		Log.debug ( "STARTUP_UI", toString () );
	}

	// ////////////////////////////////////////////
	// Fetch Methods
	// ////////////////////////
	/**
	 * Queries only if not cached in memory.
	 * 
	 * @throws UnsupportedDeviceException
	 */
	public Boolean isKnoxActivated() throws UnsupportedDeviceException
	{
		// Queried once: after the first call that completes, the result is kept, since nothing in
		// this class resets knoxActivated. DomainActivated and DomainAlreadyActivated count as
		// activated; any other result caches false.
		if ( knoxActivated == null )
		{
			DomainControl domainControl = DomainControl.getInstance ( context );
			DomainResult knoxState = domainControl.getGoodKnoxActivationStatus ();
			knoxActivated = ( knoxState == DomainResult.DomainActivated ) || ( knoxState == DomainResult.DomainAlreadyActivated );
		}

		Log.debug ( "STARTUP_UI", "isKnoxActivated=" + knoxActivated );

		return knoxActivated;
	}

 
	public Boolean isGdEnrolled()
	{
		// retval is a primitive boolean, so the returned Boolean is never null.
		boolean retval = Utils.is ( gdEnrolled );
		Log.debug ( "STARTUP_UI", "isGdEnrolled=" + retval );
		return retval;
	}

	public void setGdEnrolled(boolean gdEnrolled)
	{
		Log.debug ( "STARTUP_UI", "setting GdEnrolled to:" + gdEnrolled );
		// commit writes synchronously before the field changes, so the persisted and cached values
		// agree once the call returns.
		setupStatesPreferences.edit ().putBoolean ( "gd_enrolled", gdEnrolled ).commit ();
		this.gdEnrolled = gdEnrolled;
	}



	public Boolean didTryLicenseActivation()
	{
		// No setter exists here; the value only comes from did_try_license_activation in
		// updateStatusFromDatabase.
		return Utils.is ( didTryLicenseActivation );
	}

	public Boolean isDevicePremiumKnoxCompatible()
	{
		boolean retval = Utils.is ( devicePremiumKnoxCompatible );
		Log.debug ( "STARTUP_UI", "isDevicePremiumKnoxCompatible=" + retval );
		return retval;
	}

	public void setDevicePremiumKnoxCompatible(Boolean devicePremiumKnoxCompatible)
	{
		Log.debug ( "STARTUP_UI", "setting DevicePremiumKnoxCompatible to:" + devicePremiumKnoxCompatible );

		// putBoolean unboxes the argument, so a null here throws NullPointerException before
		// anything is stored.
		setupStatesPreferences.edit ()
				.putBoolean ( "device_premium_knox_compatible", devicePremiumKnoxCompatible ).commit ();
		this.devicePremiumKnoxCompatible = devicePremiumKnoxCompatible;
	}

	/**
	 * @return true unless the device policy was marked as not supporting premium features
	 */
	public boolean isDevicePolicyAllowPremiumFeatures()
	{
		Log.debug ( "STARTUP_UI", "" );
		// Not persisted, so a new instance reports true again until the policy is marked
		// otherwise.
		return devicePolicyAllowsPremiumFeatures;
	}

	/**
	 * Marks that the device policy does not support premium features.
	 */
	public void setDevicePolicyDoesNotSupportPremiumFeatures()
	{
		Log.debug ( "STARTUP_UI", "" );
		this.devicePolicyAllowsPremiumFeatures = false;
	}

	public Boolean isDeviceStandardKnoxCompatible()
	{
		boolean retval = Utils.is ( deviceStandardKnoxCompatible );
		Log.debug ( "STARTUP_UI", "isDeviceStandardKnoxCompatible=" + retval );
		return retval;
	}

	public void setDeviceStandardKnoxCompatible(Boolean deviceStandardKnoxCompatible)
	{
		Log.debug ( "STARTUP_UI", "setting deviceStandardKnoxCompatible to:" + deviceStandardKnoxCompatible );
		this.deviceStandardKnoxCompatible = deviceStandardKnoxCompatible;
		setupStatesPreferences.edit ().putBoolean ( "device_standard_knox_compatible", deviceStandardKnoxCompatible ).commit ();
	}


	/**
	 * 
	 * @return true if the KLMS license is activated
	 */
	public Boolean isKlmsActivated()
	{
		Boolean retVal = false;
		// When the enterprise policy service is absent the result is false and nothing is logged.
		// This is a live query on every call, not cached.
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService ( "enterprise_policy" );
		if ( edm != null )
		{
			retVal = EnterpriseLicenseReceiver.checkKlmsLicense ( context, edm );
			Log.debug ( "STARTUP_UI", "isKlmsActivated=" + retVal );

		}
		return retVal;
	}

	/**
	 * 
	 * @return true if klms key setup in pref
	 */
	public boolean isKlmsReady()
	{
		String klmsKey = knoxSettingsPreferences.getString ( "good_knox_klms_key", null );
		// Ready only means the stored key is non-null and non-empty; its content is not checked.
		boolean isKlmsReady = ( ( klmsKey != null ) && ( ! klmsKey.isEmpty () ) );
		Log.debug ( "STARTUP_UI", "isKlmsReady=" + isKlmsReady );
		return isKlmsReady;

	}

	/**
	 * 
	 * @return true if the KLMS key is set and its activation result is a fatal error.
	 */
	public boolean isKlmsInvalid()
	{
		boolean isKlmsInvalid = false;

		// Invalid needs both a key and a stored result; with no key or no stored result, such as
		// before any activation attempt, it reports false, which leaves hasLicenseToActivate open.
		if ( isKlmsReady () )
		{
			GoodKnoxLicenseResult licenseActivationResult = getKlmsActivationResult ();
			if ( licenseActivationResult != null )
			{
				isKlmsInvalid = licenseActivationResult.isFatalError ();
				Log.debug ( "STARTUP_UI", "isKlmsInvalid=" + isKlmsInvalid );
			}
		}

		return isKlmsInvalid;
	}



	public Boolean isElmActivated()
	{
		Boolean retVal = false;
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService ( "enterprise_policy" );
		if ( edm != null )
		{
			retVal = EnterpriseLicenseReceiver.checkElmLicense ( edm );
			Log.debug ( "STARTUP_UI", "isElmActivated=" + retVal );
		}
		return retVal;
	}

	public boolean isElmReady()
	{
		String elmKey = knoxSettingsPreferences.getString ( "good_knox_elm_key", null );
		boolean isElmReady = ( ( elmKey != null ) && ( ! elmKey.isEmpty () ) );
		Log.debug ( "STARTUP_UI", "isElmReady=" + isElmReady );
		return isElmReady;
	}

	/**
	 * 
	 * @return true if the ELM key is set and its activation result is a fatal error.
	 */
	public boolean isElmInvalid()
	{
		boolean isElmInvalid = false;
		// Same rule as isKlmsInvalid, using the ELM key and the ELM result.
		if ( isElmReady () )
		{
			GoodKnoxLicenseResult licenseActivationResult = getElmActivationResult ();
			if ( licenseActivationResult != null )
			{
				isElmInvalid = licenseActivationResult.isFatalError ();
				Log.debug ( "STARTUP_UI", "isElmInvalid=" + isElmInvalid );
			}
		}

		return isElmInvalid;
	}

	public void setElmActivatonResult(GoodKnoxLicenseResult licenseResult)
	{
		Log.debug ( "STARTUP_UI", "setting ElmActivatonResult to:" + licenseResult );
		this.elmLicenseActivationResult = licenseResult;
		// A null result removes the key; a later updateStatusFromDatabase then leaves the field
		// untouched rather than reading a value.
		if ( licenseResult != null )
			setupStatesPreferences.edit ().putString ( "elm_activation_result", licenseResult.toString () ).commit ();
		else
			setupStatesPreferences.edit ().remove ( "elm_activation_result" ).commit ();
	}

	public GoodKnoxLicenseResult getElmActivationResult()
	{
		return elmLicenseActivationResult;
	}

	public void setKlmsActivatonResult(GoodKnoxLicenseResult licenseActivatonResult)
	{
		Log.debug ( "STARTUP_UI", "setting KlmsActivatonResult to:" + licenseActivatonResult );
		this.klmsLicenseActivationResult = licenseActivatonResult;

		if ( licenseActivatonResult != null )
			setupStatesPreferences.edit ().putString ( "klms_activation_result", licenseActivatonResult.toString () ).commit ();
		else
			setupStatesPreferences.edit ().remove ( "klms_activation_result" ).commit ();
	}

	public GoodKnoxLicenseResult getKlmsActivationResult()
	{
		return klmsLicenseActivationResult;
	}


	public Boolean isKnoxFullyEnforced()
	{
		boolean retval = Utils.is ( knoxFullyEnforced );
		Log.debug ( "STARTUP_UI", "isKnoxFullyEnforced=" + retval );
		return retval;
	}

	public void setKnoxFullyEnforced(boolean knoxFullyEnforced)
	{
		Log.debug ( "STARTUP_UI", "setting KnoxFullyEnforced to:" + knoxFullyEnforced );
		setupStatesPreferences.edit ().putBoolean ( "good_agent_setup_complete", knoxFullyEnforced ).commit ();
		this.knoxFullyEnforced = knoxFullyEnforced;
	}

	public boolean isLicenseActivated()
	{
		// Both licenses must be active; when KLMS is not, the ELM service query is skipped by
		// short-circuit and the result is false.
		boolean retval = isKlmsActivated () && isElmActivated ();
		Log.debug ( "STARTUP_UI", "isLicenseActivated=" + retval );
		return retval;
	}

	public boolean hasLicenseToActivate()
	{
		// A fatal stored result for a set key blocks activation outright. Otherwise ELM is tried
		// first, then KLMS. Example: a premium device (both flags true) with ELM already active
		// and a non-empty KLMS key not yet active fails the ELM branch on !isElmActivated and
		// returns true through the KLMS branch.
		boolean retval = !isElmInvalid () && !isKlmsInvalid ();


		// if new license is needed
		if ( retval )
		{
			if ( isDeviceStandardKnoxCompatible () && !isElmActivated () && isElmReady () )
				Log.debug ( "STARTUP_UI", "hasLicenseToActivate=true [ELM]" );
			else if ( isDevicePremiumKnoxCompatible () && !isKlmsActivated () && isKlmsReady () )
				Log.debug ( "STARTUP_UI", "hasLicenseToActivate=true [KLM]" );
			else
			{
				retval = false;
				Log.debug ( "STARTUP_UI", "hasLicenseToActivate=false" );
			}
		}
		else
		{
			Log.debug ( "STARTUP_UI", "hasLicenseToActivate=false" );

		}
		return retval;
	}

	/**
	 * This method checks if a postponed set-app-info command payload is stored
	 */
	public boolean hasEnterpriseAppsToMove()
	{
		// Reads the setup preferences afresh rather than through setupStatesPreferences; only
		// whether the payload key exists matters, not its content.
		SharedPreferences setupAndStatePrefs = DMPrefs.getSetupAndStatesPrefs ( context );
		String paylod = setupAndStatePrefs.getString ( "postponed_set_app_info_cmd_payload", null );

		return ( paylod != null );
	}

	@Override
	public String toString()
	{
		// Each line calls the public getter, so building the string repeats their logging and the
		// live license checks; an UnsupportedDeviceException from the Knox lookup is appended as
		// its message instead of propagating.
		StringBuffer retval = new StringBuffer ();
		retval.append ( "GoodAgent State : " ).append ( "\n" );
		retval.append ( "GIT hash = " ).append ( "" ).append ( "\n" );
		retval.append ( "isGdEnrolled = " ).append ( isGdEnrolled () ).append ( "\n" );
		retval.append ( "isDevicePremiumKnoxCompatible = " ).append ( isDevicePremiumKnoxCompatible () ).append ( "\n" );
		retval.append ( "isDeviceStandardKnoxCompatible = " ).append ( isDeviceStandardKnoxCompatible () ).append ( "\n" );
		retval.append ( "hasLicenseToActivate = " ).append ( hasLicenseToActivate () ).append ( "\n" );
		retval.append ( "isLicenseActivated = " ).append ( isLicenseActivated () ).append ( "\n" );
		retval.append ( "didTryLicenseActivation = " ).append ( didTryLicenseActivation () ).append ( "\n" );
		/* Standard features (ELM) */
		retval.append ( "isELMReady = " ).append ( isElmReady () ).append ( "\n" );
		retval.append ( "isELMInvalid = " ).append ( isElmInvalid () ).append ( "\n" );
		retval.append ( "isELMActivated = " ).append ( isElmActivated () ).append ( "\n" );
		retval.append ( "getElmActivationResult = " ).append ( getElmActivationResult () ).append ( "\n" );
		/* Premium features (KLMS) */
		retval.append ( "isKlmsReady = " ).append ( isKlmsReady () ).append ( "\n" );
		retval.append ( "isKlmsInvalid = " ).append ( isKlmsInvalid () ).append ( "\n" );
		retval.append ( "isKlmsActivated = " ).append ( isKlmsActivated () ).append ( "\n" );
		retval.append ( "getKlmsActivationResult = " ).append ( getKlmsActivationResult () ).append ( "\n" );

		retval.append ( "hasEnterpriseAppsToMove = " ).append ( hasEnterpriseAppsToMove () ).append ( "\n" );
		try
		{
			retval.append ( "isKnoxActivated = " ).append ( isKnoxActivated () ).append ( "\n" );
		}
		catch ( UnsupportedDeviceException e )
		{
			retval.append ( e.getMessage () );
		}
		retval.append ( "isKnoxFullyEnforced = " ).append ( isKnoxFullyEnforced () ).append ( "\n" );
		return retval.toString ();
	}

	public boolean isSPDGFKCapable()
	{

		// Only premium-compatible devices can pass; all others return false without reading device
		// info.
		boolean retValue = false;
		// First - make sure if it is SPDG capable.
		if ( isDevicePremiumKnoxCompatible () )
		{
			DeviceInfo deviceInfo = DeviceCapabilities.getInstance ( context ).getDeviceInfo ();
			String sePolicyFileVersion = DeviceInfoHelper.getSEPolicyFileVersion ( deviceInfo );
			String androidApiVersion = DeviceInfoHelper.getAndroidVersionFromSEPolicyVersion ( deviceInfo );
			if ( androidApiVersion == null )
			{
				Log.warning ( "STARTUP_UI", "error parsing Android version : " + sePolicyFileVersion );
				retValue = false;
			}
			else
			{
				// At first only the leading dot-separated token is used. Example: 5.0.1 gives 5,
				// which returns true at once; 4.4.4 gives 4 and moves on to the policy checks; a
				// non-numeric token, such as the empty string, returns false.
				String versions[] = androidApiVersion.split ( "\\." );
				if ( ( versions != null ) && ( versions.length > 0 ) )
				{
					String firstVersionToken = versions[0];
					try
					{
						// Android 5 and later are treated as capable
						if ( Integer.parseInt ( firstVersionToken ) >= 5 )
						{
							retValue = true;
							Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
							return retValue;
						}
					}
					catch ( NumberFormatException nfe )
					{
						// we failed to parse AndroidVersion, anyway, so defensively return false as well.
						Log.warning ( "STARTUP_UI", "error parsing Android version : " + androidApiVersion, nfe );
						retValue = false;
						Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
						return retValue;
					}
				}

				// Now - its not Lollipop - so check android 4.4.2 and 4.4.4
				String policyVersion = DeviceInfoHelper.getPolicyVersionFromSEPolicyVersion ( deviceInfo );
				// The policy version must be exactly four characters long, otherwise the result is
				// false.
				if ( ( policyVersion == null ) || ( policyVersion.length () != 4 ) )
				{
					Log.warning ( "STARTUP_UI", "error parsing policy version: " + policyVersion );
					retValue = false;
					Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
					return retValue;
				}
				// A policy starting with DD is accepted for any Android version below 5, with no
				// numeric parsing.
				if ( policyVersion.startsWith ( "DD" ) )
				{
					retValue = true;
				}
				else
				{
					// Skip a leading non-digit character
					String tokenD = policyVersion.substring ( 0, 1 );
					try
					{
						Integer.parseInt ( tokenD );
						tokenD = null;
					}
					catch ( Exception e )
					{
						// not a digit - keep tokenD
					}
					// i is 1 when the first character is not a digit, so only the last three
					// characters are parsed; otherwise all four are. Example: A030 keeps tokenD as
					// A and gives policy 30, while 0031 clears tokenD and gives 31. tokenD also
					// records the prefix for the 4.4.4 rule.
					int i = ( tokenD != null ) ? 1 : 0;

					// Parse the numeric part of the policy version
					int policy;
					try
					{
						policy = Integer.parseInt ( policyVersion.substring ( i, 4 ) );
					}
					catch ( NumberFormatException nfe )
					{
						// anyway, so defensively return false as well.
						Log.warning ( "STARTUP_UI", "error parsing policy version: " + policyVersion, nfe );
						retValue = false;
						Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
						return retValue;
					}
					// Thresholds: 4.4.2 needs policy 32 or more, prefix or not; 4.4.4 needs 20 or
					// more with a non-digit prefix and 29 or more without. Missing a threshold
					// falls through to the final false; any other version below 5 returns false at
					// once. Example: 4.4.4 with A030 gives 30, at least 20, so true.
					if ( androidApiVersion.equals ( "4.4.2" ) )
					{
						if ( policy >= 32 )
						{
							retValue = true;
							Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
							return retValue;
						}
					}
					else if ( androidApiVersion.equals ( "4.4.4" ) )
					{
						if ( tokenD != null )
						{
							if ( policy >= 20 )
							{
								retValue = true;
								Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
								return retValue;
							}
						}
						else
						{
							if ( policy >= 29 )
							{
								retValue = true;
								Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
								return retValue;
							}
						}
					}
					else
					// Can't determine Android version correctly
					{
						Log.warning ( "STARTUP_UI", "Unknown Android version: " + androidApiVersion );
						retValue = false;
						Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
						return retValue;
					}
				}

			}
		}
		Log.debug ( "STARTUP_UI", "isSPDGFKCapable=" + retValue );
		return retValue;
	}

}
