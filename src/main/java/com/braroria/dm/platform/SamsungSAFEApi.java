package com.braroria.dm.platform;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.Account;
import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;
import android.app.enterprise.AppControlInfo;
import android.app.enterprise.AppPermissionControlInfo;
import android.app.enterprise.ApplicationPermissionControlPolicy;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.LocationPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.WifiControlInfo;
import android.app.enterprise.WifiPolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.security.PasswordRestrictions;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.notification.Notifier;
import com.braroria.dm.storage.StorageVolumeInfo;
import com.braroria.dm.storage.StorageVolumes;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungSAFEApi implements DeviceAdminApi {
	private static final String mAPIType = "SAFE";

	private final String MODIFIED_FIELDS = "__modified_fields__";
	private ApiChecker.LicenseApi mApiChecker;
	private EnterpriseDeviceManager mEDM = null;
	private Context mContext;
	/*
	 *  mapping for parameters for agent to SAFE
	 */
	private Map<String, Integer> daysExchangeSyncMap;
	/**
	 * Each map translates an agent enum name into the integer the policy service expects. Values
	 * must stay unique within a map because inverseMap reverses them.
	 */
	private Map<String, Integer> minutesExchangeSyncMap;
	private Map<String, Integer> retrivalSizeMap;
	private Map<String, Integer> roamingSyncScheduleMap;
	private static final String EXCHANGE_ACCOUNT_NAME_ID_MAP_PREF = "exchange_account_name_id_map";

    /**
     * Reverses key and value. If two keys share a value, the entry visited last wins, and HashMap
     * iteration order is unspecified. Each map passed in must therefore stay one-to-one. For
     * example, minutesExchangeSyncMap yields 240 -> FOUR_HOURS.
     */
    private static<K, V> Map<V, K> inverseMap(Map<K, V> map) {
        Map<V, K> result = new HashMap<V, K>(map.size());
        for (K key : map.keySet()) {
            result.put(map.get(key), key);
        }
        return result;
    }

	public SamsungSAFEApi(Context context) {

		mContext = context;
		mEDM = (EnterpriseDeviceManager) mContext
				.getSystemService("enterprise_policy");
		
		// Values are step indices, not day counts: ONE_WEEK is 3, not 7. ALL is 0.
		daysExchangeSyncMap = new HashMap<String, Integer>();
		daysExchangeSyncMap.put("ALL", 0);
		daysExchangeSyncMap.put("ONE_DAY", 1);
		daysExchangeSyncMap.put("THREE_DAYS", 2);
		daysExchangeSyncMap.put("ONE_WEEK", 3);
		daysExchangeSyncMap.put("TWO_WEEKS", 4);
		daysExchangeSyncMap.put("ONE_MONTH", 5);
		daysExchangeSyncMap.put("THREE_MONTHS", 6);
		daysExchangeSyncMap.put("SIX_MONTHS", 7);
		
		minutesExchangeSyncMap = new HashMap<String, Integer>();
		// The negative values are markers for schedules that are not an interval. Every other
		// value is a length in minutes, e.g. FOUR_HOURS is 240.
		minutesExchangeSyncMap.put("AUTOMATIC", -2);
		minutesExchangeSyncMap.put("NEVER", -1);
		minutesExchangeSyncMap.put("FIVE_MINUTES", 5);
		minutesExchangeSyncMap.put("TEN_MINUTES", 10);
		minutesExchangeSyncMap.put("FIFTEEN_MINUTES", 15);
		minutesExchangeSyncMap.put("THIRTY_MINUTES", 30);
		minutesExchangeSyncMap.put("ONE_HOUR", 60);
		minutesExchangeSyncMap.put("FOUR_HOURS", 240);
		minutesExchangeSyncMap.put("TWELVE_HOURS", 720);
		
		// Retrieval sizes are indices 0 to 9 in increasing size, from headers only to the whole
		// message.
		retrivalSizeMap = new HashMap<String, Integer>();
		retrivalSizeMap.put("HEADERS_ONLY", 0);
		retrivalSizeMap.put("HALF_KB", 1);
		retrivalSizeMap.put("ONE_KB", 2);
		retrivalSizeMap.put("TWO_KB", 3);
		retrivalSizeMap.put("FIVE_KB", 4);
		retrivalSizeMap.put("TEN_KB", 5);
		retrivalSizeMap.put("TWENTY_KB", 6);
		retrivalSizeMap.put("FIFTY_KB", 7);
		retrivalSizeMap.put("ONE_HUNDRED_KB", 8);
		retrivalSizeMap.put("ALL", 9);
		
		roamingSyncScheduleMap = new HashMap<String, Integer>();
		roamingSyncScheduleMap.put("MANUAL", 0);
		roamingSyncScheduleMap.put("USE_SYNC_SETTING", 1);
		
	}

	@Override
	public String getAPIType() {
		return mAPIType;
	}

	@Override
	public void setAPIChecker(ApiChecker.LicenseApi apiChecker) {
		mApiChecker = apiChecker;
	}

	@Override
	public boolean isActivated() {
		// Without a checker the API never counts as activated, and hasPermissionToUse then refuses
		// every permission.
		if (mApiChecker != null) {
			return mApiChecker.isEnabled();
		}
		return false;
	}

	@Override
	public void activate(String activationString) {
		// With no checker set, the activation string is dropped without notice.
		if (mApiChecker != null) {
			mApiChecker.activate(activationString);
		}
	}

	/**
	 * lock the device out with the given password, message and allowed phone numbers
	 */
	@Override
	public void adminLock(String password, String message, List<String> phoneNumbers) {
		Log.debug();
		// Lock disallows caller-ID display, and removing the lockout allows it again.
		mEDM.getPhoneRestrictionPolicy().allowCallerIDDisplay(false);
		mEDM.getSecurityPolicy().lockoutDevice(password, message, phoneNumbers);
	}

	/**
	 * remove the device lockout
	 */
	@Override
	public void adminUnlock() {
		Log.debug();
		mEDM.getPhoneRestrictionPolicy().allowCallerIDDisplay(true);
		mEDM.getSecurityPolicy().removeDeviceLockout();
	}

	@Override
	public boolean hasPermissionToUse(String permission) {
		// The permission name is ignored: every permission is granted exactly when the API is
		// activated.
		return isActivated();
	}

	/** 
	 * clear all api info loaded in the api instance
	 */
	@Override
	public void clear() {
	}
	
	/************
	 * MISC API *
	 ************/

	/**
	 * get version
	 */
	@Override
	public int getVersion() {
		// This is the enum ordinal, which depends on declaration order, so compare against
		// ordinals rather than version numbers.
		return mEDM.getEnterpriseSdkVer().ordinal();
	}

	/**
	 * get the owner info enabled = 1, disabled = 0
	 * Samsung do not support it, return disabled
	 * @param context
	 * @return Owner info enabled or not
	 */
	@Override
	public int getOwnerInfoEnabled(Context context) {
		return 0;
	}

	/**
	 * get the owner info 
	 * Samsung do not support it, return null
	 * @param context
	 * @return owner info string
	 */
	@Override
	public String getOwnerInfo(Context context) {
		return null;
	}

	/**
	 * Check whether the input package is 3LHS
	 * Samsung do not need to know the package used by 3lm to access the service, so return true
	 * @param packageName
	 * @return used by 3LHS or not
	 */
	@Override
	public boolean isPackage3LM(String packageName) {
		return true;
	}

	/**
	 * Start/Stop location provider
	 */
	@Override
	public void setLocationProviderEnabled(String provider, boolean enabled) {
		// Only the exact, case-sensitive name gps is handled. Other providers are just logged.
		if (provider.equals("gps")) {
			LocationPolicy mLocationPolicy = mEDM.getLocationPolicy();
			try {
			boolean bResult = mLocationPolicy.startGPS(enabled);
			Log.debug("startGPS is " + (bResult ? "" : "not ") + "successful!");
			} catch (SecurityException e) {
				Log.warning(e);
			}
		} else {
			Log.debug("No SAFE API to start/stop " + provider
					+ " provider");
		}
	}

	/**
	 * Turn on/off lock during boot up
	 */
	@Override
	public void setBootLock(boolean enabled) {
		// SAFE API doesn't have this capability, ignore this call and return.
		return;
	}
	
	/**
	 * unlock device
	 */
	@Override
	public void unlock() {
		// SAFE API doesn't have this capability, ignore this call and return.
		return;
	}

	/**
	 * check bluetooth state
	 * @return enabled = true, disabled = false
	 */
	@Override
	public boolean getBluetoothEnabled() {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return mRestrictionPolicy.isBluetoothEnabled(false);
	}

	@Override
	public void setBluetoothEnabled(boolean bluetoothenabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		try {
			boolean bResult = mRestrictionPolicy
					.allowBluetooth(bluetoothenabled);
			if (!bResult) {
				Log.debug("Bluetooth setting failed to change!");
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	@Override
	public void setNotificationText(String text) {
	}

	/************
	 * VPN API *
	 ************/

	@Override
	public boolean connectToVpn(String vpnName, String vpnConfig) {
		return false;
	}

	@Override
	public boolean setupVpnDns(String dns) {
		return false;
	}

	@Override
	public boolean checkVpnDns(String dns) {
		return false;
	}

	@Override
	public boolean restoreOriginalDns(String dns) {
		return false;
	}

	@Override
	public boolean disconnectFromVpn(boolean force) {
		return false;
	}

	@Override
	public boolean checkUidPermission(String permission, int uid) {
		return true;
	}

	/**
	 * check whether the active password meets the admin policy
	 */
	@Override
	public boolean isPasswordCompliant(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName cname = new ComponentName(context,
				DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		// isActivePasswordSufficient checks the current password against the combined requirements
		// of all active admins, not only this one.
		boolean pwdQuality = dpm.isActivePasswordSufficient();
		AdministrationPreferences.encryptionPreferences(context);
        return pwdQuality;
	}

	/**************************
	 * CERTIFICATE MGMT API *
	 **************************/

	/** 
	 * save certificate to key store
	 */
	@Override
	public boolean keyStorePutKey(String key, String p12Base64) {
		/*
		 * SAFE API doesn't provide a way to push key to keystore directly
		 * */
		return false;
	}

	/** 
	 * get certificate from key store
	 * @param key
	 * @return
	 */
	@Override
	public String keyStoreGetKey(String key) {
		/*
		 * SAFE API doesn't provide a way to get key from keystore directly
		 * */
		return null;
	}

	/**
	 * delete certificate from key store
	 */
	@Override
	public boolean keyStoreDeleteKey(String key) {
		/*
		 * SAFE API doesn't provide a way to delete key from keystore directly
		 * */
		return false;
	}

	/**
	 * establish keystore password
	 */
	@Override
	public void keyStoreSetPassword(String password) {
		// The password is set only when the storage status equals 3. keyStoreChangePassword acts
		// only when it does not, so for any status at most one of the two does anything.
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			if (3 == mSecurityPolicy
					.getCredentialStorageStatus()) {
				mSecurityPolicy.setCredentialStoragePassword(password);
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	@Override
	public boolean keyStoreLock() {
		/*
		 * the SAFE API for keystore can only remove keystore's password
		 * */
		return false;
	}

	/**
	 * unlock key store
	 */
	@Override
	public boolean keyStoreUnlock(String password) {
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			if (true == mSecurityPolicy
					.unlockCredentialStorage(password)) {
				return true;
			} else {
				return false;
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}

	@Override
	public int keyStoreGetLastError() {
		/*
		 * SAFE API can not provide the last error directly, return the
		 * credential storage status, or 1 if the status can not be read.
		 * */
		int errorCode = 1;
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			errorCode = mSecurityPolicy.getCredentialStorageStatus();
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return errorCode;
	}

	/**
	 * check if certification is in key store
	 * @param key
	 * @return
	 */
	@Override
	public boolean keyStoreContains(String key) {
		/*
		 * SAFE Api does not provide this feature so here we do not do the real check on
		 * the certification.
		 * */
		return false;
	}

	/**
	 * reset key store
	 * @return
	 */
	@Override
	public boolean keyStoreReset() {
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			if (true == mSecurityPolicy
					.resetCredentialStorage()) {
				return true;
			} else {
				return false;
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}

	/**
	 * change current credential storage password
	 * @param oldPassword
	 * @param newPassword
	 */
	@Override
	public boolean keyStoreChangePassword(String oldPassword, String newPassword) {
		boolean ret = false;
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			if (3 != mSecurityPolicy
					.getCredentialStorageStatus()) {
				ret = mSecurityPolicy.changeCredentialStoragePassword(oldPassword, newPassword);
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return ret;
	}

	@Override
	public boolean putSettingsSecureString(String name, String value) {
		return false;
	}

	@Override
	public boolean putSettingsSecureInt(String name, int value) {
		return false;
	}

	/**********************************
	 * APP CHECK API (apps install,*
	 * uninstall, data cleaning) *
	 **********************************/

	/**
	 * check package permission
	 */
	@Override
	public boolean checkPackagePermission(String permission, String packageName) {
		// This agent's own package is always allowed. Otherwise only blacklist entries owned by
		// this admin are consulted. The permission name matches case-insensitively and the package
		// name exactly. A package entry of * blocks every package. With no matching entry the
		// answer is true.
		ApplicationPermissionControlPolicy mApplicationPermissionControlPolicy = mEDM
				.getApplicationPermissionControlPolicy();
		if (packageName.equals(mContext.getPackageName())) {
			//to avoid if being set to a permission we need- we always allow ourselves.
			return true;
		} else {
			List<AppPermissionControlInfo> blackList = mApplicationPermissionControlPolicy
				.getPackagesFromPermissionBlackList();
		
			if (blackList != null) {
				Iterator<AppPermissionControlInfo> listIterator = blackList
						.iterator();
				while (listIterator.hasNext()) {
					AppPermissionControlInfo mAppPermissionControlInfo = listIterator
							.next();
					// Entries written by other admins are skipped, so a block they set is reported
					// here as allowed.
					if (mAppPermissionControlInfo.adminPackageName
							.equals(mContext.getPackageName())) {
						if (mAppPermissionControlInfo.mapEntries != null) {
							for (Map.Entry<String, Set<String>> entry : mAppPermissionControlInfo.mapEntries
									.entrySet()) {
								if (entry.getKey().equalsIgnoreCase(permission)) {
									Iterator<String> sit = entry.getValue()
											.iterator();
									while (sit.hasNext()) {
										// if the permission is blocked, need
										// specifically check if the package is
										// blocked
										// "*" means blocking all for given
										// permission
										String packageNameInBlackList = sit
												.next();
										if (packageNameInBlackList.equals("*")
												|| packageNameInBlackList
														.equals(packageName)) {
											return false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * set Package Permission (if enabled set permission, else clear permission)
	 */
	@Override
	public boolean setPackagePermission(String permission, String packageName,
			boolean enabled) {
		// packageName is a regular expression, e.g. com\.solmetro\..*. Null means every package and is
		// sent as *. If this agent's own package matches the pattern, nothing is set and false is
		// returned.
		boolean bResult = false;
		ApplicationPermissionControlPolicy mApplicationPermissionControlPolicy = mEDM
				.getApplicationPermissionControlPolicy();
		List<String> listCollection = new ArrayList<String>();
		if (packageName == null) {
			listCollection.add("*");
		} else {
			// equals compares the literal pattern text. The exact string com\..* skips the
			// self-check, so this agent's package can be included when it is installed as a
			// non-system app.
			if (!packageName.equals("com\\..*")) {
				if (mContext.getPackageName().matches(packageName)) {
					// Not to set my own package
					return bResult;
				}
			}
			// if with *, we need to first load all 3rd package name with
			// "packageName" and put the matched package in listCollection
			if (packageName.contains(".*")) {
				// A pattern containing .* is expanded against installed non-system apps, and each
				// match is sent on its own. When nothing matches, the list stays empty and the
				// method returns true without setting anything.
				List<ApplicationInfo> appList = mContext
						.getPackageManager()
						.getInstalledApplications(0);
				Iterator<ApplicationInfo> iter = appList.iterator();
				while (iter.hasNext()) {
					ApplicationInfo app = iter.next();
					// exclude system apps
					if ((app.flags
							& (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
						continue;
					}
					if (app.packageName.matches(packageName)) {
						listCollection.add(app.packageName);
					}
				}
			} else {
				// convert "com\.solmetro" to "com.solmetro"
				listCollection
						.add(new String(packageName).replace("\\", ""));
			}
		}
		try {
			// The result starts true and is ANDed per package, so one failure makes the overall
			// result false while the remaining packages are still processed. The log shows the
			// running result: after a failure, every later package is logged as failed.
			bResult = true;
			Iterator<String> it = listCollection.iterator();
			while (it.hasNext()) {
				List<String> singlePackageName = new ArrayList<String>();
				String s = it.next();
				singlePackageName.add(s);
				// enabled means set, else means clear
				if (enabled) {
					// enabled adds to the whitelist and disabled adds to the blacklist. Neither
					// call removes the package from the opposite list.
					bResult = bResult
							& mApplicationPermissionControlPolicy
									.addPackagesToPermissionWhiteList(permission,
											singlePackageName);
				} else {
					bResult = bResult
							& mApplicationPermissionControlPolicy
									.addPackagesToPermissionBlackList(permission,
											singlePackageName);
				}
				Log.debug((bResult ? "Set" : "Failed to set") + s
						+ " for " + permission);
			}
		} catch(SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}

	/**
	 * check app install policies (if disabled, check package permission; else check black list)
	 */
	@Override
	public boolean checkAppInstallPolicies(String packageName,
			List<String> fingerprint1List, List<String> fingerprint2List) {
		// False when installation is disabled for the package. Otherwise false when any
		// fingerprint in fingerprint1List equals an entry in this admin's app permission
		// blacklists, compared exactly.
		Boolean bResult = false;
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		if (mApplicationPolicy.getApplicationInstallationEnabled(packageName)) {
			bResult = true;
			List<AppControlInfo> blackList = mApplicationPolicy.getAppPermissionsAllBlackLists();
			Iterator<AppControlInfo> listIterator = blackList.iterator();
			while (listIterator.hasNext()) {
				AppControlInfo mAppControlInfo = listIterator.next();
				if (!mAppControlInfo.adminPackageName.equals(mContext.getPackageName())) {
					continue;
				}
				for (String entry : mAppControlInfo.entries) {
					for (String fingerprint : fingerprint1List) {
						if (fingerprint.equals(entry)) {
							return false;
						}
					}
				}
			}
		}
		return bResult;
	}

	/**
	 * check to see if a package's data is cleaned (enabled - cleaned?)
	 */
	@Override
	public boolean checkAppUninstallPolicies(String packageName) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		return mApplicationPolicy.getApplicationUninstallationEnabled(packageName);
	}

	/**
	 * allow or disallow uninstallation of the given packages
	 */
	@Override
	public boolean setAppUninstallPkgNamePolicies(Map<String, String> value) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		boolean bResult = true;
		// parseBoolean treats only "true", in any case, as allowing uninstall. Any other text, or
		// null, disables it. A SecurityException on one package does not stop the rest, but makes
		// the result false.
		for (Map.Entry<String, String> pkg : value.entrySet()) {
			try {
				if (!Boolean.parseBoolean(pkg.getValue())) {
					mApplicationPolicy.setApplicationUninstallationDisabled(pkg.getKey());
				} else {
					mApplicationPolicy.setApplicationUninstallationEnabled(pkg.getKey());
				}
			} catch (SecurityException e) {
				Log.warning(e);
				bResult = false;
			}
		}
		return bResult;
	}


	/****************************
	 * PACKAGE MGMT API *
	 ****************************/

	/**
	 * install a package
	 */
	@Override
	public void installPackage(String packageFile) {
		boolean bRename = false;
		String packagePath = packageFile.replace("file://", "");
		String packageFileNew = new String(packagePath);
		try {
			// The test is for apk, not .apk, so a name such as fileapk is installed as is.
			if (!packageFileNew.endsWith("apk")) {
				packageFileNew += ".apk";
				File file = new File(packagePath);
				File file2 = new File(packageFileNew);
				bRename = file.renameTo(file2);
			}
			ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
			boolean bResult = mApplicationPolicy.installApplication(
					packageFileNew, false);
			Log.debug("result = " + bResult + ", " + packageFileNew + " is"
							+ (bResult ? "" : " NOT") + " installed successfully !!!");
		} catch (SecurityException e) {
			Log.warning(e);
			Log.debug(packageFile + " is"
					+ " NOT installed successfully !!!");
		}
		// The original name is restored outside the try, so it also happens after a failed install
		// or a SecurityException. Any other exception skips it.
		if (bRename) {
			File file = new File(packageFileNew);
			File file2 = new File(packagePath);
			file.renameTo(file2);
		}
	}

	@Override
	public void deletePackage(String packageName, boolean keepData) {
		Log.debug("going to delete package "
				+ packageName);
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try {
			boolean bResult = mApplicationPolicy.uninstallApplication(
					packageName, keepData);
			Log.debug("result = " + bResult + ", uninstall "
					+ packageName + " is" + (bResult ? "" : " NOT")
					+ "  successful!!!");
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * disable a package
	 */ 
	@Override
	public void disablePackage(String packageName) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try {
			if (!mApplicationPolicy.setDisableApplication(packageName)) {
				Log.debug("setDisableApplication failed for Package:" + packageName);
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * enable a package
	 */
	@Override
	public void enablePackage(String packageName) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try {
			if (!mApplicationPolicy.setEnableApplication(packageName)) {
				Log.debug("setEnableApplication failed for Package:" + packageName);
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * set allowed packages
	 */
	@Override
	public boolean setAllowedPackages(Map<String, String> value) {
		// The current state list is re-applied before the per-package changes. The method returns
		// true even when a SecurityException stops it partway.
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try {
			List<AppControlInfo> readInfo = mApplicationPolicy
				.getApplicationStateList(false);

			// re-apply the current state list, then enable or disable each package one by one
			mApplicationPolicy.setApplicationStateList(readInfo, true);

			for (Map.Entry<String, String> pkg : value.entrySet()) {
				if (Boolean.parseBoolean(pkg.getValue()) == true) {
					mApplicationPolicy.setEnableApplication(pkg.getKey());
				} else {
					mApplicationPolicy.setDisableApplication(pkg.getKey());
				}
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return true;
	}

	/**
	 * check if package is disabled
	 */
	@Override
	public boolean isPackageDisabled(String packageName) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		return !mApplicationPolicy.getApplicationStateEnabled(packageName);
	}

	/** 
	 * set white list and black list for the apps that can be installed on the device
	 */
	@Override
	public boolean setAppInstallPkgNamePolicies(Map<String, String> value) {
		boolean bResult = true;
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try {
			// This admin's lists are cleared first, so the map replaces earlier policy rather than
			// merging. An empty map leaves both lists empty.
			clearAppPackageNameBlackAndWhiteLists();
			for (Map.Entry<String, String> pkg : value.entrySet()) {

				if (Boolean.parseBoolean(pkg.getValue()) == true) {
					// * with true adds nothing to the whitelist. * with any other value is
					// blacklisted as *.
					if (pkg.getKey().equals("*")) {
						// 3LHS will send all "*" for package name
						bResult &= true;
					} else {
						// policy enforcer will set allow apps to whitelist
						bResult &= mApplicationPolicy
								.addAppPackageNameToWhiteList(pkg.getKey());
					}
				} else {
					// policy enforcer will set deny apps to blacklist
					bResult &= mApplicationPolicy
							.addAppPackageNameToBlackList(pkg.getKey());
				}
			}
		} catch (SecurityException e) {
			bResult = false;
			Log.warning(e);
		}
		return bResult;
	}

	/**
	 * set white list and black list for public key and Fingerprint of the apps that are allowd to be installed in Android
	 * @param value package public key or fingerprint
	 * @return
	 */
	@Override
	public boolean setAppInstallPubkeyPolicies(Map<String, String> value) {
		// we do not support it in SAFE api, just return true.
		return true;
	}

	/**
	 * set white list and black list for permission of the apps that can be installed in Android
	 */
	@Override
	public boolean setAppInstallPermissionPolicies(Map<String, String> value) {

		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();

		try {
			boolean bResult ;
			bResult = true;
			// Every current blacklisted permission is removed first. Then each permission whose
			// value is not "true" is blacklisted, so the map fully defines the blacklist.
			String[] blackList = mApplicationPolicy.getAppPermissionsBlackList();
			if (blackList != null) {
				for (String removePermission : blackList) {
					bResult &= mApplicationPolicy
						.removeAppPermissionFromBlackList(removePermission);
				}
			}
			for (Map.Entry<String, String> permission : value.entrySet()) {
				if (Boolean.parseBoolean(permission.getValue()) != true) {
					bResult &= mApplicationPolicy
						.addAppPermissionToBlackList(permission.getKey());
				}
			}
			return bResult;
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}	
		
	/******************************
	 * KEYSTORE/ENCTYPTION/EMM *
	 ******************************/

	/**
	 * set SD Card Encryption Required
	 */
	@Override
	@SuppressLint("NewApi")
	public void setSdEncryptionRequired(boolean requireSDEncryption) {
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();

		ComponentName deviceAdmin = new ComponentName(mContext,
				DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		// Password quality is adjusted before the requirement is written. When encryption is
		// required it is raised to at least alphanumeric. When it is not, it is reset from the
		// stored profile.
		ensurePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, requireSDEncryption);
		mSecurityPolicy.setRequireStorageCardEncryption(deviceAdmin, requireSDEncryption);
        // isSdEncrypted consults isSdEncryptionRequired, which reads back the requirement written
        // just above, so this check must stay after setRequireStorageCardEncryption. The
        // notification uses id 302, and the else branch cancels that same id. Repeated calls
        // therefore either replace or clear one notification.
        if (requireSDEncryption && !isSdEncrypted(mContext)) {
          Intent notificationIntent = new Intent("android.app.action.START_SDCARD_ENCRYPTION");
          Resources r = mContext.getResources();
          String title = r.getString(R.string.sd_encrypt_notify_title);
          String text = r.getString(R.string.sd_encrypt_notify_text);

          // FLAG_CANCEL_CURRENT discards an earlier PendingIntent with request code 0 for this
          // intent before creating the new one. FLAG_IMMUTABLE matters because Android 12 and
          // later targets reject PendingIntents that declare no mutability.
          PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
              notificationIntent,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

          Notification notification = new NotificationCompat.Builder(mContext)
                  .setPriority(1)
                  .setSmallIcon(android.R.drawable.ic_dialog_alert)
                  .setContentTitle(title).setContentText(text)
                  .setOngoing(true)
                  .setAutoCancel(false)
                  .setContentIntent(contentIntent)
                  .build();

          Notifier.getInstance().postNotification(mContext, 302, notification);
        } else{
          Notifier.getInstance().cancelStoredNotification(302);
        }
	}

	/**
	 * set internal Data Encryption Required
	 */
	@Override
	public void setDataEncryptionRequired(boolean requireDataEncryption) {

		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		ComponentName deviceAdmin = new ComponentName(mContext,
				DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		try {
			mSecurityPolicy.setRequireDeviceEncryption(deviceAdmin,
					requireDataEncryption);
		} catch(SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * check if SD Card is encrypted; when encryption is required, an unmounted
	 * removable volume counts as encrypted and a mounted one does not
	 */
	@Override
	public boolean isSdEncrypted(Context context) {
		// The platform's own answer wins when it reports encryption. Otherwise, and only while
		// encryption is required, removable volumes decide. Any mounted removable volume gives
		// false. One or more removable volumes, all unmounted, give true. No removable volume at
		// all gives false.
		boolean sdDecrypt = false;
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		sdDecrypt = mSecurityPolicy.isExternalStorageEncrypted();
		if (!sdDecrypt && isSdEncryptionRequired()) {
			// check if external card is decrypted
			StorageVolumes sV = new StorageVolumes(context);
			for (StorageVolumeInfo vol : sV) {
				if (vol.isRemovable()) {
					if (Environment.MEDIA_MOUNTED.equals(vol.getState())) {
						sdDecrypt = false;
						break;
					}
					sdDecrypt = true;
				}
			}
		}
		return sdDecrypt;
	}
	
	/**
	 * check if SD encryption is required
	 */
	@Override
	public boolean isSdEncryptionRequired() {
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		ComponentName deviceAdmin = new ComponentName(mContext,
				DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		return mSecurityPolicy.getRequireStorageCardEncryption(deviceAdmin);
	}

	/**
	 * check if internal data is encrypted
	 */
	@Override
	public boolean isDataEncrypted() {
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		return mSecurityPolicy.isInternalStorageEncrypted();
	}

	/**
	 * check if Data encryption is required
	 */
	@Override
	public boolean isDataEncryptionRequired() {

		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		ComponentName deviceAdmin = new ComponentName(mContext,
				DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		return mSecurityPolicy.getRequireDeviceEncryption(deviceAdmin);
	}

	/**
	 * check package is encrypted
	 */
	@Override
	public boolean isPackageEncrypted(String packageName) {
		/*
		 * EDM SAFE implementation cannot support this feature yet 
		 * */
		return false;
	}
	@Override
	/**
	 * check package encryption is required
	 */
	public boolean isPackageEncryptionRequired(String packageName) {
		/*
		 * EDM SAFE implementation cannot support this feature yet 
		 * */
		return false;
	}

	/**
	 * set package encryption required (if enable, need encryption)
	 */
	@Override
	public void encryptPackage(String packageName, boolean removePackage, boolean requireKillApplication) throws NoSuchMethodException {
		throw new NoSuchMethodException(
				"SAFE is not supporting encryptPackage feature.");
	}

	/**
	 * get Gid for a package
	 */
	@Override
	public int[] getPackageGids(String packageName) {
		// Samsung doesn't support getting the GIDs from the SAFE API,
		// so they should not need to query for them.
		return null;
	}

	/**
	 * get NFC state
	 */
	@Override
	public int getNfcState(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		if (mRestrictionPolicy.isNFCEnabled())
			return 1;
		else
			return 0;
	}

	/**
	 * set NFC state
	 */
	@Override
	public void setNfcState(int nfcState) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		// since 1 means enable
		boolean bEnable = (nfcState == 1);
		try {
			boolean bResult = mRestrictionPolicy.setEnableNFC(bEnable);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "NFC state to " + (nfcState == 1 ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}
	
	/**
	 * get wifi state
	 */
	@Override
	public int getWifiState() {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		if (mRestrictionPolicy.isWiFiEnabled(false))
			return 1;
		else
			return 0;
	}

	/**
	 * set wifi state 
	 */
	@Override
	public void setWifiState(int wifiState) {
		
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		// since 0 means disable
		boolean bEnable = (wifiState != 0);
		try {
			boolean bResult = mRestrictionPolicy.setWiFiState(bEnable);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "Wifi state to " + (wifiState == 0 ? "false" : "true"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * clear the data field for a package
	 */
	@Override
	public boolean clearApplicationUserData(String packageName) {
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		boolean bResult;
		// True whenever no SecurityException is thrown, even if the wipe itself reported failure.
		// The outcome is only logged.
		try {
			bResult = mApplicationPolicy.wipeApplicationData(packageName);
			Log.debug(" Wipe the data of an application package is "
					+ (bResult ? "Success !!!" : "Failure !!!"));
			return true;
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}

	/**
	 * set whether ADB can be blocked
	 */
	@Override
	public void blockAdb(boolean adbDisabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bUSBDebugging = !adbDisabled;
		try {
			boolean bResult = mRestrictionPolicy
					.setUsbDebuggingEnabled(bUSBDebugging);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "USB debugging to " + (!adbDisabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * check if adb is blocked
	 */
	@Override
	public boolean isAdbBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bResult = mRestrictionPolicy.isUsbDebuggingEnabled();
		return !bResult;
	}

	/**
	 * Set the Wifi SSID filters
	 */
	@Override
	public void setSsidFilter(List<String> values) {

		try {
			// Both SSID lists are cleared first, so the call replaces any earlier filter. With an
			// empty list nothing else happens and the activation state is left as it was.
			mEDM.getWifiPolicy().clearWifiSsidsFromBlackList();
			mEDM.getWifiPolicy().clearWifiSsidsFromWhiteList();
			if (!values.isEmpty()) {
				List<String> list = new ArrayList<String>();
				// The given SSIDs are whitelisted and * is blacklisted, which blocks every other
				// network. Restriction is switched on only if both list updates succeeded.
				list.add("*");
				boolean bResult = mEDM.getWifiPolicy().addWifiSsidsToWhiteList(
						values);
				if (bResult) {
					bResult = bResult
							& mEDM.getWifiPolicy()
									.addWifiSsidsToBlackList(list);
				}
				if (bResult) {
					Log.debug("Successfully set Wifi Lock list");
					mEDM.getWifiPolicy().activateWifiSsidRestriction(true);
				} else {
					Log.debug("Failed to set Wifi Lock list");
				}
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	/**
	 * check if ssid is allowed 
	 */
	@Override
	public boolean isSsidAllowed(String ssid) {
		// Only this admin's blacklist entries count, compared exactly. The * entry written by
		// setSsidFilter therefore matches only an SSID literally named *.
		boolean bSsidAllowed = true;
		List<WifiControlInfo> blackList = mEDM.getWifiPolicy()
				.getWifiSsidsFromBlackLists();
		Iterator<WifiControlInfo> listIterator = blackList.iterator();
		while (listIterator.hasNext()) {
			WifiControlInfo mWifiControlInfo = listIterator.next();
			if (!mWifiControlInfo.adminPackageName.equals(mContext
					.getPackageName())) {
				continue;
			}
			for (String entry : mWifiControlInfo.entries) {
				if (entry.equals(ssid)) {
					bSsidAllowed = false;
					return bSsidAllowed;
				}
			}
		}
		return bSsidAllowed;
	}

	/**
	 * set Authentication Request
	 */
	@Override
	public String setAuthenticationRequest(String bCommand)
			throws NoSuchMethodException {
		// Unsupported
		throw new NoSuchMethodException(
				"SAFE is not supporting setAuthenticationRequest feature.");

	}

	/**
	 * get Authentication Request
	 */
	@Override
	public String getAuthenticationRequest() throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting getAuthenticationRequest feature.");
	}

	/**
	 * set Authentication Response
	 */
	@Override
	public void setAuthenticationResponse(String val, String bCommand)
			throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting setAuthenticationResponse feature.");
	}

	/**
	 * get Authentication Response
	 */
	@Override
	public String getAuthenticationResponse(String bCommand)
			throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting getAuthenticationResponse feature.");
	}

	/**
	 * check signature
	 */
	@Override
	public boolean checkSignature(int pid) throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting checkSignature feature.");
	}

	/**
	 * block USB
	 */
	@Override
	public void blockUsb(boolean usbDisabled) {
		boolean bResult = false;
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		// Unlike the other setters, a SecurityException here is not caught and reaches the caller.
		bResult = mRestrictionPolicy.setUsbMassStorage(!usbDisabled);
		Log.debug((bResult ? "Set " : "Unable to set ") + "USB mass storage to be " + (usbDisabled ? "blocked" : "unblocked"));
	}

	/**
	 * check if USB is blocked
	 * @param context
	 */
	@Override
	public boolean isUsbBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM.getRestrictionPolicy();
		return !mRestrictionPolicy.isUsbMassStorageEnabled(false);
	}

	/**
	 * prevent or allow removal of this admin app
	 */
	@Override
	public void lockAdmin(boolean lock) {
		// A locked admin is one that cannot be removed.
		mEDM.setAdminRemovable(!lock);
	}

	/**
	 * check if the admin app is locked against removal
	 */
	@Override
	public boolean isAdminLocked() {
		return !mEDM.getAdminRemovable();
	}

	/**
	 * set delay of receiving OTA update message
	 */
	@Override
	public void setOtaDelay(int delay) throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting setOtaDelay feature.");
	}

	/**
	 * get delay of receiving OTA update message
	 */
	@Override
	public int getOtaDelay(Context context) throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting getOtaDelay feature.");
	}

	/**
	 * set clipboard of device securely
	 */
	@Override
	public void setSecureClipboard(List<String> allowedApps)
			throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting setSecureClipboard feature.");
	}

	/**
	 * clear package permissions for package
	 */
	@Override
	public void clearPackagePermissions() {
		mEDM.getApplicationPermissionControlPolicy();
	}

	/**
	 * set package scanner (enable scan malicious apps on the device)
	 */
	@Override
	public void setPackageScanner(String packageName, boolean scanState,
			int timeInterval) throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting setPackageScanner feature.");
	}

	/**
	 *  get package scanner
	 */
	@Override
	public String[] getPackageScanner() throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting getPackageScanner feature.");
	}

	/**
	 * complete package scan
	 */
	@Override
	public void completePackageScan(int mdmPackageScanId,int scanResult) throws NoSuchMethodException {
		// Samsung doesn't support this API
		throw new NoSuchMethodException(
				"SAFE is not supporting completePackageScen feature.");		
	}

	/**
	 * Disable Tethering, it is device-wide setting.
	 */
    @Override
	public void blockTethering(boolean tetheringDisabled ) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bTethering = !tetheringDisabled;
		try {
			boolean bResult = mRestrictionPolicy.setTethering(bTethering);
			// The log prints the requested block state, so "tethering to true" means tethering is
			// blocked.
			Log.debug((!bResult ? "Failed to set " : "Set ") + "tethering to " + (tetheringDisabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

    /**
     * check if tethering is blocked
     * @param context
     */
	@Override
	public boolean isTetheringBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isTetheringEnabled();
	}

	/**
	 * Disable ScreewnShot
	 */
    @Override
	public void blockScreenshot(boolean screenshotDisabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bScreenCapture = !screenshotDisabled;
		try {
			boolean bResult = mRestrictionPolicy.setScreenCapture(bScreenCapture);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "ScreenShot to " + (screenshotDisabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

    /**
     * check if screenshot is blocked
     * @param context
     */
	@Override
	public boolean isScreenshotBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isScreenCaptureEnabled(false);
	}

	/**
	 *  lock APN so that user/app can't change APN
	 */
    @Override
	public void lockApn (boolean apnLockNeeded) throws NoSuchMethodException {
		// SAFE does not support this feature
		throw new NoSuchMethodException("SAFE is not supporting lockApn feature.");
    }

    /**
     * check if apn is locked
     * @param context
     */
    @Override
    public boolean isApnLocked(Context context) {
    	//SAFE does not support this feature, return false.
    	return false;
    }

    
    public void convert3LMApnToSAFEApnSettings(
			Map<String, String> addApnParamsMap, ApnSettings samsungApnSettings) {

		// Keys match case-insensitively and unknown keys are ignored. An empty port or authtype
		// becomes 0, and a non-numeric one throws NumberFormatException after the fields visited
		// so far have already been copied. mmsport stays a string.
		Iterator<Map.Entry<String, String>> it = addApnParamsMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> apnMap = (Map.Entry<String, String>) it
					.next();
			String key = (String) apnMap.getKey();
			String value = (String) apnMap.getValue();
			if (key.equalsIgnoreCase("apn")) {
				samsungApnSettings.apn = value;
			} else if (key.equalsIgnoreCase("mcc")) {
				samsungApnSettings.mcc = value;
			} else if (key.equalsIgnoreCase("mnc")) {
				samsungApnSettings.mnc = value;
			} else if (key.equalsIgnoreCase("name")) {
				samsungApnSettings.name = value;
			} else if (key.equalsIgnoreCase("proxy")) {
				samsungApnSettings.proxy = value;
			} else if (key.equalsIgnoreCase("port")) {
				if (value.length() == 0)
					value = "0";
				int temp = Integer.parseInt(value);
				samsungApnSettings.port = temp;
			} else if (key.equalsIgnoreCase("server")) {
				samsungApnSettings.server = value;
			} else if (key.equalsIgnoreCase("user")) {
				samsungApnSettings.user = value;
			} else if (key.equalsIgnoreCase("password")) {
				samsungApnSettings.password = value;
			} else if (key.equalsIgnoreCase("mmsc")) {
				samsungApnSettings.mmsc = value;
			} else if (key.equalsIgnoreCase("mmsproxy")) {
				samsungApnSettings.mmsProxy = value;
			} else if (key.equalsIgnoreCase("mmsport")) {
				samsungApnSettings.mmsPort = value;
			} else if (key.equalsIgnoreCase("authtype")) {
				if (value.length() == 0)
					value = "0";
				int temp = Integer.parseInt(value);
				samsungApnSettings.authType = temp;
			} else if (key.equalsIgnoreCase("type")) {
				samsungApnSettings.type = value;
			}
		}
	}

    /**
	 * add_APN
	 */
	@Override
	public void addApn(Map<String, String> addApnParamsMap) {

		ApnSettingsPolicy mApnSettingsPolicy = mEDM.getApnSettingsPolicy();

		ApnSettings mApnSettings; // 3LHS APN
		boolean UpdateExisting = false;
		Log.debug(addApnParamsMap.toString());

		// The first key equal to name, ignoring case, selects an existing APN to update in place.
		// Without such a key or a matching APN, a new one is created.
		Iterator<Map.Entry<String, String>> it = addApnParamsMap.entrySet()
				.iterator();
		mApnSettings = null;
		while (it.hasNext()) {
			Map.Entry<String, String> apnMap = (Map.Entry<String, String>) it
					.next();
			String key = (String) apnMap.getKey();
			String value = (String) apnMap.getValue();
			if (key.compareToIgnoreCase("name") == 0) {
				mApnSettings = findApnByName(value);
				break;
			}
		}
		if (mApnSettings != null) {
			// UPDATE
			UpdateExisting = true;
		} else {
			// ADD
			mApnSettings = new ApnSettings();
			UpdateExisting = false;
		}
		convert3LMApnToSAFEApnSettings(addApnParamsMap, mApnSettings);
		if (UpdateExisting == true) {
			mApnSettingsPolicy.updateApnSettings(mApnSettings);
		} else {
			mApnSettingsPolicy.createApnSettings(mApnSettings);
		}
	}
    
    /**
	 * this will clear all APN
	 */
    @Override
	public void clearApn() {
		ApnSettingsPolicy mApnSettingsPolicy = mEDM.getApnSettingsPolicy();
		List<ApnSettings> allApns = mApnSettingsPolicy.getApnList();
		if(allApns != null){
			for(ApnSettings apns:allApns){
				if(apns.id > 1){
					//Only delete APNs with an id greater than 1.
					mApnSettingsPolicy.deleteApn(apns.id);
				}
			}
		}
	}

    /**
     * restore default APNs
     */
    @Override
	public void restoreDefaultApns() throws NoSuchMethodException {
		// SAFE does not support this feature
		throw new NoSuchMethodException (
				"SAFE is not supporting restoreDefaultApns feature.");
    }

    /**
     * find APN by name
     * @param apnName
     */
    public ApnSettings findApnByName(String apnName) {
		ApnSettingsPolicy mApnSettingsPolicy = mEDM.getApnSettingsPolicy();
		List<ApnSettings> allApns = mApnSettingsPolicy.getApnList();
		if (allApns != null) {
			Iterator<ApnSettings> listIterator = allApns.iterator();
			while (listIterator.hasNext()) {
				ApnSettings mApnSettings = listIterator.next();
				// Names compare case-insensitively and the first match in list order is returned.
				if (mApnSettings.name.equalsIgnoreCase(apnName)) {
					return mApnSettings;
				}
			}
		}
		return null;
	}
    
    /**
     * Disable the native browser
     */
    @Override
	public void disableNativeBrowser(boolean disabled){
		
		ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
		if(disabled){
			applicationPolicy.disableAndroidBrowser(); 
		}else{
			applicationPolicy.enableAndroidBrowser();
		}
	}
    
    /**
     * check if native browser is disabled
     */
    @Override
	public boolean isNativeBrowserDisabled(){
		// Disabled is inferred from the installation flag of com.android.browser, not from the
		// disable call. Play Store below uses com.android.vending the same way.
		return !mEDM.getApplicationPolicy().getApplicationInstallationEnabled(
				"com.android.browser");
    }
    
    /**
     * check if multi user is enabled
     */
	@Override
	public boolean getMultiUserEnabled() {
		return false;
	}
	
	/**
	 * set multi user enabled
	 */
	@Override
	public void setMultiUserEnabled(boolean mIsEnabled)
			throws NoSuchMethodException {
		throw new NoSuchMethodException(
				"SAFE is not supporting setMultiUserEnabled feature.");
	}

	@Override
	public void blockFactoryReset(boolean factoryResetProtected) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bFactoryReset = !factoryResetProtected;
		try {
			boolean bResult = mRestrictionPolicy.allowFactoryReset(bFactoryReset);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "FactoryReset to " + (factoryResetProtected ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
	}

	@Override
	public boolean isFactoryResetBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isFactoryResetAllowed();
	}

	@Override
	public void blockSDCard(boolean disabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bSdCard = !disabled;
		try {
			boolean bResult = mRestrictionPolicy.setSdCardState(bSdCard);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "SDCard to " + (disabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}		
	}

	@Override
	public boolean isSDCardBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isSdCardEnabled();
	}

	@Override
	public void blockUnapprovedApps(boolean disabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean bAllowNonMarketApps = !disabled;
		try {
			boolean bResult = mRestrictionPolicy.setAllowNonMarketApps(bAllowNonMarketApps);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "Unapproved app installation to " + (disabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}		
	}

	@Override
	public boolean isUnapprovedAppsBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isNonMarketAppAllowed();
	}

	@Override
	public void blockUsbKies(boolean disabled) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		boolean	bUsb = !disabled;
		try {
			boolean bResult = mRestrictionPolicy.setUsbMediaPlayerAvailability(bUsb);
			Log.debug((!bResult ? "Failed to set " : "Set ") + "USB KIES to " + (disabled ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}		
	}

	@Override
	public boolean isUsbKiesBlocked(Context context) {
		RestrictionPolicy mRestrictionPolicy = mEDM
				.getRestrictionPolicy();
		return !mRestrictionPolicy.isUsbMediaPlayerAvailable(false);
	}

	@Override
	public void blockGooglePlayStore(boolean disabled) {
		ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
		if (disabled) {
			applicationPolicy.disableAndroidMarket();
		} else {
			applicationPolicy.enableAndroidMarket();
		}
		
	}

	@Override
	public boolean isGooglePlayStoreBlocked(Context context) {
		return !mEDM.getApplicationPolicy().getApplicationInstallationEnabled(
				"com.android.vending");
	}

	/**
	 * configure the wifi profile
	 */
	@Override
	public boolean configureWifi(String ssid, int securityType, String password,
			String eapOuterIdentity, String eapInnerIdentity) {
		boolean bResult = false;
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();

		// For EAP the outer identity is appended, e.g. EAP-PEAP. That is why the WEP and PSK
		// equality tests below fail for it and the contains test picks it up. NONE sets no key at
		// all.
		String linkSecurity = getWifiSecurityString(securityType);

		if (linkSecurity.equals("EAP")){
			linkSecurity = linkSecurity + "-" + eapOuterIdentity;
		}

	    try {
			if (mWifiPolicy.setNetworkSSID(ssid)) {
				bResult = mWifiPolicy.setNetworkLinkSecurity(ssid,
						linkSecurity);
				// WEP uses key slot 1: the slot is selected, then key 1 is overwritten with the
				// given password.
				if (linkSecurity.equals("WEP")) {
					// 1st param is WEP key ID
					bResult = bResult
							& mWifiPolicy.setNetworkWEPKeyId(ssid, 1);
					// overwrite the ID 1 WEP key to new given key value
					bResult = bResult
							& mWifiPolicy.setNetworkWEPKey1(ssid,
									password);
				} else if (linkSecurity.equals("PSK")) {
					bResult = bResult
							& mWifiPolicy.setNetworkPSK(ssid,
									password);
				} else if (linkSecurity.contains("EAP")) {
					bResult = bResult
							& mWifiPolicy.setNetworkPhase2(ssid, eapInnerIdentity);
				}
				if (bResult)
					Log.debug("configureWifi is Successful for ssid ="
						+ ssid);
				else
					Log.debug("configureWifi is Failed for ssid = " + ssid);
			} else {
				Log.debug("configureWifi network failed for ssid = " + ssid);
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}
	
    /**
     * Maps agent security type IDs to policy strings. Type 2 gives PSK, 3 and 4 give EAP,
     * and any unlisted value falls back to PSK.
     */
    private String getWifiSecurityString(int securityType) {
		String linkSecurity = "PSK";

	    /*
	     * Map agent security type IDs to SAFE string-IDs
	     */
	    switch (securityType) {
	    case 0: // Unsecured
	      linkSecurity = "NONE";
	      break;
	    case 1: // WEP
	      linkSecurity = "WEP";
	      break;
	    case 2: // WPA/WPA2-Passphrase
	      linkSecurity = "PSK";
	      break;
	    case 3: // WPA/WPA2-Enterprise
	    	linkSecurity = "EAP";
	    	break;
	    case 4: // Any Available Secure
	      linkSecurity = "EAP";
	      break;
	    }
	    return linkSecurity;
    }
	
	@Override
	public boolean configureEnterpriseWifi(String ssid, String linkSecurity, String eapMethod, byte[] certificate, String certAlias, String password) {
		boolean bResult = true;
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();
		try {
			// Work proceeds only while the credential storage status equals 1. Any other status
			// returns false without touching the network.
			if (1 == mSecurityPolicy
					.getCredentialStorageStatus()) {
				// If the alias certificate is already in certificate store, it will be removed and input certificate will be installed to the store.
				mSecurityPolicy.removeCertificate(certAlias, "USRCERT_");
				mSecurityPolicy.removeCertificate(certAlias, "CACERT_");
			
				// The same alias is later used as client certificate, private key and CA
				// certificate. Network settings are written only when both the install and
				// setNetworkSSID succeed.
				bResult = bResult & mSecurityPolicy.installCertificate(
					"PKCS12", certificate, certAlias,
					password);
				bResult = bResult & mWifiPolicy.setNetworkSSID(ssid);
				if (bResult) {
					bResult = bResult & mWifiPolicy.setNetworkLinkSecurity(ssid, linkSecurity);
					bResult = bResult & mWifiPolicy.setNetworkPhase2(ssid, eapMethod);
					bResult = bResult & mWifiPolicy.setNetworkClientCertificate(ssid, certAlias);
					bResult = bResult & mWifiPolicy.setNetworkPrivateKey(ssid, certAlias);
					bResult = bResult & mWifiPolicy.setNetworkCaCertificate(ssid, certAlias);
				}
			} else {
				Log.debug("Keystore is not ready to install the cert for SSID = " + ssid);
				bResult = false;
			}
			
			if (bResult) {
				Log.debug("configureEnterpriseWifi is Successful for ssid ="
					+ ssid);
				return bResult;
			}
			Log.debug("configureEnterpriseWifi is Failed for ssid = " + ssid);
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}
	
	@Override
	public boolean removeWifiConfiguration(String ssid) {
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();
		// The SSID is expected wrapped in one pair of quotes, e.g. "Office" becomes Office. An
		// argument shorter than two characters throws StringIndexOutOfBoundsException.
		ssid = ssid.substring(1, ssid.length() - 1);
		try {
			if (mWifiPolicy.getNetworkSSIDList().contains(ssid)) {
				if (mWifiPolicy.removeNetworkConfiguration(ssid))
					return true;
				else {
					Log.debug("Removing wifi configuration failed");
					return false;
				}
			} else {
				Log.debug("Wi-Fi network does not exist");
				return false;
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}
	
	@Override
	public boolean isWifiNetworkConfigured(String ssid) {
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();
		// We need to get the ssid without quotes, because the API adds and strips quotes.
		ssid = ssid.substring(1, ssid.length() - 1);
		try {
			if (mWifiPolicy.getNetworkSSIDList().contains(ssid))
				return true;
			else {
				Log.debug("Wi-Fi network does not exist");
				return false;
			}
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return false;
	}
	
	@Override
	public int addVpn(JSONObject vpnInfo ) {
		return 0;
	}

	@Override
	public boolean removeCertificate(String cert) {
		boolean bResult = false;
		SecurityPolicy mSecurityPolicy = mEDM.getSecurityPolicy();
		try {
			// Both prefixes are tried and their results ignored, so true means only that no
			// SecurityException was thrown, not that a certificate existed.
			mSecurityPolicy.removeCertificate(cert, "USRCERT_");
			mSecurityPolicy.removeCertificate(cert, "CACERT_");
			bResult = true;
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.braroria.dm.platform.DeviceAdminApi#lockWifiAdminProfiles(boolean)
	 */
	@Override
	public boolean lockWifiAdminProfiles(boolean bLock) {
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();
		boolean bAllowUserChanges = !bLock;
		boolean bResult = false;
		try {
			bResult = mWifiPolicy.setAllowUserPolicyChanges(bAllowUserChanges);
			Log.debug((!bResult ? "Failed to set " : "Set ")
					+ "blockWifiAdminPolicyChanges to "
					+ (bLock ? "true" : "false"));
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.braroria.dm.platform.DeviceAdminApi#isWifiAdminProfilesLocked()
	 */
	@Override
	public boolean isWifiAdminProfilesLocked() {
		WifiPolicy mWifiPolicy = mEDM.getWifiPolicy();
		boolean bResult = !mWifiPolicy.getAllowUserPolicyChanges();
		return bResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.braroria.dm.platform.DeviceAdminApi#addHomeShortcut(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean addHomeShortcut(String name, String path) {
		boolean bResult = false;
		ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
		try {
			bResult = applicationPolicy.addHomeShortcut(name, path);
			Log.debug((!bResult ? "Failed to " : " Success to ")
					+ "addHomeShortcut for package " + name);
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.braroria.dm.platform.DeviceAdminApi#removeHomeShortcut(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean removeHomeShortcut(String name, String path) {
		boolean bResult = false;
		ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
		try {
			bResult = applicationPolicy.deleteHomeShortcut(name, path);
			Log.debug((!bResult ? "Failed to " : " Success to ")
					+ "deleteHomeShortcut for package " + name);
		} catch (SecurityException e) {
			Log.warning(e);
		}
		return bResult;
	}

	@Override
	public Vector<Pair<String, JSONObject>> getEnterpriseAccounts() {
		return null;
	}

	/**
	 * Retrieve information about an AnyConnect VPN connection.
	 */
	@Override
	public Object getEnterpriseAnyConnectVPNConnection(String vpnName) {
		/*
		 * The connection type is always the "anyconnect" string.
		 * The connection name is the label, which is the vpnName input parameter.
		 */
		return mEDM.getEnterpriseVpnPolicy().getEnterpriseVpnConnection("anyconnect", vpnName);
	}

	/**
	 * Returns account details for the account matching the Domain, ServerURI
	 * and login name, or null if there is no such account.
	 */
	@Override
	public Object getEnterpriseActiveSyncEmailProfile(String accountName, String domain, String serverURI, String loginName) {
		ExchangeAccountPolicy mExchangeAccountPolicy = mEDM.getExchangeAccountPolicy();
		// accountName is not used; the account is found by domain, login and server URI, and a
		// negative id means none exists.
		long accountId = mExchangeAccountPolicy.getAccountId(domain, loginName, serverURI);
		if (accountId >= 0) {
			return mExchangeAccountPolicy.getAccountDetails(accountId);
		}
		return null;
	}
	
	/**** End of Methods Map to SAFE API ****/
	/*
	 * This is an internal function for retriving Exchange / Base64 certificate
	 * file
	 */
	private byte[] readCertFromSD(String certPath) {
		// certPath is relative to the external storage root. Any exception is logged and returns
		// null.
		File sdcard = Environment.getExternalStorageDirectory();
		File f = new File(sdcard, certPath);

		byte[] cert = null;
		try {
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			cert = new byte[(int) raf.length()];
			raf.read(cert);
			raf.close();
		} catch (Exception e) {
			Log.warning(e);
			cert = null;
		}
		return cert;
	}

	/**
	 * clear this admin's entries from the app package name black and white lists
	 */
	private void clearAppPackageNameBlackAndWhiteLists() {
		// Only entries owned by this admin are removed, and entries with no admin package are
		// skipped. The blacklist is cleared before the whitelist, so a SecurityException there
		// leaves the whitelist untouched.
		ApplicationPolicy mApplicationPolicy = mEDM.getApplicationPolicy();
		try{
			// clear app package name list from black list
			List<AppControlInfo> blackList = mApplicationPolicy
					.getAppPackageNamesAllBlackLists();
			if (blackList != null) {
				Iterator<AppControlInfo> listIterator = blackList.iterator();
				while (listIterator.hasNext()) {
					AppControlInfo mAppControlInfo = listIterator.next();
					if (mAppControlInfo.adminPackageName != null
							&& mAppControlInfo.adminPackageName
									.equals(mContext.getPackageName())) {
						for (String entry : mAppControlInfo.entries) {
							mApplicationPolicy
									.removeAppPackageNameFromBlackList(entry);
						}
					}
				}
			}
			// clear app package name list from white list
			List<AppControlInfo> whiteList = mApplicationPolicy
					.getAppPackageNamesAllWhiteLists();
			if (whiteList != null) {
				Iterator<AppControlInfo> listIterator = whiteList.iterator();
				while (listIterator.hasNext()) {
					AppControlInfo mAppControlInfo = listIterator.next();
					if (mAppControlInfo.adminPackageName != null
							&& mAppControlInfo.adminPackageName
									.equals(mContext.getPackageName())) {
						for (String entry : mAppControlInfo.entries) {
							mApplicationPolicy
									.removeAppPackageNameFromWhiteList(entry);
						}
					}
				}
			}
		} catch(SecurityException e){
			Log.warning(e);
		}
	}

	/**
	 * Sets the correct password quality level for the given encryption Instead
	 * of setting a password quality of 'requiring' of digits numbers and
	 * complex letters, we set a minimum qualilty that doesn't interrupt any
	 * policies that are currently set
	 * 
	 * @param encryption
	 */
	private void ensurePasswordQuality(int qualityFromDevicePolicyManager, boolean encryption) {

		ComponentName deviceAdmin = new ComponentName(mContext, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
		DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
		
		// With encryption on, the quality is only ever raised, never lowered. For example,
		// ALPHABETIC (0x40000) is raised to ALPHANUMERIC (0x50000), while COMPLEX (0x60000) is
		// left alone.
		if (encryption == true) {
			int currentPasswordQuality = dpm.getPasswordQuality(deviceAdmin);
			if (currentPasswordQuality < qualityFromDevicePolicyManager) {
				dpm.setPasswordQuality(deviceAdmin, qualityFromDevicePolicyManager);
			}
		} else {
			// With encryption off, the quality is overwritten with the profile value, even if
			// another policy had raised it. The stored int indexes Quality.values(), so it must be
			// a valid ordinal of that enum. The fallback is UNSPECIFIED.getValue().
			SharedPreferences sharedPref = AdministrationPreferences.pwdAndWipePreferences(mContext);
			int qualityFromProfile = sharedPref.getInt(AdministrationPreferences.pwdQualityKey,
					PasswordRestrictions.Quality.UNSPECIFIED.getValue());
			
			// Convert from PasswordRestrictions quality value to Android value for the DPM
			dpm.setPasswordQuality(deviceAdmin, CommandExecutorUtils.converttoAndroidPasswordQuality(PasswordRestrictions.Quality.values()[qualityFromProfile]));
		}
		
	}

	
	/**
	 * Gets all Android Exchange Accounts for the default email application.
	 */
	public ExchangeAccountConfigObject[] getExchangeAccounts() {
	    ExchangeAccountPolicy mExchangeAccountPolicy = mEDM.getExchangeAccountPolicy();
		Account[] mAccounts = null;
		ExchangeAccountConfigObject[] eacoArray;

		try {
			// A SecurityException or a null result both end in an empty array below, so callers
			// cannot tell a denied call from having no accounts.
			mAccounts = mExchangeAccountPolicy.getAllEASAccounts();
		} catch (SecurityException e) {
			Log.warning(e);
		}

		if (mAccounts != null) {
			Log.debug("Retrieving Microsoft Exchange account detail"
					+ " succeeded! One or more accounts exist.");
		} else {
			mAccounts = new Account[0];
			Log.debug("No Microsoft Exchange accounts exist.");
		}

		// Build ExchangeAccountConfigObject and pull values from accounts list
		eacoArray = new ExchangeAccountConfigObject[mAccounts.length];
		// The inverse maps turn stored platform values back into agent names. For example, 15
		// becomes FIFTEEN_MINUTES and 3 becomes ONE_WEEK. A value missing from the map comes back
		// as null.
		Map<Integer, String> minutesInverse = inverseMap(minutesExchangeSyncMap);
        Map<Integer, String> daysInverse = inverseMap(daysExchangeSyncMap);
		for (int i = 0; i < mAccounts.length; i++) {
			ExchangeAccountConfigObject eaco = eacoArray[i] = new ExchangeAccountConfigObject();
			Account a = mAccounts[i];
			eaco.displayName = a.mDisplayName;
			eaco.email = a.mEmailAddress;
			eaco.emailNotificationVibrateAlways = a.mEmailNotificationVibrateAlways;
			eaco.emailNotificationVibrateWhenSilent = a.mEmailNotificationVibrateWhenSilent;
			eaco.defaultAccount = a.mIsDefault;
			eaco.peakDays = a.mPeakDays;
			eaco.peakEndTime = a.mPeakEndMinute;
			eaco.peakStartTime = a.mPeakStartMinute;
			eaco.peakSyncFrequency = minutesInverse.get(a.mPeakSyncSchedule);
			eaco.offPeakSyncFrequency = minutesInverse.get(a.mOffPeakSyncSchedule);
			eaco.protocolVersion = a.mProtocolVersion;
			eaco.syncCalendar = a.mSyncCalendar;
			eaco.periodCalendar = daysInverse.get(a.mSyncCalendarAge);
			eaco.syncContacts = a.mSyncContacts;
			eaco.syncTasks = a.mSyncTasks;
			eaco.syncNotes = a.mSyncNotes;
		}

		return eacoArray;
	}

	/**
	 * identifierKey names an account in the exchange_account_name_id_map preferences, and -1 means
	 * no account is stored under it. The return value is the account id after the action. After
	 * remove it is still the id that was just deleted.
	 */
	public long setExchangeAccount(String action, String identifierKey, ExchangeAccountConfigObject eaco) {
	    ExchangeAccountPolicy mExchangeAccountPolicy = mEDM.getExchangeAccountPolicy();
	    SharedPreferences prefs = AdministrationPreferences.getPreferences(mContext, EXCHANGE_ACCOUNT_NAME_ID_MAP_PREF);
		long accountId = prefs.getLong(identifierKey, -1L);
		
		Log.debug("accountId for " + identifierKey + " is " + accountId);
		
		if (action.equalsIgnoreCase("remove")) {
			if (accountId >= 0) {
				mExchangeAccountPolicy.deleteAccount(accountId);
                prefs.edit().remove(identifierKey).commit();
				mExchangeAccountPolicy.sendAccountsChangedBroadcast();
			}
		} else {
		    try {
		        eaco.fillNullValuesWithDefaults();
		        String serverAddress = eaco.serverAddress;
		        String easUser = eaco.easUser;
		        String easDomain = eaco.easDomain;
		        String email = eaco.email;
		        // Each lookup must find the exact, case-sensitive name in its map. An unknown name
		        // returns null, and unboxing it to int throws NullPointerException. The catch
		        // below logs that and skips the action.
		        int daysSyncEmail = daysExchangeSyncMap.get(eaco.syncLookback);
		        int minutesSyncSchedule = minutesExchangeSyncMap.get(eaco.syncInterval);
		        String signature = eaco.signature;
		        int peakStartTime = eaco.peakStartTime;
		        int peakEndTime = eaco.peakEndTime;
		        int peakDays = eaco.peakDays;
		        int offPeakSyncSchedule = minutesExchangeSyncMap.get(eaco.offPeakSyncFrequency);
		        int roamingSyncSchedule = roamingSyncScheduleMap.get(eaco.roamingSyncSchedule);
		        boolean vibrateWithEmail = eaco.emailNotificationVibrateAlways;
		        boolean vibrateWhenQuiet = eaco.emailNotificationVibrateWhenSilent;
		        int retrievalSize = retrivalSizeMap.get(eaco.retrivalSize);
		        int daysSyncCalendar = daysExchangeSyncMap.get(eaco.periodCalendar);
		        boolean syncContacts = eaco.syncContacts;
		        boolean syncCalendar = eaco.syncCalendar;
		        boolean syncTasks = eaco.syncTasks;
		        boolean syncNotes = eaco.syncNotes;
		        String easVersion = eaco.protocolVersion;
		        boolean defaultAccount = eaco.defaultAccount;
		        boolean useSSL = eaco.useSSL;
		        boolean useTLS = eaco.useTLS;
		        boolean acceptAllCerts = eaco.acceptAllCertificates;
		        
                if (action.equalsIgnoreCase("add")) {
                    // replace any account previously stored under this key
                    if (accountId >= 0) {
                        mExchangeAccountPolicy.deleteAccount(accountId);
                        prefs.edit().remove(identifierKey).commit();
                        mExchangeAccountPolicy.sendAccountsChangedBroadcast();
                        // Resetting to -1 makes a failed add return -1 rather than the id of the
                        // account that was just deleted.
                        accountId = -1;
                    }
                    // A pending account with the same email, user, domain and server is removed
                    // first, so the add does not collide with it.
                    mExchangeAccountPolicy.removePendingAccount(email, easUser, easDomain, serverAddress);
    		        // Without certificate data the short form is used, and it takes only email,
    		        // user, domain and server. Sync schedules, signature, SSL flags and the other
    		        // settings gathered above are not applied on this path.
    		        if (eaco.certificateData == null) {
    		            accountId = mExchangeAccountPolicy.addNewAccount(
    		                    email, easUser, easDomain, serverAddress, "");
    		        } else {
    		            accountId = mExchangeAccountPolicy.addNewAccount(eaco.displayName, 
                            email, 
                            easUser, 
                            easDomain, 
                            daysSyncEmail,
                            minutesSyncSchedule, 
                            false, 
                            easUser, 
                            easVersion, 
                            signature, 
                            vibrateWithEmail, 
                            vibrateWhenQuiet, 
                            serverAddress,
                            useSSL, 
                            useTLS, 
                            acceptAllCerts,
                            "", 
                            null, 
                            peakStartTime, 
                            peakEndTime, 
                            peakDays, 
                            offPeakSyncSchedule, 
                            roamingSyncSchedule, 
                            0, 
                            retrievalSize, 
                            daysSyncCalendar,
                            true, 
                            syncContacts?1:0, 
                            syncCalendar?1:0, 
                            eaco.certificateData.getBytes(), 
                            eaco.certificatePassword);
    		        }
    		        // Only a non-negative id is remembered under identifierKey, so a failed add
    		        // leaves no mapping. A later remove or update under that key then does
    		        // nothing.
    		        if (accountId >= 0) {
                        prefs.edit().putLong(identifierKey, accountId).commit();
    		            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
    		        }
                } else if (action.equalsIgnoreCase("update")) {
                    // Update never creates an account. Without a stored id for the key, the whole
                    // call only logs the lookup.
                    if (accountId >= 0) {
                        mExchangeAccountPolicy.setAccountBaseParameters(
                                easUser, easDomain, email, serverAddress, accountId);
                        mExchangeAccountPolicy.setAccountName(eaco.displayName, accountId);
                        mExchangeAccountPolicy.setAcceptAllCertificates(acceptAllCerts, accountId);
                        mExchangeAccountPolicy.setAlwaysVibrateOnEmailNotification(vibrateWithEmail, accountId);
                        if (defaultAccount)
                            mExchangeAccountPolicy.setAsDefaultAccount(accountId);
                        if (eaco.certificateData != null)
                            mExchangeAccountPolicy.setClientAuthCert(
                                    eaco.certificateData.getBytes(), 
                                    eaco.certificatePassword, accountId);
                        mExchangeAccountPolicy.setDataSyncs(syncCalendar, syncContacts, syncTasks, syncNotes, accountId);
                        mExchangeAccountPolicy.setPastDaysToSync(daysSyncEmail, accountId);
                        mExchangeAccountPolicy.setSyncPeakTimings(peakDays, peakStartTime, peakEndTime, accountId);
                        mExchangeAccountPolicy.setSSL(useSSL, accountId);
                    }
                }
		    } catch (Exception e) {
		        Log.warning(e);
		    }
		}

		return accountId;
	}
	
	private long setExchangeAccount(JSONObject exchangeMDMJson){
	    ExchangeAccountPolicy mExchangeAccountPolicy = mEDM.getExchangeAccountPolicy();
		long accountId = -1;
		
		// optString yields an empty string when profile_action is absent. That matches none of the
		// branches below, so the account is only looked up, never changed.
		String ProfileAction = exchangeMDMJson.optString("profile_action");
		try {
			String EASServer = exchangeMDMJson.getString("EAS Server");
			String EASUsername = exchangeMDMJson.getString("EAS Username");
			String EASDomain = exchangeMDMJson.getString("EAS Domain");
			String EASEmail = exchangeMDMJson.getString("EAS Email");
			
			// map the number of days to the index of the first step that covers it
			int daysSync = exchangeMDMJson.optInt("Sync previous days of email");
			int[] daysSyncEng = {0, 1, 3, 7, 14, 30};
			int index = 0;
			while ((index < daysSyncEng.length) && (daysSync > daysSyncEng[index])) {
				++index;
			}
			daysSync = index;
			
			boolean AlwaysVibrateOnEmailNotification = exchangeMDMJson.optBoolean("Always vibrate on mail notification");
			int ContactsSyncFlag = exchangeMDMJson.optBoolean("Sync Contacts") ? 1 : 0;
			int CalendarSyncFlag = exchangeMDMJson.optBoolean("Sync Calendar") ? 1 : 0;
			boolean SyncTasks = exchangeMDMJson.optBoolean("Sync Tasks");
			boolean SyncNotes = exchangeMDMJson.optBoolean("Sync Notes");
			boolean IsDefaultAccount = exchangeMDMJson.optBoolean("Default Account");
			
			accountId = mExchangeAccountPolicy.getAccountId(EASDomain, EASUsername, EASServer);
			// Use SSL is read with getBoolean before the action branch. A message without it
			// throws JSONException before any action runs, even for remove. The handler then logs
			// it and returns the id found by getAccountId.
			boolean Use_SSL = exchangeMDMJson.getBoolean("Use SSL");
			// create and recreate always build a fresh account and delete any existing match
			// first. created and update build one only when no account matches domain, user and
			// server.
			if (ProfileAction.equalsIgnoreCase("create") || ProfileAction.equalsIgnoreCase("recreate")
					|| (ProfileAction.equalsIgnoreCase("created") && accountId < 0)
					|| (ProfileAction.equalsIgnoreCase("update") && accountId < 0)){
				
				if (accountId >= 0){
					//Delete the Account
					mExchangeAccountPolicy.deleteAccount(accountId);
					mExchangeAccountPolicy.sendAccountsChangedBroadcast();					
				}
				
				JSONObject authenticationAPI = exchangeMDMJson.getJSONObject("Authentication Type");
				String authenticationTypeEntityType = authenticationAPI.getString("entityType");
				
				//Remove any pending accounts that had the same parameters from the Test Profile.
				mExchangeAccountPolicy.removePendingAccount(EASEmail, EASUsername, EASDomain, EASServer);
				// Only password authentication creates an account here. With cert auth, accountId
				// keeps the value from the earlier getAccountId lookup.
				if (authenticationTypeEntityType.equals("password auth")){
					accountId = mExchangeAccountPolicy.addNewAccount(EASEmail, EASUsername, EASDomain, EASServer, "");
				} else if (authenticationTypeEntityType.equals("cert auth")){
					// certificate authentication is not handled
				}
				
				if (accountId >= 0){
					//Success in adding the account
					mExchangeAccountPolicy.sendAccountsChangedBroadcast();
				}				
			} else if (ProfileAction.equalsIgnoreCase("update") && accountId >= 0){
				//Get the modified fields
				JSONObject modified_fields = exchangeMDMJson.optJSONObject(MODIFIED_FIELDS);
				// modified_fields is optional in the AccountInfo message. So check for null.
				if (modified_fields != null) {
					Iterator<String> i = modified_fields.keys();
					while (i.hasNext()) {
						String fieldName = i.next();
						if ( (fieldName.equals("Account Name"))) {
							mExchangeAccountPolicy.setAccountName(exchangeMDMJson.getString("Account Name"), accountId);
						} else if (fieldName.equals("Always vibrate on mail notification")){
							mExchangeAccountPolicy.setAlwaysVibrateOnEmailNotification(AlwaysVibrateOnEmailNotification, accountId);
						} else if (fieldName.equals("Default Account")){
							if (IsDefaultAccount)
								mExchangeAccountPolicy.setAsDefaultAccount(accountId);
						} else if (fieldName.equals("Sync Calendar") || fieldName.equals("Sync Contacts")
								|| fieldName.equals("Sync Tasks") || fieldName.equals("Sync Notes")){
							// The four sync flags are written together, so a change to any one of
							// them rewrites all four from the current message.
							mExchangeAccountPolicy.setDataSyncs(CalendarSyncFlag == 1, ContactsSyncFlag == 1, SyncTasks, SyncNotes, accountId);
						} else if (fieldName.equals("Sync previous days of email")){
							mExchangeAccountPolicy.setPastDaysToSync(daysSync, accountId);
						} else if (fieldName.equals("Use SSL")){
							mExchangeAccountPolicy.setSSL(Use_SSL, accountId);
						}
					}
				}				
			} else if (ProfileAction.equalsIgnoreCase("remove") && accountId >= 0) {
				//Delete the Account
				mExchangeAccountPolicy.deleteAccount(accountId);
				mExchangeAccountPolicy.sendAccountsChangedBroadcast();
			}
		} catch (JSONException e) {
			Log.warning("Exchange Server Policy missing required user" + " account information!", e);
		}
		
		return accountId;
	}
	
}
