/*
 * A single shared wrapper that passes device-administration calls through to one platform backend,
 * chosen when the wrapper is first built. getInstance stores the Context in a static field and
 * creates the instance on first use. initApi then builds an ApiChecker from that context. It picks
 * SamsungSAFEApi when KnoxDeviceCheck says the device is a Knox device, and SecureOSApi otherwise,
 * and gives the backend the checker's license API. Every overridden method after that hands its
 * arguments to the backend and returns the backend's result or exceptions unchanged. The wrapper
 * keeps no state of its own apart from the stored context and an application reference.
 */
package com.braroria.dm.platform;

import android.content.Context;
import android.util.Pair;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements DeviceAdminApi by delegation, so callers can use one type whatever backend initApi
 * picked. Apart from getAPIType, the interface methods dereference mPALApi with no null check, so
 * they rely on the instance having come from getInstance.
 */
public class DeviceManager3LM implements DeviceAdminApi {
  /**
   * The one shared instance. It stays null until getInstance has created it and initApi has
   * accepted it.
   */
  private static DeviceManager3LM mSelf;
  /**
   * Static so the context outlives any single call. getInstance overwrites it whenever it gets
   * exactly one non-null argument, and getContext reads it back.
   */
  private static android.content.Context mContext = null;
  /**
   * The backend that does the real work. initApi sets it once, and no method here replaces it
   * afterwards.
   */
  private DeviceAdminApi mPALApi = null;
  /**
   * Held only for getApplication and setApplication; none of the forwarding methods read it.
   */
  private GoodAgentApplication application = null;
  
  
  /**
   * Varargs lets callers omit the context once it is stored. Only a single non-null argument
   * updates mContext: getInstance(ctx) stores ctx, while getInstance() and getInstance(a, b) leave
   * the previous value in place. The method is synchronized so two threads making the first call
   * cannot build two backends.
   */
  public static synchronized DeviceManager3LM getInstance(Context... args) {
    if (args.length == 1 && args[0] != null)
      mContext = args[0];
    
    // The backend is built only here, so a later call with a new context changes mContext but not
    // the backend, which keeps the context it was constructed with.
    if (mSelf == null) {
      mSelf = new DeviceManager3LM();
      
      // If initApi reports false, the half-built instance is dropped, so this call returns null
      // and the next call tries again.
      if (!mSelf.initApi(mContext))
        mSelf = null;
      
    }
    return mSelf;
  }
  
  /**
   * Private so instances come only from getInstance. The backend is attached by initApi rather
   * than here, so between these two steps the instance has no backend.
   */
  private DeviceManager3LM() {mPALApi = null;}
  
  /**
   * Returns the most recently stored context, which may differ from the one the backend was built
   * with if getInstance was later called with another context.
   */
  public Context getContext() {return mContext;}
  
  // API Checker
  @Override
  public String getAPIType() {
    // Defaults to an empty string so this method returns a non-null value even when no backend is
    // attached. It is the only method here that checks mPALApi for null.
    String result = "";
    
    if (mPALApi != null)
      result = mPALApi.getAPIType();
    
    return result;
  }
  
  /**
   * Replaces the checker that initApi installed during construction; the new value goes straight
   * to the backend.
   */
  @Override
  public void setAPIChecker(ApiChecker.LicenseApi apiChecker) {
    mPALApi.setAPIChecker(apiChecker);
  }
  
  // System Security
  @Override
  public boolean isActivated() {
    // Like every forwarding method below, this returns the backend's answer as is; the wrapper
    // adds no caching or defaults.
    return mPALApi.isActivated();
  }
  
  @Override
  public void activate(String autoResponse) {
    mPALApi.activate(autoResponse);
  }
  
  /**
   * The message, password and list reach the backend as given; no argument is checked here.
   */
  @Override
  public void adminLock(String message, String password, List<String> set) {
    mPALApi.adminLock(message, password, set);
  }
  
  @Override
  public void adminUnlock() {
    mPALApi.adminUnlock();
  }
  
  @Override
  public boolean hasPermissionToUse(String msgKey) {
    return mPALApi.hasPermissionToUse(msgKey);
  }
  
  /**
   * A NoSuchMethodException thrown by the backend reaches the caller unchanged, because no method
   * in this class catches or translates exceptions.
   */
  @Override
  public void clear() throws NoSuchMethodException {
    mPALApi.clear();
  }
  
