/*
 * Declares the device-management operations the agent drives: Wi-Fi and VPN profiles, password
 * rules, feature switches, wipe and lock, audit logging, root and package checks, and device info.
 * All but five operations report their outcome as a PlatformResult. The five exceptions are
 * isReady, isSupported and hasFeature, which return booleans, lockDevice, which returns nothing,
 * and getDeviceInfo. Several methods also take an array parameter, which is the only way such a
 * method can pass data back beyond its PlatformResult. Setup and profile methods can additionally
 * signal problems through checked exceptions declared on their signatures.
 */
package com.teldelio.sentinel.android.platforms;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.DeviceInfo2;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.Severity;

import java.util.List;
import java.util.Map;

public interface Platform
{
    /**
     * Five outcome codes shared by the operations. A caller that only compares against SUCCESS
     * will treat COMMITTED, RETRY and CONTINUE as not succeeded, so each call site must decide how
     * to handle those.
     */
    public enum PlatformResult
    {
        SUCCESS, FAILURE, COMMITTED, RETRY, CONTINUE;
    }

    /**
     * Takes the whole set of VPN profiles in one call as an Iterable, so an implementation can
     * only walk it in order. Failures may surface as LoggedException as well as through the result
     * code.
     */
    PlatformResult setVpnProfiles(Iterable<VpnProfile> vpn_p, boolean vpn_state) throws LoggedException;

    PlatformResult removeWifiProfile(String el) throws ValidationException;

    /**
     * Along with isSupported and hasFeature, one of the three methods that can throw
     * PlatformException; it also declares LoggedException.
     */
    boolean isReady() throws LoggedException, PlatformException;

    PlatformResult lockoutDevice(String flags, String msg, List<String> pos);

    /**
     * Shares its full parameter list with configureWifiProfile. Only configureWifiProfile also
     * declares ValidationException, so callers switching between the two must handle that extra
     * checked exception.
     */
    PlatformResult addWifiProfile(String ssid, boolean broadcast, boolean hidden, String eap, String phase2, String identity, String username, CertificateBundle cb, String password, String proxy) throws InstallException2, LicenseException;

    PlatformResult configureWifiProfile(String ssid, boolean broadcast, boolean hidden, String eap, String phase2, String identity, String username, CertificateBundle cb, String password, String proxy) throws InstallException2, ValidationException, LicenseException;

    /**
     * Returns nothing and declares no checked exceptions, so a failure to lock cannot be reported
     * back through a result.
     */
    void lockDevice(Context ctx);

    /**
     * Returns the device information object directly instead of a PlatformResult; fillDeviceInfo
     * is the separate operation that takes a caller-provided DeviceInfo2.
     */
    DeviceInfo getDeviceInfo(Context ctx);

    boolean isSupported(String flags) throws PlatformException;

    boolean hasFeature(String flags, boolean state) throws PlatformException;

    /**
     * The boolean array gives the implementation a place to pass a value back beyond the
     * PlatformResult.
     */
    PlatformResult setApplicationQuarantine(String flags, boolean state, boolean[] out);

    PlatformResult addAgentInfo(Map<String, String> in);

    PlatformResult startActivityMonitor(boolean a, boolean b);

    ///////////////////////////////////////////////////////////////
    //
    // Put all known policy handlers here
    //
    ///////////////////////////////////////////////////////////////
    PlatformResult configureExchangeAccount(String flags, ExchangeAccountConfigObject exchange_p);

    /**
     * is_rooted is the only channel for the root finding, since the return value carries only the
     * outcome code.
     */
    PlatformResult detectRoot(boolean[] is_rooted);

    PlatformResult allowMultipleUsers(boolean flag);

    PlatformResult allowBackgroundData(boolean flag);

    PlatformResult allowBluetoothTethering(boolean flag);

    PlatformResult allowCellularData(boolean flag);

    PlatformResult allowFactoryReset(boolean flag);

    PlatformResult verifyPackage(String at);

    /**
     * Takes an open ParcelFileDescriptor for the dump output together with a start time, policy
     * version and guid.
     */
    PlatformResult dumpAuditLog(long start_time, long policy_version, String guid, ParcelFileDescriptor fd);

    PlatformResult applySmartCardPolicy(PolicyMessage.SmartCardPolicy smartCardPolicy);

    PlatformResult resetPolicies();

    PlatformResult setPasswordMaximumSequentialNumeric(int value);

    PlatformResult allowScreenCapture(boolean disabled);

    PlatformResult setPasswordMutationsOnChange(int value);

    PlatformResult allowAudioRecord(boolean disabled);

    PlatformResult allowVideoRecord(boolean disabled);

    /**
     * The VpnProfile array is the channel for the found profile; the return value carries only the
     * outcome.
     */
    PlatformResult getVpnProfile(String class_id, String vpn_id, VpnProfile[] vpn_p) throws LoggedException;

    PlatformResult allowSdCard(boolean disabled);

    PlatformResult allowNativeBrowser(boolean disabled);

    PlatformResult excludeExternalStorageForFailedPasswordsWipe(boolean s);

    PlatformResult allowGooglePlay(boolean disabled);

