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
	 * Every default callback ignores its arguments and returns CONTINUE, so null lists, arrays or
	 * objects are accepted here. A subclass overrides only the callbacks it acts on.
	 */
	@Override
	public PlatformResult onAccountPolicyA(final boolean allowConnection) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onAccountPolicyB(final boolean allowDataSync) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onAccountPolicyC(final boolean allowGal) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onAccountPolicyE(final boolean enforceCertValidation) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onActionB() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onActionD() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onActionE() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onActionF() {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onActionG() {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The descriptor is neither read nor closed here; handling it is left to a subclass that
	 * overrides this.
	 */
	@Override
	public PlatformResult onDescriptorPolicy(long tag, long size, String identifier, ParcelFileDescriptor descriptor) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onExchangeAccountPolicy(String identifier, ExchangeAccountConfigObject policy) {	
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyAa(final boolean allow) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyAb(final boolean demoStorage) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyAc(final boolean allowCapture) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyI(final boolean nonExemptAppsDisabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyJ(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyL(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyM(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyN(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyO(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyP(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyQ(final boolean doNotTrackEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyR(final boolean cookiesEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyS(final boolean scriptsEnabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyV(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyW(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyX(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyY(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onFlagPolicyZ(final boolean disabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onIntPolicyA(final int timeout) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onIntPolicyK(final int hours) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onIntPolicyL(final int hours) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onIntPolicyM(final int hours) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onListPairPolicy(List<String> allowedList, List<String> disallowedList) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onListPolicyB(List<String> apps) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onListPolicyC(List<String> drives) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onNamedIntPolicy(String identifier, int value) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onSmartCardPolicy(PolicyMessage.SmartCardPolicy policy) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onStringArrayPolicyA(String[] namespaces) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onStringArrayPolicyB(String[] contactFilters) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onStringPairPolicy(String proxyHost, String proxyPort) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onStringPolicyA(String pacUrl) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult onStringPolicyE(String indexFileLocation) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * The result flag is not inspected by the default; CONTINUE is returned whether it is true or
	 * false.
	 */
	@Override
	public PlatformResult onTypedPolicy(Class<?> type, Severity sev, EventCategory cat, String label, boolean result) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Declared to throw LoggedException so overrides may throw it; this default never does.
	 */
	@Override
	public PlatformResult onVpnProfileArrayPolicy(String name, String accountUid, VpnProfile [] policy) throws LoggedException {
		return PlatformResult.CONTINUE;
	}
	
	/**
	 * Declared to throw LoggedException so overrides may throw it; the enabled flag and profiles
	 * are ignored here.
	 */
	@Override
	public PlatformResult onVpnProfilesPolicy(final Iterable<VpnProfile> policy, final boolean enabled) throws LoggedException {
		return PlatformResult.CONTINUE;
	}

	/**
	 * None of the setOption defaults apply the enabled flag; each only returns CONTINUE.
	 */
	@Override
	public PlatformResult setOptionA(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionB(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionC(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionD(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionE(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionF(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionG(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionH(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionI(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionJ(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionK(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionL(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionM(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionN(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionO(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionP(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionQ(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionR(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionS(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionT(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionU(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionV(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionW(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	@Override
	public PlatformResult setOptionZ(final boolean enabled) {
		return PlatformResult.CONTINUE;
	}

	/**
	 * Unlike the callbacks, this default reports not ready, so a subclass has to override it to
	 * report readiness.
	 */
	@Override
	public boolean isReady() throws LoggedException, PlatformException {
		return false;
	}
}