  @Override
  public int getVersion() throws NoSuchMethodException {
    return mPALApi.getVersion();
  }
  
  /**
   * Uses the context the caller passes, not the stored mContext; the same holds for the other
   * methods that take a Context.
   */
  @Override
  public int getOwnerInfoEnabled(Context context) {
    return mPALApi.getOwnerInfoEnabled(context);
  }
  
  @Override
  public String getOwnerInfo(Context context) {
    return mPALApi.getOwnerInfo(context);
  }
  
  @Override
  public boolean isPackage3LM(String pkgName) throws NoSuchMethodException {
    return mPALApi.isPackage3LM(pkgName);
  }
  
  @Override
  public void setLocationProviderEnabled(String provider, boolean state) throws NoSuchMethodException {
    mPALApi.setLocationProviderEnabled(provider, state);
  }
  
  @Override
  public void setBootLock(boolean state) throws NoSuchMethodException {
    mPALApi.setBootLock(state);
  }
  
  @Override
  public void unlock() throws NoSuchMethodException {
    mPALApi.unlock();
  }
  
  /**
   * Plain accessor pair for the application reference; nothing in this class sets it on its own.
   */
  public GoodAgentApplication getApplication() {
    return application;
  }
  
  public void setApplication(GoodAgentApplication application) {
    this.application = application;
  }
  
  
  // Bluetooth
  @Override
  public boolean getBluetoothEnabled() throws NoSuchMethodException {
    // Bluetooth state is read from and written to the backend on every call; nothing is cached
    // here.
    return mPALApi.getBluetoothEnabled();
  }
  
  @Override
  public void setBluetoothEnabled(boolean state) throws NoSuchMethodException {
    mPALApi.setBluetoothEnabled(state);
  }
  
  @Override
  public void setNotificationText(String text) throws NoSuchMethodException {
    mPALApi.setNotificationText(text);
  }

  // VPN
  @Override
  public boolean connectToVpn(String name, String type) throws NoSuchMethodException {
    // The VPN methods pass their strings to the backend and return its boolean as their success
    // result.
    return mPALApi.connectToVpn(name, type);
  }

  @Override
  public boolean setupVpnDns(String dns) throws NoSuchMethodException {
    return mPALApi.setupVpnDns(dns);

  }

  @Override
  public boolean checkVpnDns(String dns) throws NoSuchMethodException {
    return mPALApi.checkVpnDns(dns);
  }
  
  @Override
  public boolean restoreOriginalDns(String dns) throws  NoSuchMethodException{
    return mPALApi.restoreOriginalDns(dns);
  }
  
  @Override
  public boolean disconnectFromVpn(boolean restoreDNS) throws NoSuchMethodException{
    // The restoreDNS flag goes straight to the backend; this class does not call
    // restoreOriginalDns itself.
    return mPALApi.disconnectFromVpn(restoreDNS);
  }
  
  @Override
  public boolean checkUidPermission(String permission, int uid) throws NoSuchMethodException{
    return mPALApi.checkUidPermission(permission, uid);
  }
  
  // App Management
  @Override
  public boolean checkPackagePermission(String packageName, String permission) throws NoSuchMethodException {
    // Permission checks and grants go to the backend and return its result.
    return mPALApi.checkPackagePermission(packageName, permission);
  }
  
  @Override
  public boolean setPackagePermission(String packageName, String permission, boolean grant) throws NoSuchMethodException {
    return mPALApi.setPackagePermission(packageName, permission, grant);
  }
  
  @Override
  public void disablePackage(String packageName) throws NoSuchMethodException {
    mPALApi.disablePackage(packageName);
  }
  
  @Override
  public void enablePackage(String packageName) throws NoSuchMethodException {
    mPALApi.enablePackage(packageName);
  }
  
  @Override
  public boolean setAllowedPackages(Map<String, String> packages) throws NoSuchMethodException {
    // The map is handed to the backend as received; this class neither validates nor stores it.
    return mPALApi.setAllowedPackages(packages);
  }
  
  @Override
  public boolean isPackageDisabled(String packageName) throws NoSuchMethodException {
    return mPALApi.isPackageDisabled(packageName);
  }
  
