/*
 * Exposes a device-management interface mostly by calling, through Java reflection, public methods
 * of a class looked up by name at run time. Each forwarding method asks declare for the target
 * method by exact name and parameter types, then hands it to invoke to run on mService. Both
 * helpers turn lookup and call failures into NoSuchMethodException, so callers see a single
 * exception type for "not available here". Several getters skip reflection and read
 * Settings.Secure keys or system properties instead. Some calls run only on pre-Honeycomb SDKs or
 * when an OEM feature bit is set. Features this backend lacks throw NoSuchMethodException from
 * setters and return false or null from getters.
 */
package com.braroria.dm.platform;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import com.solmetro.android.goodagent.core.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Most members forward to the reflected service; the rest read platform settings directly, do
 * nothing, or report the feature as unsupported.
 */
public class SecureOSApi implements DeviceAdminApi
{
	/**
	 * Static, so every instance reports the same type string from getAPIType.
	 */
	private static String mAPIType = "3LM";

	/**
	 * Secure OS key constants
	 */
	public static final String APN_LOCKED = "apn_locked";
	/**
	 * These strings are Settings.Secure key names read directly by the matching is...Blocked,
	 * isApnLocked, getOwnerInfo and getOtaDelay getters; the setters write through the reflected
	 * service instead, so a renamed key breaks only the read side.
	 */
	public static final String ADB_BLOCKED = "adb_blocked";
	public static final String USB_BLOCKED = "usb_blocked";
	public static final String TETHERING_BLOCKED = "tethering_blocked";
	public static final String SCREENSHOT_BLOCKED = "screenshot_blocked";
	public static final String LOCK_SCREEN_OWNER_INFO = "lock_screen_owner_info";
	public static final String LOCK_SCREEN_OWNER_INFO_ENABLED = "lock_screen_owner_info_enabled";
	public static final String OTA_DELAY = "ota_delay";

	/** OEM specific features flag: USB blocking. */
	public static final int OEM_FEATURE_USB_BLOCK = 1;
	/** OEM specific features flag: OTA delay. */
	public static final int OEM_FEATURE_OTA_DELAY = 2;

	/**
	 * Secure OS class methods
	 */
	private Object mService; 
	/**
	 * Static and assigned from the constructor, so the last non-null context given to any instance
	 * replaces the earlier one for all instances.
	 */
	private static Context mContext;

	/**
	 * A null context leaves the previously stored static context in place rather than clearing it.
	 */
	public SecureOSApi(Context context)
	{
		if (context != null) mContext = context;
	}

	/**
	 * Tests one bit of an integer system property; an unset property reads as 0, meaning no OEM
	 * features. Example: property 3 has both bit 1 (USB block) and bit 2 (OTA delay) set, while
	 * property 2 gives 2 & 1 = 0, so USB blocking counts as unsupported.
	 */
	private static boolean checkOemManifest(int feature) {
		return (SystemPropertyReader.getSystemPropertyInt("ro.3LM.oem_manifest", 0) & feature) != 0;
	}

	// Methods from DeviceAdminApi interface
	@Override public String getAPIType()
	{
		return mAPIType;
	}

	/**
	 * The listener is ignored and never stored.
	 */
	@Override public void setAPIChecker(ApiChecker.LicenseApi listener) {}

	/**
	 * Returns true without asking the service, so activation state is never checked for this
	 * backend.
	 */
	@Override public boolean isActivated()
	{
		return true;
	}

	/**
	 * activate, adminLock and adminUnlock ignore their arguments and do nothing.
	 */
	@Override public void activate(String packageName) {}

	@Override public void adminLock(String pin, String deviceAdminPackage, List<String> packages) {}

	@Override public void adminUnlock() {}

	/**
	 * Grants use to any package name, including null, without a lookup.
	 */
	@Override public boolean hasPermissionToUse(String packageName) {
		return true;
	}

	/**
	 * The general forwarding pattern: declare resolves the target by exact name and an empty
	 * parameter list, then invoke runs it on mService; a failure at either step reaches the caller
	 * as NoSuchMethodException.
	 */
	@Override public void clear() throws NoSuchMethodException
	{
		Method clear = declare("clear", new Class[]{});
		invoke(clear, mService);
	}

	@Override public int getVersion() throws NoSuchMethodException
	{
		Method getVersion = declare("getVersion", new Class[]{});
		// The result is cast to Integer and unboxed; a target returning some other type raises
		// ClassCastException here rather than NoSuchMethodException.
		return (Integer)invoke(getVersion, mService);
	}

