/*
 * Declares, as one contract, the platform operations the device-management code calls: admin
 * activation and locking, feature restrictions, Wi-Fi, APN and VPN setup, package scanning,
 * install and uninstall policy, encryption, a key store, authentication exchanges, package
 * permissions and several device settings. It holds no state and fixes no call order; each
 * implementation supplies both. Many members declare NoSuchMethodException, so callers must catch
 * it around those calls. Others declare no checked exception, and most of those are queries that
 * take a Context.
 */
package com.braroria.dm.platform;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public interface DeviceAdminApi {

	public String getAPIType();
	
	/**
	 * Asks about a named package, and activate also takes a package name, but isActivated takes
	 * none, so any activation state it reports is kept by the implementation.
	 */
	public boolean hasPermissionToUse(final String packageName);
	
	public void activate(final String packageName);
	
	public boolean isActivated();
	
	public boolean isPasswordCompliant(final Context context);
	
	/**
	 * lockAdmin and isAdminLocked both declare NoSuchMethodException and are separate from
	 * adminLock and adminUnlock below, which declare no checked exception.
	 */
	public void lockAdmin(final boolean enabled) throws NoSuchMethodException;

	public boolean isAdminLocked() throws NoSuchMethodException;

	/**
	 * Receives the password, a content String and the list of configured Wi-Fi networks in one
	 * call; it returns nothing, so the return value tells callers nothing about the outcome.
	 */
	public void adminLock(final String password,final String content,final List<String> configuredWifis);
	
	public void adminUnlock();
	
	/**
	 * Takes no password, unlike adminLock, and can throw NoSuchMethodException, whereas
	 * adminUnlock cannot.
	 */
	public void unlock() throws NoSuchMethodException;
	
	/**
	 * In each restriction pair from here through the unapproved-apps pair, the is…Blocked query
	 * takes a Context and the block… setter takes only a boolean.
	 */
	public boolean isTetheringBlocked(final Context ctx);

	public void blockTethering(final boolean block) throws NoSuchMethodException;

	public boolean isFactoryResetBlocked(final Context ctx);

	public void blockFactoryReset(final boolean block) throws NoSuchMethodException;

	public boolean isAdbBlocked(final Context ctx);
	
	public void blockAdb(final boolean block) throws NoSuchMethodException;	

	public boolean isScreenshotBlocked(final Context ctx);
	
	public void blockScreenshot(final boolean block) throws NoSuchMethodException;
	
	public boolean isGooglePlayStoreBlocked(final Context ctx);
	
	public void blockGooglePlayStore(final boolean block) throws NoSuchMethodException;

	public boolean isSDCardBlocked(final Context ctx);

	public void blockSDCard(final boolean blocked) throws NoSuchMethodException;
	
	/**
	 * The only restriction query that declares NoSuchMethodException, so callers need a catch here
	 * that the sibling queries do not.
	 */
	public boolean isUsbBlocked(final Context ctx) throws NoSuchMethodException;
	
	public void blockUsb(final boolean block) throws NoSuchMethodException;

	public boolean isUsbKiesBlocked(final Context ctx);
	
	public void blockUsbKies(final boolean block) throws NoSuchMethodException;
	
	public boolean isUnapprovedAppsBlocked(final Context ctx);

	public void blockUnapprovedApps(final boolean block) throws NoSuchMethodException;
	
	public void disableNativeBrowser(final boolean disabled) throws NoSuchMethodException;
	
	/**
	 * Unlike the restriction queries, this takes no Context and declares no checked exception.
	 */
	public boolean isNativeBrowserDisabled();
	
	public void setSecureClipboard(final List<String> pkgWhiteList) throws NoSuchMethodException;
	
	public String[] getPackageScanner() throws NoSuchMethodException;
	
	/**
	 * The delay is a plain int with no unit in its signature, and completePackageScan names a scan
	 * by an int id and reports an int result, so their ranges are set by implementations.
	 */
	public void setPackageScanner(final String application, final boolean enable, int delay) throws NoSuchMethodException;
	
	public void completePackageScan(final int packAVScanId, final int result) throws NoSuchMethodException;
	
	/**
	 * Takes a String-to-String map and returns a boolean, the same shape as the install and
	 * uninstall policy setters further down.
	 */
	public boolean setAllowedPackages(final Map<String, String> packageObjectList) throws NoSuchMethodException;
	
	public void disablePackage(final String packageName) throws NoSuchMethodException;
	
	public void enablePackage(final String packageName) throws NoSuchMethodException;
	
	public boolean isPackageDisabled(final String packageName) throws NoSuchMethodException;
	
	public boolean lockWifiAdminProfiles(final boolean lockWifi) throws NoSuchMethodException;
	
	public boolean isWifiAdminProfilesLocked();
	
	/**
	 * The plain Wi-Fi call takes the encryption mode as an int, while configureEnterpriseWifi
	 * takes it as a String and adds a client certificate as raw bytes.
	 */
	public boolean configureWifi(final String ssid, final int encMode, final String username, final String pass, final String apn) throws NoSuchMethodException;
	
	public boolean configureEnterpriseWifi(final String ssid, final String encMode, final String identityString, final byte[] clientCert,final String encryption, final String authMethod) throws NoSuchMethodException;
	
	public void setSsidFilter(final List<String> ssidList) throws NoSuchMethodException;

	public void restoreDefaultApns() throws NoSuchMethodException;
	
	public int getWifiState();
	
	public void setWifiState(final int state) throws NoSuchMethodException;
	
	public void clear() throws NoSuchMethodException;
	
	/**
	 * APN locking follows the restriction pattern: the setter takes a boolean, and the query
	 * isApnLocked takes a Context and declares no checked exception.
	 */
	public void lockApn(final boolean lockApn) throws NoSuchMethodException;

	public boolean isApnLocked(final Context ctx);
	
	public void addApn(final Map<String, String> apnPropertiesMap) throws NoSuchMethodException;

	public void clearApn() throws NoSuchMethodException;
	
	/**
	 * Returns each entry as a String paired with a JSONObject inside a Vector, which is
	 * synchronized, unlike the List types used elsewhere.
	 */
	public Vector<Pair<String, JSONObject>> getEnterpriseAccounts();

	/**
	 * This and getEnterpriseAnyConnectVPNConnection return Object, so callers must cast to
	 * whatever type the implementation hands back.
	 */
	public Object getEnterpriseActiveSyncEmailProfile(final String accountName, final String username, final String accountServer, final String domain);

	public Object getEnterpriseAnyConnectVPNConnection(final String certalias);

	/**
	 * Takes the whole VPN description as a JSONObject and returns an int, while the DNS and
	 * connect calls that follow return booleans.
	 */
	public int addVpn(final JSONObject vpn) throws NoSuchMethodException;
	
	public boolean setupVpnDns(final String dns) throws NoSuchMethodException;

	public boolean connectToVpn(final String vpnName, final String vpnType) throws NoSuchMethodException;

	public boolean disconnectFromVpn(final boolean forceDisconnect) throws NoSuchMethodException;
	
	public boolean restoreOriginalDns(final String primaryDns) throws NoSuchMethodException;
	
	public boolean checkVpnDns(final String dns) throws NoSuchMethodException;
	
	public boolean removeWifiConfiguration(final String connectionName) throws NoSuchMethodException;
	
	public boolean isWifiNetworkConfigured(final String ssid) throws NoSuchMethodException;
	
	public boolean isSsidAllowed(final String ssid) throws NoSuchMethodException;

	public boolean isPackage3LM(final String packageName) throws NoSuchMethodException;

	public boolean isPackageEncrypted(final String packageName) throws NoSuchMethodException;
	
	public boolean isPackageEncryptionRequired(final String packageName) throws NoSuchMethodException;
	
	public void encryptPackage(final String packageName, final boolean encryptRequired, final boolean suppressException) throws NoSuchMethodException;
	
	/**
	 * Data and SD-card encryption each have a state query, a required-state query and a setter;
	 * only the SD-card state query takes a Context.
	 */
	public boolean isDataEncrypted() throws NoSuchMethodException;
	
	public boolean isDataEncryptionRequired() throws NoSuchMethodException;
	
	public void setDataEncryptionRequired(final boolean encryptRequired) throws NoSuchMethodException;
	
	public boolean isSdEncrypted(final Context ctx) throws NoSuchMethodException;

	public boolean isSdEncryptionRequired() throws NoSuchMethodException;

	public void setSdEncryptionRequired(final boolean encryptRequired) throws NoSuchMethodException;

	public boolean setAppInstallPermissionPolicies(final Map<String, String> appInstallLevel) throws NoSuchMethodException;

	public boolean setAppInstallPubkeyPolicies(final Map<String, String> appInstallLevel) throws NoSuchMethodException;

	public boolean setAppInstallPkgNamePolicies(final Map<String, String> appInstallLevel) throws NoSuchMethodException;

	/**
	 * Checks an install file by path against two certificate lists, root CA and signing
	 * certificates, both passed as Strings.
	 */
	public boolean checkAppInstallPolicies(final String filePath, final List<String> rootCaCerts, List<String> signingCerts) throws NoSuchMethodException;

	public void setAPIChecker(final ApiChecker.LicenseApi checker);

	public boolean setAppUninstallPkgNamePolicies(final Map<String, String> appUninstallLevel) throws NoSuchMethodException;

	public boolean checkAppUninstallPolicies(final String packageName) throws NoSuchMethodException;
	
	public void installPackage(final String filePath) throws NoSuchMethodException;
	
	/**
	 * forceDelete is passed with the package name; there is no return value, so a caller sees no
	 * result beyond a possible exception.
	 */
	public void deletePackage(final String packageName, final boolean forceDelete) throws NoSuchMethodException;
	
	public boolean checkSignature(final int uid) throws NoSuchMethodException;

	public int getVersion() throws NoSuchMethodException;
	
	public boolean getMultiUserEnabled() throws NoSuchMethodException;
	
	public void setMultiUserEnabled(final boolean enabled) throws NoSuchMethodException;
	
	public void setNotificationText(final String notificationText) throws NoSuchMethodException;

	/**
	 * Most key-store members return a boolean; keyStoreGetKey returns a String, keyStorePutKey
	 * takes a String named pkcsBase64, and keyStoreGetLastError returns an int.
	 */
	public boolean keyStoreReset() throws NoSuchMethodException;
	
	public boolean keyStoreChangePassword(final String oldP, final String newP) throws NoSuchMethodException;
	
	public boolean keyStoreDeleteKey(final String alias) throws NoSuchMethodException;
	
	public String keyStoreGetKey(final String alias) throws NoSuchMethodException;
	
	public int keyStoreGetLastError() throws NoSuchMethodException;
	
	public boolean keyStoreContains(final String alias) throws NoSuchMethodException;
	
	public boolean keyStoreLock() throws NoSuchMethodException;
	
	public void keyStoreSetPassword(final String oldP) throws NoSuchMethodException;
	
	public boolean keyStoreUnlock(final String newP) throws NoSuchMethodException;
	
	public boolean keyStorePutKey(final String alias, final String pkcsBase64) throws NoSuchMethodException;
	
	public String getAuthenticationRequest() throws NoSuchMethodException;

	public String setAuthenticationRequest(final String data) throws NoSuchMethodException;
	
	public String getAuthenticationResponse(final String alias) throws NoSuchMethodException;

	public void setAuthenticationResponse(final String alias, final String data) throws NoSuchMethodException;

	public boolean checkPackagePermission(final String permission, final String packageName) throws NoSuchMethodException;

	public boolean setPackagePermission(final String permission, final String packageName, final boolean granted) throws NoSuchMethodException;

	public void clearPackagePermissions() throws NoSuchMethodException;
	
	public void setBootLock(final boolean bootLocked) throws NoSuchMethodException;

	public boolean checkUidPermission(final String permission, final int packageuid) throws NoSuchMethodException;
	
	public boolean clearApplicationUserData(final String packageName) throws NoSuchMethodException;
	
	public int[] getPackageGids(final String packageName) throws NoSuchMethodException;
	
	public boolean removeCertificate(final String alias) throws NoSuchMethodException;

	public boolean putSettingsSecureInt(final String key, final int value) throws NoSuchMethodException;
	
	public boolean putSettingsSecureString(final String key, final String value) throws NoSuchMethodException;
	
	/**
	 * setOtaDelay takes minutes as an int, while getOtaDelay needs a Context to read the value
	 * back and still declares NoSuchMethodException.
	 */
	public void setOtaDelay(final int delayMinutes) throws NoSuchMethodException;
	
	public int getOtaDelay(final Context context) throws NoSuchMethodException;
	
	public int getOwnerInfoEnabled(final Context context);
	
	public String getOwnerInfo(final Context context);
	
	/**
	 * NFC state is an int in both directions; the getter takes a Context and declares no checked
	 * exception, unlike the setter.
	 */
	public void setNfcState(final int state) throws NoSuchMethodException;
	
	public int getNfcState(final Context context);

	public boolean addHomeShortcut(final String iconResource, final String uniqueName) throws NoSuchMethodException;

	public boolean removeHomeShortcut(final String iconResource, final String uniqueName) throws NoSuchMethodException;		

	public boolean getBluetoothEnabled() throws NoSuchMethodException;

	public void setBluetoothEnabled(final boolean enabled) throws NoSuchMethodException;
	
	public void setLocationProviderEnabled(final String providerName, final boolean enabled) throws NoSuchMethodException;	
}