  @Override
  public boolean setAppInstallPkgNamePolicies(final Map<String, String> packageNameMap) throws NoSuchMethodException {
    // The install and uninstall policy setters keep no policy state in this class. Whatever they
    // record lives only in the backend, which also answers checkAppInstallPolicies and
    // checkAppUninstallPolicies.
    return mPALApi.setAppInstallPkgNamePolicies(packageNameMap);
  }
  
  @Override
  public boolean setAppInstallPermissionPolicies(final Map<String, String> permissionMap) throws NoSuchMethodException {
    return mPALApi.setAppInstallPermissionPolicies(permissionMap);
  }
  
  @Override
  public boolean setAppInstallPubkeyPolicies(final Map<String, String> pubkeyMap) throws NoSuchMethodException {
    return mPALApi.setAppInstallPubkeyPolicies(pubkeyMap);
  }
  
  @Override
  public boolean checkAppInstallPolicies(final String appPackageName, final List<String> appPublicKeys, final List<String> appPermissions) throws NoSuchMethodException {
    return mPALApi.checkAppInstallPolicies(appPackageName, appPublicKeys, appPermissions);
  }
  
  @Override
  public boolean setAppUninstallPkgNamePolicies(final Map<String,String> packageNameMap) throws NoSuchMethodException{
    return mPALApi.setAppUninstallPkgNamePolicies(packageNameMap);
  }

  @Override
  public boolean checkAppUninstallPolicies(final String appPackageName) throws  NoSuchMethodException{
    return mPALApi.checkAppUninstallPolicies(appPackageName);
  }
  
  @Override
  public void installPackage(String packageName) throws NoSuchMethodException {
    // Install and delete requests are passed by package name only; keepData goes to the backend
    // unchanged.
    mPALApi.installPackage(packageName);
  }
  
  @Override
  public void deletePackage(String packageName, boolean keepData) throws NoSuchMethodException {
    mPALApi.deletePackage(packageName, keepData);
  }

  // KeyStore
  
  @Override
  public boolean keyStorePutKey(String name, String value) throws NoSuchMethodException {
    // The key store methods pass names, values and passwords through as plain Strings and return
    // the backend's results.
    return mPALApi.keyStorePutKey(name, value);
  }
  
  @Override
  public String keyStoreGetKey(String name) throws NoSuchMethodException {
    return mPALApi.keyStoreGetKey(name);
  }
  
  @Override
  public boolean keyStoreDeleteKey(String name) throws NoSuchMethodException {
    return mPALApi.keyStoreDeleteKey(name);
  }
  
  @Override
  public void keyStoreSetPassword(String prevPass) throws NoSuchMethodException {
    mPALApi.keyStoreSetPassword(prevPass);
  }
  
  @Override
  public boolean keyStoreLock() throws NoSuchMethodException
  {
    return mPALApi.keyStoreLock();
  }
  
  @Override
  public boolean keyStoreUnlock(String pass) throws NoSuchMethodException
  {
    return mPALApi.keyStoreUnlock(pass);
  }
  
  @Override
  public int keyStoreGetLastError() throws NoSuchMethodException {
    // Returns the backend's error code untouched; the wrapper keeps no error state of its own.
    return mPALApi.keyStoreGetLastError();
  }
  
  @Override
  public boolean keyStoreContains(String name) throws NoSuchMethodException {
    return mPALApi.keyStoreContains(name);
  }
  
  @Override
  public boolean keyStoreReset() throws NoSuchMethodException {
    return mPALApi.keyStoreReset();
  }
  
  @Override
  public boolean keyStoreChangePassword(String oldPassword, String newPassword) throws NoSuchMethodException {
    return mPALApi.keyStoreChangePassword(oldPassword, newPassword);
  }
  
  @Override
  public boolean putSettingsSecureString(String key, String value) throws NoSuchMethodException {
    // Secure settings writes go to the backend, which decides whether they succeed.
    return mPALApi.putSettingsSecureString(key, value);
  }
  
  @Override
  public boolean putSettingsSecureInt(String name, int value) throws NoSuchMethodException {
    return mPALApi.putSettingsSecureInt(name, value);
  }
  
  @Override
  public boolean isSdEncrypted(Context context) throws NoSuchMethodException {
    // The SD and data encryption queries and setters each go straight to the backend. Any link
    // between a required flag and an encrypted state is up to the backend.
    return mPALApi.isSdEncrypted(context);
  }
  