	/**
	 * An absent key yields the default 1, so owner info counts as enabled until the key is
	 * written.
	 */
	@Override public int getOwnerInfoEnabled(Context context) {
		// Lockscreen info is stored at Settings.Secure keys
		return Settings.Secure.getInt(context.getContentResolver(),
				LOCK_SCREEN_OWNER_INFO_ENABLED, 1);
	}

	/**
	 * Returns null when the key has never been written.
	 */
	@Override public String getOwnerInfo(Context context) {
		// Lockscreen info is stored at Settings.Secure keys
		return Settings.Secure.getString(context.getContentResolver(),
				LOCK_SCREEN_OWNER_INFO);
	}

	@Override public boolean isPackage3LM(String packageName) throws NoSuchMethodException {
		Method isPackage3LM = declare("isPackage3LM", new Class[] {String.class});
		return (Boolean)invoke(isPackage3LM, mService, packageName);
	}

	@Override
	public void setLocationProviderEnabled(String provider, boolean enabled)
			throws NoSuchMethodException {
		// Boolean.TYPE is the same Class object as boolean.class; getMethod matches parameter
		// types exactly, so a target declared with a Boolean wrapper parameter would not be found.
		Method setLocationProviderEnabled = declare("setLocationProviderEnabled",
				new Class[] {String.class, Boolean.TYPE});
		invoke(setLocationProviderEnabled, mService, provider, enabled);
	}

	@Override public void setBootLock(boolean enabled) throws NoSuchMethodException
	{
		// The boxed argument from the varargs call is unboxed by Method.invoke to fit the
		// primitive parameter.
		Method setBootLock = declare("setBootLock", new Class[]{boolean.class});
		invoke(setBootLock, mService, enabled);
	}

	@Override public void unlock() throws NoSuchMethodException
	{
		Method unlock = declare("unlock", new Class[]{});
		invoke(unlock, mService);
	}

	@Override public boolean getBluetoothEnabled()throws NoSuchMethodException {
		Method getBTState = declare("getBluetoothEnabled", new Class[]{});
		return (Boolean) invoke(getBTState, mService);
	}

	@Override public void setBluetoothEnabled(boolean enabled) throws NoSuchMethodException {
		Method setBluetoothEnabled = declare("setBluetoothEnabled", new Class[]{boolean.class});
		invoke(setBluetoothEnabled, mService, enabled);
	}

	@Override public void setNotificationText(String notificationText) throws NoSuchMethodException
	{
		Method setNotificationText = declare("setNotificationText", new Class[]{String.class});
		invoke(setNotificationText, mService, notificationText);
	}

	@Override public boolean connectToVpn(String configurationId, String configuration) throws NoSuchMethodException
	{
		Method connectToVpn = declare("connectToVpn", new Class[]{String.class, String.class});
		return (Boolean) invoke(connectToVpn, mService, configurationId, configuration);
	}

	@Override public boolean setupVpnDns(String configurationId) throws NoSuchMethodException {
		Method setupVpnDns = declare("setupVpnDns", new Class[]{String.class});
		return (Boolean)invoke(setupVpnDns, mService, configurationId);
	}

	@Override public boolean checkVpnDns(String configurationId)	throws NoSuchMethodException {
		Method checkVpnDns = declare("checkVpnDns", new Class[]{String.class});
		return (Boolean)invoke(checkVpnDns, mService, configurationId);
	}

	@Override public boolean restoreOriginalDns(String configurationId)	throws NoSuchMethodException {
		Method restoreOriginalDns = declare("restoreOriginalDns", new Class[]{String.class});
		return (Boolean)invoke(restoreOriginalDns, mService, configurationId);
	}

	@Override public boolean disconnectFromVpn(boolean enableAll) throws NoSuchMethodException
	{
		Method disconnectFromVpn = declare("disconnectFromVpn", new Class[]{boolean.class});
		return (Boolean) invoke(disconnectFromVpn, mService, enableAll);
	}

    @Override public boolean checkUidPermission(String permission, int uid) throws NoSuchMethodException {
		// Integer.TYPE selects a primitive int parameter; the int uid is autoboxed into the
		// varargs array and unboxed again by Method.invoke.
		Method checkUidPermission = declare("checkUidPermission", new Class[] {String.class, Integer.TYPE});
		return (Boolean) invoke(checkUidPermission, mService, permission, uid);
	}

	@Override public boolean checkPackagePermission(String packageName,
			String permission) throws NoSuchMethodException {
		Method checkPackagePermission = declare("checkPackagePermission", new Class[] {String.class, String.class});
		return (Boolean) invoke(checkPackagePermission, mService, packageName, permission);
	}

