/*
 * Implements Platform callbacks as no-ops. Each method ignores its arguments and returns
 * PlatformResult.CONTINUE, and isReady returns false. Because the class is abstract, a subclass
 * can override only the callbacks it acts on, and the rest keep this default. No state is kept, so
 * calls may come in any order and may repeat with no effect.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.Severity;
import com.teldelio.sentinel.android.platforms.Platform;

import java.util.List;

/**
 * A default set of empty callback functions for Platform, you can subclass this if you want to avoid implementing all these callbacks
 */
public abstract class DefaultPolicyCallbacks implements Platform {
	/**
	 * Returns CONTINUE for both true and false, because the flag is never read.
	 */
	@Override
	public PlatformResult enableTamperPrevention(final boolean allowConnection) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult enableUsageStatistics(final boolean allowDataSync) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowNoticeAndConsentBanner(final boolean allowGal) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowBluetoothDiscoverability(final boolean enforceCertValidation) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * No reset work is done here. The call only yields CONTINUE, so nothing a subclass holds is
	 * touched unless it overrides this too.
	 */
	@Override
	public PlatformResult resetPolicies() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult startIntegrityService() {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Unenrolling does no cleanup in this default and returns straight away.
	 */
	@Override
	public PlatformResult unenroll() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult clearState() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult resetFirewall() {
		return PlatformResult.CONTINUE;
	}

	/**
	 * None of the four arguments is used. The descriptor is neither written nor closed here, and
	 * tag and size may be any value, including zero or negative.
	 */
	@Override
	public PlatformResult dumpAuditLog(long tag, long size, String identifier, ParcelFileDescriptor descriptor) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * A null identifier or null policy is accepted and ignored, because nothing is dereferenced.
	 */
	@Override
	public PlatformResult configureExchangeAccount(String identifier, ExchangeAccountConfigObject policy) {	
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult excludeExternalStorageForFailedPasswordsWipe(final boolean allow) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult enableAuditLog(final boolean demoStorage) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setCommonCriteriaMode(final boolean allowCapture) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult enableUrlFilterReport(final boolean nonExemptAppsDisabled) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The boolean in this run of allow methods is ignored, so true and false both give CONTINUE
	 * and no device setting changes.
	 */
	@Override
	public PlatformResult allowAndroidBeam(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowScreenCapture(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowAudioRecord(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowVideoRecord(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowSdCard(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowNativeBrowser(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowGooglePlay(final boolean doNotTrackEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowNonMarketApps(final boolean cookiesEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowOtaOsUpdate(final boolean scriptsEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowMultipleUsers(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowBackgroundData(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowBluetoothTethering(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowCellularData(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowFactoryReset(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Integer arguments in these setters are not range-checked. A value of 0, a negative number or
	 * Integer.MAX_VALUE all give CONTINUE.
	 */
	@Override
	public PlatformResult setBluetoothProfileMask(final int timeout) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setPasswordMaximumSequentialChars(final int hours) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setPasswordMaximumSequentialNumeric(final int hours) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setPasswordMutationsOnChange(final int hours) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Neither list is read, so null, empty or overlapping lists all give the same result.
	 */
	@Override
	public PlatformResult setAppSignatureLists(List<String> allowedList, List<String> disallowedList) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setCaCertificateWhitelist(List<String> apps) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The list is not iterated, so its size and contents have no effect.
	 */
	@Override
	public PlatformResult setUrlBlacklist(List<String> drives) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Both arguments are ignored, and any int, including a negative one, is accepted.
	 */
	@Override
	public PlatformResult setProxy(String identifier, int value) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * A null policy is accepted, because none of its fields are read.
	 */
	@Override
	public PlatformResult applySmartCardPolicy(PolicyMessage.SmartCardPolicy policy) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Nothing is written into the array and no version is produced. The caller gets only CONTINUE.
	 */
	@Override
	public PlatformResult getEdmVersion(String[] namespaces) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult getEkmVersion(String[] contactFilters) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * This method is declared to throw LoggedException, but this body never throws it.
	 */
	@Override
	public PlatformResult removeVpnProfile(String proxyHost, String proxyPort) throws LoggedException {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult disableApp(String pacUrl) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult verifyPackage(String indexFileLocation) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Nothing is logged, and the type, severity, category, label and result are all dropped.
	 */
	@Override
	public PlatformResult logEvent(Class<?> type, Severity sev, EventCategory cat, String label, boolean result) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The array is left exactly as it was passed in, and no profile is placed into it.
	 */
	@Override
	public PlatformResult getVpnProfile(String name, String accountUid, VpnProfile [] policy) throws LoggedException {
		return PlatformResult.CONTINUE;
	}
	
	/**
	 * The iterable is never iterated, so its contents are not inspected and a lazy source is not
	 * consumed.
	 */
	@Override
	public PlatformResult setVpnProfiles(final Iterable<VpnProfile> policy, final boolean enabled) throws LoggedException {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The enabled flag in this run of allow and set methods is likewise ignored, whatever its
	 * value.
	 */
	@Override
	public PlatformResult allowSms(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowMms(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowCallerIdDisplay(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowGpsLocation(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowNetworkLocation(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowPassiveLocation(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowNfc(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setForceFraudWarning(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowMicrophone(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowRoamingData(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowRoamingPush(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowRoamingSync(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowRoamingVoiceCalls(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowInsecureVpn(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setReservedOption(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowUsbDebugging(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowUsbKies(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowUsbHostStorage(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowUsbMediaPlayer(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowUsbTethering(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowWifiTethering(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowPasswordVisibility(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowDateTimeChange(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult allowSVoice(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setSdCardEncryption(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Reports not ready whatever the state and throws neither declared exception. A subclass that
	 * keeps this default therefore never reports ready.
	 */
	@Override
	public boolean isReady() throws LoggedException, PlatformException {
		return false;
	}
}