    PlatformResult allowNonMarketApps(boolean disabled);

    PlatformResult allowOtaOsUpdate(boolean disabled);

    /**
     * The version string can only come back through the String array, as with getEdmVersion.
     */
    PlatformResult getEkmVersion(String[] default_value);

    PlatformResult setBluetoothWhitelist(List<String> default_value);

    PlatformResult disableApp(String value);

    PlatformResult installApk(String value);

    PlatformResult allowAndroidBeam(boolean disabled);

    PlatformResult enableTamperPrevention(boolean default_value);

    PlatformResult setBluetoothProfileMask(int default_value);

    PlatformResult clearState();

    PlatformResult enableUsageStatistics(boolean default_value);

    PlatformResult getEdmVersion(String[] default_value);

    PlatformResult allowLockScreenShortcuts(boolean disabled);

    PlatformResult setPasswordMaximumSequentialChars(int default_value);

    PlatformResult setCaCertificateWhitelist(List<String> default_value);

    PlatformResult removeVpnProfile(String el, String n) throws LoggedException;

    PlatformResult setAppSignatureLists(List<String> a, List<String> b);

    PlatformResult allowNoticeAndConsentBanner(boolean default_value);

    PlatformResult allowBluetoothDiscoverability(boolean default_value);

    PlatformResult setUrlBlacklist(List<String> default_value);

    PlatformResult setProxy(String name, int value);

    PlatformResult enableAuditLog(boolean s);

    PlatformResult setCommonCriteriaMode(boolean s);

    PlatformResult startIntegrityService();

    PlatformResult logEvent(Class<?> ctxcls, Severity severity, EventCategory ecategory, String data_name, boolean vpn_state);

    PlatformResult enableUrlFilterReport(boolean disabled);

    PlatformResult unenroll();

    PlatformResult resetFirewall();

    PlatformResult allowLockScreenWidgets(boolean disabled);

    PlatformResult fillDeviceInfo(DeviceInfo2 device_info);

    /**
     * applyChanges and commitChanges are separate operations, and COMMITTED exists as an outcome
     * code; the interface itself enforces no order between them.
     */
    PlatformResult applyChanges();

    PlatformResult commitChanges();

    PlatformResult setPackageUninstallAllowed(String value);

    PlatformResult resetPassword(String name, int value);

    PlatformResult setPasswordMaxTimeToLock(long value);

    PlatformResult setPasswordExpiryTimeout(long value);

    PlatformResult setPasswordMaxFailedAttempts(int value);

    PlatformResult setPasswordHistoryCount(int value);

    PlatformResult setPasswordMinimumLength(int value);

    PlatformResult setPasswordMinimumLetters(int value);

    PlatformResult setPasswordMinimumLowerCase(int value);

    PlatformResult setPasswordMinimumNonLetter(int value);

    PlatformResult setPasswordMinimumNumeric(int value);

    PlatformResult setPasswordMinimumSymbols(int value);

    PlatformResult setPasswordMinimumUpperCase(int value);

    PlatformResult setPasswordQuality(int value);

    PlatformResult wipeDevice(int value);

    PlatformResult allowBluetooth(boolean flag);

    PlatformResult allowWifi(boolean flag);

    PlatformResult allowWifiAutoConnect(boolean flag);

    PlatformResult allowInsecureWifi(boolean flag);

    PlatformResult setCameraEnabled(boolean flag);

    PlatformResult setStorageEncryption(boolean flag);

    PlatformResult setInternalStorageEncryption(boolean flag);

    PlatformResult allowSVoice(boolean flag);

    PlatformResult setSdCardEncryption(boolean flag);

    PlatformResult allowSms(boolean flag);

    PlatformResult allowMms(boolean flag);

    PlatformResult allowCallerIdDisplay(boolean flag);

    PlatformResult allowGpsLocation(boolean flag);

    PlatformResult allowNetworkLocation(boolean flag);

    PlatformResult allowPassiveLocation(boolean flag);

    PlatformResult allowNfc(boolean flag);

    PlatformResult setForceFraudWarning(boolean flag);

    PlatformResult allowMicrophone(boolean flag);

    PlatformResult allowRoamingData(boolean flag);

    PlatformResult allowRoamingPush(boolean flag);

    PlatformResult allowRoamingSync(boolean flag);

    PlatformResult allowRoamingVoiceCalls(boolean flag);

    PlatformResult allowInsecureVpn(boolean flag);

    PlatformResult setReservedOption(boolean flag);

    PlatformResult allowUsbDebugging(boolean flag);

    PlatformResult allowUsbKies(boolean flag);

    PlatformResult allowUsbHostStorage(boolean flag);

    PlatformResult allowUsbMediaPlayer(boolean flag);

    PlatformResult allowUsbTethering(boolean flag);

    PlatformResult allowWifiTethering(boolean flag);

    PlatformResult allowPasswordVisibility(boolean flag);

    PlatformResult allowDateTimeChange(boolean flag);

    /**
     * Checked exception with no fields or constructors of its own, thrown only by isReady,
     * isSupported and hasFeature.
     */
    class PlatformException extends Exception
    {
    }
}