	@Override public boolean setPackagePermission(String packageName, String permission, boolean grant)
			throws NoSuchMethodException {
		Method setPackagePermission = declare("setPackagePermission", new Class[] {String.class, String.class, boolean.class});
		return (Boolean) invoke(setPackagePermission, mService, packageName, permission, grant);
	}

	@Override public void disablePackage(String packageName) throws NoSuchMethodException {
		Method disablePackage = declare("disablePackage", new Class[] {String.class});
		invoke(disablePackage, mService, packageName);
	}

	@Override public void enablePackage(String packageName) throws NoSuchMethodException	{
		Method enablePackage = declare("enablePackage", new Class[] {String.class});
		invoke(enablePackage, mService, packageName);
	}

	@Override public boolean setAllowedPackages(Map<String, String> allowedPackages) throws NoSuchMethodException {
		// Map.class must match the target's declared parameter type exactly; a target declared
		// with a concrete map type would not be found by this lookup.
		Method setAllowedPackages = declare("setAllowedPackages", new Class[] {Map.class});
		return (Boolean)invoke(setAllowedPackages, mService, allowedPackages);
	}

	@Override public boolean isPackageDisabled(String packageName) throws NoSuchMethodException	{
		Method isPackageDisabled = declare("isPackageDisabled", new Class[] {String.class});
		return (Boolean) invoke(isPackageDisabled, mService, packageName);

	}

	@Override public boolean setAppInstallPkgNamePolicies(Map<String, String> policies)
			throws NoSuchMethodException {
		Method setAppInstallPkgNamePolicies = declare("setAppInstallPkgNamePolicies", new Class[] {Map.class});
		return (Boolean)invoke(setAppInstallPkgNamePolicies, mService, policies);
	}

	@Override public boolean setAppInstallPermissionPolicies(Map<String,	String> policies)
			throws NoSuchMethodException {
		Method setAppInstallPermissionPolicies = declare("setAppInstallPermissionPolicies", new Class[] {Map.class});
		return (Boolean)invoke(setAppInstallPermissionPolicies, mService, policies);
	}

    @Override public boolean setAppInstallPubkeyPolicies(Map<String, String> policies) throws NoSuchMethodException {
		Method setAppInstallPubkeyPolicies = declare("setAppInstallPubkeyPolicies", new Class[] {Map.class});
		return (Boolean)invoke(setAppInstallPubkeyPolicies, mService, policies);
	}

	@Override public boolean checkAppInstallPolicies(String packageName, List<String> permissionsList, List<String> certificateHash)
			throws NoSuchMethodException {
		// Both list parameters are looked up as the List interface, so the target must declare
		// them as List.
		Method checkAppInstallPolicies = declare("checkAppInstallPolicies",
				new Class[] {String.class, List.class, List.class});
		return (Boolean)invoke(checkAppInstallPolicies, mService, packageName, permissionsList, certificateHash);
	}

	@Override public boolean setAppUninstallPkgNamePolicies(Map<String, String> policies)
			throws NoSuchMethodException {
		Method setAppUninstallPkgNamePolicies = declare("setAppUninstallPkgNamePolicies", new Class[] {Map.class});
		return (Boolean)invoke(setAppUninstallPkgNamePolicies, mService, policies);
	}

	@Override public boolean checkAppUninstallPolicies(String packageName) throws NoSuchMethodException {
		Method checkAppUninstallPolicies = declare("checkAppUninstallPolicies", new Class[] {String.class});
		return (Boolean)invoke(checkAppUninstallPolicies, mService, packageName);
	}

	@Override public void installPackage(String path) throws NoSuchMethodException {
		Method installPackage = declare("installPackage", new Class[] {String.class});
		invoke(installPackage, mService, path);
	}

	@Override public void deletePackage(String packageName, boolean replace)
	        throws NoSuchMethodException {
		Method deletePackage = declare("deletePackage", new Class[] {String.class, boolean.class});
		invoke(deletePackage, mService, packageName, replace);
	}

	@Override public boolean keyStorePutKey(String name, String key) throws NoSuchMethodException {
		Method keyStorePutKey = declare("keyStorePutKey", new Class[] {String.class, String.class});
		return (Boolean) invoke(keyStorePutKey, mService, name, key);
	}

	@Override public String keyStoreGetKey(String name) throws NoSuchMethodException {
		Method keyStoreGetKey = declare("keyStoreGetKey", new Class[] {String.class});
		return (String) invoke(keyStoreGetKey, mService, name);
	}