  @Override
  public boolean isSdEncryptionRequired() throws NoSuchMethodException {
    return mPALApi.isSdEncryptionRequired();
  }
  
  @Override
  public void setSdEncryptionRequired(boolean state) throws NoSuchMethodException {
    mPALApi.setSdEncryptionRequired(state);
  }
  
  @Override
  public boolean isDataEncrypted() throws NoSuchMethodException {
    return mPALApi.isDataEncrypted();
  }
  
  @Override
  public boolean isDataEncryptionRequired() throws NoSuchMethodException {
    return mPALApi.isDataEncryptionRequired();
  }
  
  @Override
  public void setDataEncryptionRequired(boolean state) throws NoSuchMethodException {
    mPALApi.setDataEncryptionRequired(state);
  }
  
  @Override
  public boolean isPackageEncrypted(String packageName) throws NoSuchMethodException {
    return mPALApi.isPackageEncrypted(packageName);
  }
  
  @Override
  public boolean isPackageEncryptionRequired(String packageName) throws NoSuchMethodException {
    return mPALApi.isPackageEncryptionRequired(packageName);
  }
  
  @Override
  public void encryptPackage(String packageName, boolean protectPermission, boolean protectReceiver) throws NoSuchMethodException {
    mPALApi.encryptPackage(packageName, protectPermission, protectReceiver);
  }
  
  @Override
  public int[] getPackageGids(String packageName) throws NoSuchMethodException {
    // The array comes back exactly as the backend returns it.
    return mPALApi.getPackageGids(packageName);
  }
  
  // NFC
  @Override
  public int getNfcState(Context context) {
    // The NFC getter declares no NoSuchMethodException while the setter does; both follow the
    // DeviceAdminApi signatures.
    return mPALApi.getNfcState(context);
  }
  
  @Override
  public void setNfcState(int state) throws NoSuchMethodException {
    mPALApi.setNfcState(state);
  }
  
  // Wifi
  @Override
  public int getWifiState() {
    // Wifi state is passed as an int in both directions, with no range check here.
    return mPALApi.getWifiState();
  }
  
  @Override
  public void setWifiState(int state) throws NoSuchMethodException{
    mPALApi.setWifiState(state);
  }
  
  @Override
  public boolean clearApplicationUserData(String packageName) throws NoSuchMethodException {
    return mPALApi.clearApplicationUserData(packageName);
  }
  
  @Override
  public void blockAdb(boolean state) throws NoSuchMethodException {
    // The block and lock setters here take a boolean state. Their matching queries, such as
    // isAdbBlocked, ask the backend each time rather than remembering what was set.
    mPALApi.blockAdb(state);
  }
  
  @Override
  public boolean isAdbBlocked(Context context) {
    return mPALApi.isAdbBlocked(context);
  }
  
  @Override
  public void setSsidFilter(List<String> list) throws NoSuchMethodException {
    mPALApi.setSsidFilter(list);
  }
  
  @Override
  public boolean isSsidAllowed(String ssid) throws NoSuchMethodException {
    return mPALApi.isSsidAllowed(ssid);
  }
  
  @Override
  public String setAuthenticationRequest(String packageName) throws NoSuchMethodException {
    // The authentication request and response calls form a string exchange handled entirely by the
    // backend; this class holds no pending request.
    return mPALApi.setAuthenticationRequest(packageName);
  }
  
  @Override
  public String getAuthenticationRequest() throws NoSuchMethodException {
    return mPALApi.getAuthenticationRequest();
  }
  
  @Override
  public void setAuthenticationResponse(String request, String response) throws NoSuchMethodException {
    mPALApi.setAuthenticationResponse(request, response);
  }
  
  @Override
  public String getAuthenticationResponse(String packageName) throws NoSuchMethodException {
    return mPALApi.getAuthenticationResponse(packageName);
  }
  
  @Override
  public boolean checkSignature(int uid) throws  NoSuchMethodException {
    return mPALApi.checkSignature(uid);
  }
  
  // USB
  @Override
  public void blockUsb(boolean state) throws NoSuchMethodException {
    mPALApi.blockUsb(state);
  }
  
  @Override
  public boolean isUsbBlocked(Context context) throws NoSuchMethodException {
    return mPALApi.isUsbBlocked(context);
  }
  