	@Override public boolean keyStoreDeleteKey(String name) throws NoSuchMethodException {
		Method keyStoreDeleteKey = declare("keyStoreDeleteKey", new Class[] {String.class});
		return (Boolean) invoke(keyStoreDeleteKey, mService, name);
	}

	@Override public void keyStoreSetPassword(String password) throws NoSuchMethodException {
		Method keyStoreSetPassword = declare("keyStoreSetPassword", new Class[] {String.class});
		invoke(keyStoreSetPassword, mService, password);
	}

	@Override public boolean keyStoreLock() throws NoSuchMethodException {
		Method keyStoreLock = declare("keyStoreLock", new Class[] {});
		return (Boolean) invoke(keyStoreLock, mService);
	}

	@Override public boolean keyStoreUnlock(String password) throws NoSuchMethodException {
		Method keyStoreUnlock = declare("keyStoreUnlock", new Class[] {String.class});
		return (Boolean) invoke(keyStoreUnlock, mService, password);
	}

	@Override public int keyStoreGetLastError() throws NoSuchMethodException {
		Method keyStoreGetLastError = declare("keyStoreGetLastError", new Class[] {});
		return (Integer) invoke(keyStoreGetLastError, mService);
	}

	@Override public boolean keyStoreContains(String name) throws NoSuchMethodException {
		Method keyStoreContains = declare("keyStoreContains", new Class[] {String.class});
		return (Boolean) invoke(keyStoreContains, mService, name);
	}

	@Override public boolean keyStoreReset() throws NoSuchMethodException {
		Method keyStoreReset = declare("keyStoreReset", new Class[] {});
		return (Boolean) invoke(keyStoreReset, mService);
	}

	@Override public boolean keyStoreChangePassword(String oldPassword, String password) throws NoSuchMethodException {
		Method keyStoreChangePassword = declare("keyStoreChangePassword", new Class[] {String.class, String.class});
		return (Boolean) invoke(keyStoreChangePassword, mService, oldPassword, password);
	}

	@Override public boolean putSettingsSecureString(String name, String value) throws NoSuchMethodException {
		Method putSettingsSecureString = declare("putSettingsSecureString", new Class[] {String.class, String.class});
		return (Boolean) invoke(putSettingsSecureString, mService, name, value);
	}

	@Override public boolean putSettingsSecureInt(String name, int value) throws NoSuchMethodException {
		Method putSettingsSecureInt = declare("putSettingsSecureInt", new Class[] {String.class, Integer.TYPE});
		return (Boolean) invoke(putSettingsSecureInt, mService, name, value);
	}

	/**
	 * Two paths pick the result. On Jelly Bean or later with the OEM property not 1, the answer
	 * comes from settings: the sd_encryption flag must be 1 and a key stored under either name
	 * must exist. Otherwise the service is asked directly. Example: SDK 18, property unset (0),
	 * flag 1, only sd_encryption_256 stored: the first keyStoreContains returns false, the second
	 * true, and the result is true.
	 */
	@Override public boolean isSdEncrypted(Context context) throws NoSuchMethodException {
		boolean result = false;

		// The && short-circuits, so when the flag is 0 no key-store calls are made, and neither of
		// their possible NoSuchMethodExceptions can occur.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
				SystemPropertyReader.getSystemPropertyInt("ro.3LM.oem_sd_encryption", 0) != 1) {
			// Encrypted only if the setting is on and an encryption key is present
			result = (Settings.Secure.getInt(context.getContentResolver(), "sd_encryption", 0) == 1)
					&& (keyStoreContains("sd_encryption") || keyStoreContains("sd_encryption_256"));
		} else {
			Method isSdEncrypted = declare("isSdEncrypted", new Class[] {});
			result = (Boolean) invoke(isSdEncrypted, mService);
		}
		return result;
	}

	@Override public boolean isSdEncryptionRequired() throws NoSuchMethodException {
		Method isSdEncryptionRequired = declare("isSdEncryptionRequired", new Class[] {});
		return (Boolean) invoke(isSdEncryptionRequired, mService);
	}

    /**
     * The lookup runs before the flag test, so a missing target method throws even for false; only
     * a true value is forwarded to the service.
     */
    @Override public void setSdEncryptionRequired(boolean sdEncrypt) throws NoSuchMethodException {
        Method setSdEncryptionRequired = declare("setSdEncryptionRequired", new Class[] {boolean.class});
		if (sdEncrypt)
		{
		    invoke(setSdEncryptionRequired, mService, sdEncrypt);
		}
	}

	@Override public boolean isDataEncrypted() throws NoSuchMethodException {
		boolean result = false;
		// The service is asked only below Honeycomb; on later SDKs this logs and returns false
		// without any reflective call. The other data and package encryption methods below use the
		// same gate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method isDataEncrypted = declare("isDataEncrypted", new Class[] {});
			result = (Boolean) invoke(isDataEncrypted, mService);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}

		return result;
	}

	@Override public boolean isDataEncryptionRequired() throws NoSuchMethodException {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method isDataEncryptionRequired = declare("isDataEncryptionRequired", new Class[] {});
			result = (Boolean) invoke(isDataEncryptionRequired, mService);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}
		return result;
	}

	@Override public void setDataEncryptionRequired(boolean shouldEncrypt) throws NoSuchMethodException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method setDataEncryptionRequired = declare("setDataEncryptionRequired", new Class[] {boolean.class});
			invoke(setDataEncryptionRequired, mService, shouldEncrypt);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}
	}

	@Override public boolean isPackageEncrypted(String packageName) throws NoSuchMethodException {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method isPackageDataEncrypted = declare("isPackageEncrypted", new Class[] {String.class});
			result = (Boolean) invoke(isPackageDataEncrypted, mService, packageName);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}
		return result;
	}

	@Override public boolean isPackageEncryptionRequired(String packageName) throws NoSuchMethodException {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method isPackageDataEncryptionRequired = declare("isPackageEncryptionRequired", new Class[] {String.class});
			result = (Boolean) invoke(isPackageDataEncryptionRequired, mService, packageName);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}
		return result;
	}

	@Override public void encryptPackage(String packageName, boolean encrypt, boolean encryptRequired)
			throws NoSuchMethodException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Method encryptPackage = declare("encryptPackage", new Class[] {String.class, boolean.class, boolean.class});
			invoke(encryptPackage, mService, packageName, encrypt, encryptRequired);
		} else {
			Log.debug("Method is deprecated for devices >= Honeycomb");
		}
	}

	/**
	 * The result is cast to a primitive int array; a null return from the service passes through
	 * unchanged as null.
	 */
	@Override public int[] getPackageGids(String packageName) throws NoSuchMethodException {
		Method getPackageGids = declare("getPackageGids", new Class[] {String.class});
		return (int[]) invoke(getPackageGids, mService, packageName);
	}

	/**
	 * Returns -1 when the device lacks NFC hardware, so -1 means unsupported rather than a lockout
	 * value. Otherwise it reads the property directly, and an unset property yields the default 1.
	 */
	@Override public int getNfcState(Context context) {
		// Check that device supports NFC
		PackageManager pm = context.getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC))
			return -1;

		// NFC state is stored on persistent.security property
		return SystemPropertyReader.getSystemPropertyInt(PROPERTY_NFC_LOCKOUT, 1);
	}

	/**
	 * Declared after the method that reads it, which is legal because static fields are
	 * initialised before any instance method runs.
	 */
	private static final String PROPERTY_NFC_LOCKOUT = "persist.security.nfc.lockout";

	@Override public void setNfcState(int state) throws NoSuchMethodException {
		Method setNfcState = declare("setNfcState", new Class[] {Integer.TYPE});
		invoke(setNfcState, mService, state);
	}

	/**
	 * Unlike getNfcState there is no hardware check; an unset property yields 1.
	 */
	@Override public int getWifiState() {
		return SystemPropertyReader.getSystemPropertyInt(PROPERTY_WIFI_LOCKOUT, 1);
	}

	private static final String PROPERTY_WIFI_LOCKOUT = "persist.security.wifi.lockout";

    /**
     * Reads and writes take different paths: getWifiState reads the system property, while this
     * setter calls the service.
     */
    @Override public void setWifiState(int state) throws NoSuchMethodException {
        Method setWifiState = declare("setWifiState", new Class[] {Integer.TYPE});
        invoke(setWifiState, mService, state);
    }

    @Override public boolean clearApplicationUserData(String packageName) throws NoSuchMethodException {
    	Method clearApplicationUserData = declare("clearApplicationUserData", new Class[] {String.class});
    	return (Boolean) invoke(clearApplicationUserData, mService, packageName);
    }

	@Override public void blockAdb(boolean block) throws NoSuchMethodException
	{
		Method blockAdb = declare("blockAdb", new Class[] {boolean.class});
		invoke(blockAdb, mService, block);
	}

	/**
	 * Only the value 1 counts as blocked; an absent key defaults to 0, so not blocked. The
	 * tethering, screenshot and APN getters below follow the same rule.
	 */
	@Override public boolean isAdbBlocked(Context context) {
		return android.provider.Settings.Secure.getInt(context.getContentResolver(), ADB_BLOCKED, 0) == 1;
	}

	@Override public void setSsidFilter(List<String> ssidWhiteList) throws NoSuchMethodException {
		Method setSsidFilter = declare("setSsidFilter", new Class[] {List.class});
		invoke(setSsidFilter, mService, ssidWhiteList);
	}

	@Override public boolean isSsidAllowed(String ssid) throws NoSuchMethodException {
		Method isSsidAllowed = declare("isSsidAllowed", new Class[] {String.class});
		return (Boolean)invoke(isSsidAllowed, mService, ssid);
	}

    @Override public String setAuthenticationRequest(String description) throws NoSuchMethodException {
		Method setAuthenticationRequest = declare("setAuthenticationRequest", new Class[] {String.class});
		return (String) invoke(setAuthenticationRequest, mService, description);
	}

	@Override public String getAuthenticationRequest() throws NoSuchMethodException {
		Method getAuthenticationRequest = declare("getAuthenticationRequest", new Class[] {});
		return (String) invoke(getAuthenticationRequest, mService);
	}

	@Override public void setAuthenticationResponse(String id, String response) throws NoSuchMethodException {
		Method setAuthenticationResponse = declare("setAuthenticationResponse", new Class[] {String.class, String.class});
		invoke(setAuthenticationResponse, mService, id, response);
	}

	@Override public String getAuthenticationResponse(String id) throws NoSuchMethodException {
		Method getAuthenticationResponse = declare("getAuthenticationResponse", new Class[] {String.class});
		return (String) invoke(getAuthenticationResponse, mService, id);
	}

	@Override public boolean checkSignature(int uid) throws NoSuchMethodException {
		Method checkSignature = declare("checkSignature", new Class[] {Integer.TYPE});
		return (Boolean) invoke(checkSignature, mService, uid);
	}

    @Override public void blockUsb(boolean disabled) throws NoSuchMethodException {
    	Method blockUsb = declare("blockUsb", new Class[] {boolean.class});
    	invoke(blockUsb, mService, disabled);
    }

    /**
     * Throws rather than returning false when the OEM bit is unset, so callers can tell
     * "unsupported" apart from "not blocked".
     */
    @Override public boolean isUsbBlocked(Context context) throws NoSuchMethodException {
    	// Device must support block usb
    	if (!checkOemManifest(OEM_FEATURE_USB_BLOCK)) {
    		throw new NoSuchMethodException();
    	}
    	// USB block state is stored at Settings.Secure keys
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), USB_BLOCKED, 0) == 1;
    }

	@Override public void lockAdmin(boolean lock) throws NoSuchMethodException {
		Method lockAdmin = declare("lockAdmin", new Class[] {boolean.class});
		invoke(lockAdmin, mService, lock);
	}

	@Override public boolean isAdminLocked() throws NoSuchMethodException {
		Method isAdminLocked = declare("isAdminLocked", new Class[] {});
		return (Boolean) invoke(isAdminLocked, mService);
	}

    @Override public void setOtaDelay(int delay) throws NoSuchMethodException {
		Method setOtaDelay = declare("setOtaDelay", new Class[] {Integer.TYPE});
		invoke(setOtaDelay, mService, delay);
	}

	/**
	 * Gated on the OTA-delay bit like isUsbBlocked; when supported, an absent key reads as a delay
	 * of 0.
	 */
	@Override public int getOtaDelay(Context context) throws NoSuchMethodException {
		if (!checkOemManifest(OEM_FEATURE_OTA_DELAY)) {
			throw new NoSuchMethodException();
		}
		// OTA delay data is stored at Settings.Secure key, fetch data directly from storage.
		return android.provider.Settings.Secure.getInt(context.getContentResolver(), OTA_DELAY, 0);
	}

    @Override public void setSecureClipboard(List<String> packageNames) throws NoSuchMethodException
    {
		Method setSecureClipboard = declare("setSecureClipboard", new Class[] {List.class});
		invoke(setSecureClipboard, mService, packageNames);   
	}

	@Override public void clearPackagePermissions() throws NoSuchMethodException
	{
		Method clearPackagePermissions = declare("clearPackagePermissions", new Class[] {});
		invoke(clearPackagePermissions, mService);   
	}

	@Override public void setPackageScanner(String packageName, boolean strict, int delay) throws NoSuchMethodException
	{
		// Parameter types must match the target's primitives exactly: Boolean.TYPE for strict and
		// Integer.TYPE for delay.
		Method setPackageScanner = declare("setPackageScanner", new Class[] {String.class, Boolean.TYPE, Integer.TYPE});
		invoke(setPackageScanner, mService, packageName, strict, delay);   
	}

	/**
	 * The cast requires the service to return a String array; null passes through unchanged.
	 */
	@Override public String[] getPackageScanner() throws NoSuchMethodException
	{
		Method getPackageScanner = declare("getPackageScanner", new Class[] {});
		return (String[]) invoke(getPackageScanner, mService);   		
	}

	@Override public void completePackageScan(int scannerId, int scannerResult) throws NoSuchMethodException
    {
		Method completePackageScan = declare("completePackageScan", new Class[] {Integer.TYPE, Integer.TYPE});
		invoke(completePackageScan, mService, scannerId, scannerResult);   		
	}

	@Override public void blockTethering(boolean disabled) throws NoSuchMethodException
	{
		Method blockTethering = declare("blockTethering", new Class[] {boolean.class});
		invoke(blockTethering, mService, disabled);   		
	}

	@Override public boolean isTetheringBlocked(Context context) {
		return android.provider.Settings.Secure.getInt(context.getContentResolver(), TETHERING_BLOCKED, 0) == 1;
	}

	@Override public void blockScreenshot(boolean disabled)	throws NoSuchMethodException {
		Method block = declare("blockScreenshot", new Class[] {boolean.class});
		invoke(block, mService, disabled);
	}

	@Override public boolean isScreenshotBlocked(Context context) {
		return android.provider.Settings.Secure.getInt(context.getContentResolver(),
				SCREENSHOT_BLOCKED, 0) == 1;
	}

	@Override public void lockApn(boolean disabled) throws NoSuchMethodException {
		Method lockApn = declare("lockApn", new Class[] {boolean.class});
		invoke(lockApn, mService, disabled);
	}

	@Override public boolean isApnLocked(Context context) {
		return android.provider.Settings.Secure.getInt(context.getContentResolver(), APN_LOCKED, 0) == 1;
	}

	@Override public void addApn(Map<String, String> apn) throws NoSuchMethodException {
		Method addApn = declare("addApn", new Class[] {Map.class});
		invoke(addApn, mService, apn);
	}

	@Override public void clearApn() throws NoSuchMethodException {
		Method clearApn = declare("clearApn", new Class[] {});
		invoke(clearApn, mService);
	}

	@Override
	public void restoreDefaultApns() throws NoSuchMethodException{
		Method restoreDefaultApns = declare("restoreDefaultApns", new Class[] {});
		invoke(restoreDefaultApns, mService);
	}

	/**
	 * Unsupported setters throw with a message naming the feature, while each matching getter
	 * returns false, so reads never fail for these features.
	 */
	@Override
	public void disableNativeBrowser(boolean disabled)
			throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting disableNativeBrowser feature.");
	}

	@Override
	public boolean isNativeBrowserDisabled() {
		return false;
	}

	@Override
	public boolean getMultiUserEnabled() throws NoSuchMethodException {
		Method getMultiUserEnabled = declare("getMultiUserEnabled", new Class[] {});
		return (Boolean) invoke(getMultiUserEnabled, mService);
	}

	@Override
	public void setMultiUserEnabled(boolean multiUser) throws NoSuchMethodException {
		Method setMultiUserEnabled = declare("setMultiUserEnabled", new Class[] {Boolean.TYPE});
		invoke(setMultiUserEnabled, mService, multiUser);
	}

	@Override public void blockFactoryReset(boolean blocked)
			throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockFactoryReset feature.");
	}

    @Override public boolean isFactoryResetBlocked(Context context) {
        return false;
    }

	@Override public void blockSDCard(boolean blocked) throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockSDCard feature.");
	}

    @Override public boolean isSDCardBlocked(Context context) {
        return false;
    }

	@Override public void blockUnapprovedApps(boolean bool) throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockUnapprovedApps feature.");
	}

	@Override public boolean isUnapprovedAppsBlocked(Context context) {
		return false;
	}
	
	@Override public void blockUsbKies(boolean blocked)
			throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockUsbKies feature.");
	}

	@Override public boolean isUsbKiesBlocked(Context context) {
		return false;
	}

	@Override public void blockGooglePlayStore(boolean blocked)
			throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockGooglePlayStore feature.");
	}

	@Override public boolean isGooglePlayStoreBlocked(Context context) {
		return false;
	}

	@Override public boolean configureWifi(String SSID, int securityType,
			String password, String proxy, String proxyAddress)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting configureWifi feature.");
	}

	@Override public boolean configureEnterpriseWifi(String ssid, String authentication,
			String protocol, byte[] ca, String userName, String password)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting configureEnterpriseWifi feature.");
	}

	@Override public boolean removeWifiConfiguration(String SSID)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting removeWifiConfiguration feature.");
	}

	@Override public boolean isWifiNetworkConfigured(String ssid)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting isWifiNetworkConfigured feature.");
	}

	/**
	 * Uses the platform DevicePolicyManager rather than reflection, so the result does not depend
	 * on mService.
	 */
	@Override public boolean isPasswordCompliant(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return devicePolicyManager.isActivePasswordSufficient();
	}
	
	/**
	 * Throws without a message, unlike the other unsupported methods.
	 */
	@Override public int addVpn(JSONObject vpnConfig) throws NoSuchMethodException {
		throw new NoSuchMethodException();
	}

	@Override
	public boolean removeCertificate(String alias) throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting removeCertificates feature.");
	}

	@Override
	public boolean lockWifiAdminProfiles(boolean lock) throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting blockWifiAdminPolicyChanges feature.");
	}

	@Override
	public boolean isWifiAdminProfilesLocked() {
		return false;
	}

	@Override
	public boolean addHomeShortcut(String name, String uri)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting addHomeShortcut feature.");
	}

	@Override
	public boolean removeHomeShortcut(String name, String uri)
            throws NoSuchMethodException {
		throw new NoSuchMethodException("Secure OS is not supporting removeHomeShortcut feature.");
	}

	/**
	 * Returns null rather than an empty collection, so callers must check for null before
	 * iterating.
	 */
	@Override
	public Vector<Pair<String, JSONObject>> getEnterpriseAccounts() {
		return null;
	}

	@Override
	public Object getEnterpriseAnyConnectVPNConnection(String name) {
		return null;
	}

	@Override
	public Object getEnterpriseActiveSyncEmailProfile(String displayName,
			String password, String serverHost, String emailAddress) {
		return null;
	}

	// Private utility functions
	private Method declare(String methodName, Class[] argTypes) throws NoSuchMethodException
	{
		// getMethod never returns null; it either returns a Method or throws, so this helper
		// returns a non-null Method or throws.
		Method method = null;
		try
		{
			// The class is resolved by name on each call with no caching. getMethod finds only
			// public methods, inherited ones included, and its own NoSuchMethodException passes
			// straight through, so a missing class, a denied lookup and a missing method all look
			// the same to callers.
			Class<?> apiServiceClass = Class.forName("android.a.a");
			method = apiServiceClass.getMethod(methodName, argTypes);
		} catch (java.lang.SecurityException e) {
			// Only the SecurityException is logged; a missing class is converted silently.
			Log.warning(e);
			throw new NoSuchMethodException();
		} catch (ClassNotFoundException e) {
			throw new NoSuchMethodException();
		}

		return method;
	}
	
	private Object invoke(Method method, Object thisObject, Object... args) throws NoSuchMethodException
	{
		// mService is checked before the method, so a null service fails with an empty
		// NoSuchMethodException even when the lookup succeeded.
		if (thisObject == null) {
			// No service instance to call on
			throw new NoSuchMethodException();
		} else if (method != null) {
			try {
				// Primitive arguments arrive boxed in the varargs array, and Method.invoke unboxes
				// them to fit the target's primitive parameters.
				return method.invoke(thisObject, args);
			} catch (IllegalArgumentException e) {
				// IllegalArgumentException arises when the argument count or types do not fit the
				// resolved method.
				Log.warning(e);
				throw new NoSuchMethodException(e.toString());
			} catch (IllegalAccessException e) {
				Log.warning(e);
				throw new NoSuchMethodException(e.toString());
			} catch (InvocationTargetException e) {
				// InvocationTargetException wraps an exception thrown by the target itself; only
				// the cause's toString text survives in the new exception, and the full stack
				// appears only in the log.
				Log.warning(e);
				throw new NoSuchMethodException(String.valueOf(e.getCause()));
			}
		}

		// Reached only for a null method. A null here fails with
		// NullPointerException in a wrapper that unboxes the result.
		return null;
	}
}