  @Override
  public void lockAdmin(boolean state) throws NoSuchMethodException {
    mPALApi.lockAdmin(state);
  }
  
  @Override
  public boolean isAdminLocked() throws NoSuchMethodException {
    return mPALApi.isAdminLocked();
  }
  
  @Override
  public void setOtaDelay(int delay) throws NoSuchMethodException {
    // The delay is forwarded without any bounds check, and getOtaDelay reads it back from the
    // backend.
    mPALApi.setOtaDelay(delay);
  }
  
  @Override
  public int getOtaDelay(Context context) throws NoSuchMethodException {
    return mPALApi.getOtaDelay(context);
  }
  
  @Override
  public void setSecureClipboard(List<String> list) throws NoSuchMethodException {
    mPALApi.setSecureClipboard(list);
  }
  
  @Override
  public void clearPackagePermissions() throws NoSuchMethodException {
    mPALApi.clearPackagePermissions();
  }
  
  @Override
  public void setPackageScanner(String packageName, boolean talkBack, int timeout) throws NoSuchMethodException {
    mPALApi.setPackageScanner(packageName, talkBack, timeout);
  }
  
  @Override
  public String[] getPackageScanner() throws NoSuchMethodException {
    // Returns the backend's array as is; the package scanner setter and completePackageScan also
    // pass their values straight through.
    return mPALApi.getPackageScanner();
  }
  
  @Override
  public void completePackageScan(int scanId, int result) throws NoSuchMethodException {
    mPALApi.completePackageScan(scanId, result);
  }
  
  @Override
  public void blockTethering(boolean state) throws NoSuchMethodException {
    mPALApi.blockTethering(state);
  }
  
  @Override
  public boolean isTetheringBlocked(Context context) {
    return mPALApi.isTetheringBlocked(context);
  }
  
  @Override
  public void blockScreenshot(boolean state) throws NoSuchMethodException {
    mPALApi.blockScreenshot(state);
  }
  
  @Override
  public boolean isScreenshotBlocked(Context context) {
    return mPALApi.isScreenshotBlocked(context);
  }

  @Override
  public void lockApn(boolean state) throws NoSuchMethodException{
    mPALApi.lockApn(state);
  }

  @Override
  public boolean isApnLocked(Context context) {
    return mPALApi.isApnLocked(context);
  }

  @Override
  public void addApn(Map<String, String> apn) throws NoSuchMethodException {
    // Each APN field map goes to the backend unchanged; clearApn and restoreDefaultApns likewise
    // just delegate.
    mPALApi.addApn(apn);
  }

  @Override
  public void clearApn() throws NoSuchMethodException {
    mPALApi.clearApn();
  }

  @Override
  public void restoreDefaultApns() throws NoSuchMethodException {
    mPALApi.restoreDefaultApns();
  }

  @Override
  public void disableNativeBrowser(boolean state) throws NoSuchMethodException{
    mPALApi.disableNativeBrowser(state);
  }

  @Override
  public boolean isNativeBrowserDisabled() {
    return mPALApi.isNativeBrowserDisabled();
  }

  @Override
  public boolean getMultiUserEnabled() throws NoSuchMethodException {
    return mPALApi.getMultiUserEnabled();
  }

  @Override
  public void setMultiUserEnabled(boolean enabled) throws NoSuchMethodException {
    mPALApi.setMultiUserEnabled(enabled);
  }

  @Override
  public void blockFactoryReset(boolean state) throws NoSuchMethodException{
    mPALApi.blockFactoryReset(state);
  }

  @Override
  public boolean isFactoryResetBlocked(Context context) {
    return mPALApi.isFactoryResetBlocked(context);
  }

  @Override
  public void blockSDCard(boolean state) throws NoSuchMethodException{
    mPALApi.blockSDCard(state);
  }

  @Override
  public boolean isSDCardBlocked(Context context) {
    return mPALApi.isSDCardBlocked(context);
  }

  @Override
  public void blockUnapprovedApps(boolean state) throws NoSuchMethodException{
    mPALApi.blockUnapprovedApps(state);
  }

  @Override
  public boolean isUnapprovedAppsBlocked(Context context) {
    return mPALApi.isUnapprovedAppsBlocked(context);
  }

  @Override
  public void blockUsbKies(boolean state) throws NoSuchMethodException{
    mPALApi.blockUsbKies(state);
  }

  @Override
  public boolean isUsbKiesBlocked(Context context) {
    return mPALApi.isUsbKiesBlocked(context);
  }

  @Override
  public void blockGooglePlayStore(boolean state) throws NoSuchMethodException{
    mPALApi.blockGooglePlayStore(state);
  }

  @Override
  public boolean isGooglePlayStoreBlocked(Context context) {
    return mPALApi.isGooglePlayStoreBlocked(context);
  }
  

  // Wifi Admin
  @Override
  public boolean configureWifi(String wifiName, int type, String password, String hiddenSsid, String region) throws NoSuchMethodException{
    // Every Wifi configuration argument, including the password, is passed to the backend as
    // given.
    return mPALApi.configureWifi(wifiName, type, password, hiddenSsid, region);
  }
  
  @Override
  public boolean configureEnterpriseWifi(String ssid, String username, String password, byte[] fileContent, String region, String custom0) throws NoSuchMethodException{
    // The byte array and custom0 are forwarded without inspection.
    return mPALApi.configureEnterpriseWifi(ssid, username, password, fileContent, region, custom0);

  }
  
  @Override
  public boolean removeWifiConfiguration(String wifiName) throws NoSuchMethodException{
    return mPALApi.removeWifiConfiguration(wifiName);
  }

  @Override
  public boolean isWifiNetworkConfigured(String wifiName) throws NoSuchMethodException{
    return mPALApi.isWifiNetworkConfigured(wifiName);
  }
  
  @Override
  public int addVpn(org.json.JSONObject params) throws  NoSuchMethodException{
    // The int result comes from the backend; this class does not interpret it.
    return mPALApi.addVpn(params);
  }
  
  @Override
  public boolean removeCertificate( String certificateName)
    throws NoSuchMethodException{
    return mPALApi.removeCertificate(certificateName);
  }
  
  @Override
  public boolean lockWifiAdminProfiles(boolean enabled) throws NoSuchMethodException{
    return mPALApi.lockWifiAdminProfiles(enabled);
  }

  @Override
  public boolean isWifiAdminProfilesLocked() {
    return mPALApi.isWifiAdminProfilesLocked();
  }
  
  @Override
  public boolean addHomeShortcut(String shortcutName, String packageName) throws NoSuchMethodException {
    return mPALApi.addHomeShortcut(shortcutName, packageName);
  }
  
  @Override
  public boolean removeHomeShortcut(String shortcutName, String packageName) throws NoSuchMethodException {
    return mPALApi.removeHomeShortcut(shortcutName, packageName);
  }
  
  @Override
  public Vector<Pair<String, JSONObject> > getEnterpriseAccounts(){
    // Returns the backend's Vector of name and JSON pairs directly.
    return mPALApi.getEnterpriseAccounts();
  }
  
  @Override
  public boolean isPasswordCompliant(Context context){
    return mPALApi.isPasswordCompliant(context);
  }
  
  @Override
  public Object getEnterpriseAnyConnectVPNConnection(String domainName) {
    // Declared as Object, so callers must know which concrete type the active backend returns
    // before casting.
    return mPALApi.getEnterpriseAnyConnectVPNConnection(domainName);
  }
  
  @Override
  public Object getEnterpriseActiveSyncEmailProfile(final String host, final String domain, final String username, final String uuid) {
    return mPALApi.getEnterpriseActiveSyncEmailProfile(host, domain, username, uuid);
  }
  
  /**
   * Builds the backend only when none exists, so repeated calls keep the first choice. Every path
   * returns true, so getInstance keeps the instance.
   */
  private boolean initApi(Context context) {
    if (mPALApi == null) {
      DeviceAdminApi result = null;
      
      // Create PAL instance
      ApiChecker instance = new ApiChecker(context);
      
      // The Knox check is made once, at creation, so the backend type is fixed for the life of the
      // singleton.
      if (KnoxDeviceCheck.isKnoxDevice(context)) {
        result = new SamsungSAFEApi(context);
      } else {
        result = new SecureOSApi(context);
      }
      
      mPALApi = result;
      
      // This must run after the assignment above, because it calls into the chosen backend to pass
      // on the checker's license API.
      mPALApi.setAPIChecker(instance.getApi());
    }
    
    return true;
  }
  
}
