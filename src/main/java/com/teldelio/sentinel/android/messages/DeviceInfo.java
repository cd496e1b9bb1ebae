/*
 * Takes a snapshot of the device's Bluetooth, build, device-policy, secure-setting, telephony,
 * Wi-Fi and vendor-reported state in one constructor pass, and getDigest turns those fields into a
 * SHA-256 fingerprint. The constructor queries each Android system service in turn. It then opens
 * a vendor agent API over an ORMLite helper, which fills the remaining build, OS and root fields,
 * and releases the helper in a finally block. Platform state codes are stored as readable names;
 * codes with no match are stored as decimal text or, for Bluetooth, left null. Because getDigest
 * hashes the fields in a fixed order, two snapshots have equal digests only when every hashed
 * value matches.
 */
package com.teldelio.sentinel.android.messages;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.CollectionUtils;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.braroria.dm.DeviceAdminComponent;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {
    /**
     * Algorithm name that getDigest passes to MessageDigest.getInstance.
     */
    private static final transient String SHA256 = "SHA-256";

    /**
     * Settings.Secure key read for the Bluetooth address on SDK 23 and later.
     */
    private static final String SECURE_SETTINGS_BLUETOOTH_ADDRESS =
            "bluetooth_address";

    /**
     * Identifier supplied by the caller; getDigest hashes it even when policy fields are excluded.
     */
    public String profileId;
    /**
     * Active device admins, each as the "package/class" text from ComponentName.flattenToString.
     */
    public List<String> devicePolicyAdmins;
    /**
     * Stays 0 unless the admin component reports active and the platform call returns without
     * throwing.
     */
    public int devicePolicyCurrentFailedPasswordAttempts;
    public int devicePolicyMaximumFailedPasswordsForWipe;
    public long devicePolicyMaximumTimeToLock;
    public int devicePolicyPasswordMaximumLength;
    public int devicePolicyPasswordMinimumLength;
    public int devicePolicyPasswordQuality;
    public boolean devicePolicyCameraDisabled;
    public long devicePolicyPasswordExpiration;
    public long devicePolicyPasswordExpirationTimeout;
    public int devicePolicyPasswordHistoryLength;
    public int devicePolicyPasswordMinimumLetters;
    public int devicePolicyPasswordMinimumLowerCase;
    public int devicePolicyPasswordMinimumNonLetter;
    public int devicePolicyPasswordMinimumNumeric;
    public int devicePolicyPasswordMinimumSymbols;
    public int devicePolicyPasswordMinimumUpperCase;
    public boolean devicePolicyStorageEncryption;
    public int devicePolicyStorageEncryptionStatus;

    /**
     * Taken from element 0 of the array filled by the vendor applyPolicies call, not from any
     * Android API.
     */
    public boolean rootAvailable;
    /**
     * Each setting field holds the Settings.Secure integer, or -1 when the key is absent.
     */
    public int settingBluetoothOn;
    public int settingAdbEnabled;

    public int settingDataRoaming;
    public int settingInstallNonMarketApps;
    public int settingWifiOn;

    public String bluetoothAddress;
    public String bluetoothName;
    /**
     * One of OFF, ON, TURNING_OFF or TURNING_ON; null when the adapter reports any other state.
     */
    public String bluetoothState;

    public String buildBoard;
    public String buildBootloader;
    public String buildBrand;
    public String buildCpuAbi;
    public String buildCpuAbi2;
    /**
     * buildDevice, buildManufacturer, buildModel, buildProduct, buildRadio and buildSerial are
     * filled from the vendor DeviceInfo2, not from Build.
     */
    public String buildDevice;
    public String buildDisplay;
    public String buildFingerprint;
    public String buildHardware;
    public String buildId;
    public String buildManufacturer;
    public String buildModel;
    public String buildProduct;
    public String buildRadio;
    public String buildSerial;
    public String buildTags;
    public String buildType;

    public String telephonyDeviceId;
    public String telephonyDeviceSoftwareVersion;
    public boolean telephonyIsRoaming;
    public String telephonyLine1Number;
    public String telephonyNetworkOperator;
    public String telephonyNetworkOperatorName;
    /**
     * Holds a constant name such as GSM, or the raw phone type code as decimal text when no case
     * matches.
     */
    public String telephonyPhoneType;
    public String telephonySimOperator;
    public String telephonySimOperatorName;
    public String telephonySimSerialNumber;
    /**
     * Holds a constant name such as READY, or the raw SIM state code as decimal text when no case
     * matches.
     */
    public String telephonySimState;
    public String telephonySubscriberId;

    /**
     * osName, osVersion and platformType are copied from the vendor fields osName, kernelVersion
     * and osDescription.
     */
    public String osName;
    public String osVersion;
    public String platformType;

    /**
     * Only the codename and incremental come from Build.VERSION; the release, release name and SDK
     * level come from the vendor DeviceInfo2.
     */
    public String versionCodename;
    public String versionIncremental;
    public String versionRelease;
    public String versionReleaseName;
    public int versionSdk;

    public String wifiBssid;
    public boolean wifiHiddenSsid;
    /**
     * Dotted-quad text built from the packed integer in WifiInfo.
     */
    public String wifiIpAddress;
    public String wifiMacAddress;
    public String wifiSsid;
    public String wifiState;

    /**
     * Text of the vendor getDeviceStatus() result.
     */
    public String vendorInfo;

    /**
     * Leaves every field at its Java default and queries no system service.
     */
    protected DeviceInfo() {
    }
    /**
     * Reads every source synchronously on the calling thread through the application context. An
     * exception from a system service or from the vendor API leaves the constructor, except the
     * NullPointerException caught around the failed-attempt count.
     */
    public DeviceInfo(final Context context, String profileId) {
        Context appContext = context.getApplicationContext();

        // Bluetooth information
        BluetoothAdapter bluetoothAdapter =
            BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so fixed values are stored and
        // getDigest sees the same input on every call.
        if (bluetoothAdapter == null) {
            this.bluetoothAddress = "";
            this.bluetoothName    = "";
            this.bluetoothState   = "OFF";
        } else {
            // From Android 6.0 (SDK 23) the adapter no longer hands apps the hardware address, so
            // the address is read from the secure setting instead.
            if (Build.VERSION.SDK_INT >= 23){
                this.bluetoothAddress = Settings.Secure.getString(appContext.getContentResolver(), SECURE_SETTINGS_BLUETOOTH_ADDRESS);
            }else{
                this.bluetoothAddress = bluetoothAdapter.getAddress();
            }
            this.bluetoothName    = bluetoothAdapter.getName();

            // Converts the adapter's state code to a name; an unlisted code falls to default and
            // leaves bluetoothState null, which getDigest hashes as an empty string.
            switch (bluetoothAdapter.getState()) {
            case BluetoothAdapter.STATE_OFF: {
                this.bluetoothState   = "OFF";
                break;
            }
            case BluetoothAdapter.STATE_ON: {
                this.bluetoothState   = "ON";
                break;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {
                this.bluetoothState   = "TURNING_OFF";
                break;
            }
            case BluetoothAdapter.STATE_TURNING_ON: {
                this.bluetoothState   = "TURNING_ON";
                break;
            }
            default: {
                // Expected cases already handled.
                break;
            }}
        }

        // Build related information
        this.buildBoard       = Build.BOARD;
        this.buildBootloader  = Build.BOOTLOADER;
        this.buildBrand       = Build.BRAND;
        this.buildCpuAbi      = Build.CPU_ABI;
        this.buildCpuAbi2     = Build.CPU_ABI2;
        this.buildDisplay     = Build.DISPLAY;
        this.buildFingerprint = Build.FINGERPRINT;
        this.buildHardware    = Build.HARDWARE;
        this.buildId          = Build.ID;
        this.buildTags        = Build.TAGS;
        this.buildType        = Build.TYPE;

        // Derived device policy information
        this.profileId = profileId;

        DevicePolicyManager devicePolicyManager =
            (DevicePolicyManager)appContext.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // Converts each active admin's ComponentName to its flattened string through
        // CollectionUtils.map with an anonymous Mapper.
        this.devicePolicyAdmins = CollectionUtils.map(
                devicePolicyManager.getActiveAdmins(),
                new CollectionUtils.Mapper<ComponentName, String>() {
                    @Override
                    public String go(ComponentName input) {
                        return input.flattenToString();
                    }
                });

        // Must catch NPE calling the getCurrentFailedPasswordAttempts
        // method, an Android L bug.
        try {
            // Queried only while the app's admin component is active; otherwise the field keeps
            // its default of 0.
            if(DeviceAdminComponent.isActive(appContext)) {
                this.devicePolicyCurrentFailedPasswordAttempts =
                        devicePolicyManager.getCurrentFailedPasswordAttempts();
            }
        } catch (NullPointerException npe) {
            Log.info("Android L getCurrentFailedPasswordAttempts bug throws " +
                "NPE, catching and swallowing");
        }
        // Passing null as the admin asks DevicePolicyManager for the aggregate value across all
        // active admins rather than for one admin's setting.
        this.devicePolicyMaximumFailedPasswordsForWipe =
                devicePolicyManager.getMaximumFailedPasswordsForWipe(null);
        this.devicePolicyMaximumTimeToLock =
                devicePolicyManager.getMaximumTimeToLock(null);
        // Quality must be read before the next call, because getPasswordMaximumLength takes a
        // quality value rather than an admin; swapping the two would pass 0.
        this.devicePolicyPasswordQuality =
                devicePolicyManager.getPasswordQuality(null);
        this.devicePolicyPasswordMaximumLength =
                devicePolicyManager.getPasswordMaximumLength(
                        this.devicePolicyPasswordQuality);

        this.devicePolicyPasswordMinimumLength =
                devicePolicyManager.getPasswordMinimumLength(null);
        this.devicePolicyCameraDisabled =
                devicePolicyManager.getCameraDisabled(null);
        this.devicePolicyPasswordExpiration =
                devicePolicyManager.getPasswordExpiration(null);
        this.devicePolicyPasswordExpirationTimeout =
                devicePolicyManager.getPasswordExpirationTimeout(null);
        this.devicePolicyPasswordHistoryLength =
                devicePolicyManager.getPasswordHistoryLength(null);
        this.devicePolicyPasswordMinimumLetters =
                devicePolicyManager.getPasswordMinimumLetters(null);
        this.devicePolicyPasswordMinimumLowerCase =
                devicePolicyManager.getPasswordMinimumLowerCase(null);
        this.devicePolicyPasswordMinimumNonLetter =
                devicePolicyManager.getPasswordMinimumNonLetter(null);
        this.devicePolicyPasswordMinimumNumeric =
                devicePolicyManager.getPasswordMinimumNumeric(null);
        this.devicePolicyPasswordMinimumSymbols =
                devicePolicyManager.getPasswordMinimumSymbols(null);
        this.devicePolicyPasswordMinimumUpperCase =
                devicePolicyManager.getPasswordMinimumUpperCase(null);
        this.devicePolicyStorageEncryption =
                devicePolicyManager.getStorageEncryption(null);
        // Takes no admin argument and returns the device-wide encryption status code.
        this.devicePolicyStorageEncryptionStatus =
                devicePolicyManager.getStorageEncryptionStatus();


        // Derived from android.provider.Settings.Secure list of key/values
        ContentResolver contentResolver = appContext.getContentResolver();
        // The default -1 is returned when the key is missing, which keeps an absent setting apart
        // from 0.
        this.settingAdbEnabled = Settings.Secure.getInt(contentResolver,
                Settings.Secure.ADB_ENABLED, -1);
        this.settingBluetoothOn = Settings.Secure.getInt(contentResolver,
                Settings.Secure.BLUETOOTH_ON, -1);
        this.settingDataRoaming = Settings.Secure.getInt(contentResolver,
                Settings.Secure.DATA_ROAMING, -1);
        this.settingInstallNonMarketApps = Settings.Secure.getInt(contentResolver,
                Settings.Secure.INSTALL_NON_MARKET_APPS, -1);
        this.settingWifiOn = Settings.Secure.getInt(contentResolver,
                Settings.Secure.WIFI_ON, -1);

        // Telephony information
        TelephonyManager telephonyManager =
            (TelephonyManager)appContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        this.telephonyDeviceId              =
                telephonyManager.getDeviceId();
        this.telephonyDeviceSoftwareVersion =
                telephonyManager.getDeviceSoftwareVersion();
        this.telephonyIsRoaming             =
                telephonyManager.isNetworkRoaming();
        this.telephonyLine1Number           =
                telephonyManager.getLine1Number();
        this.telephonyNetworkOperator       =
                telephonyManager.getNetworkOperator();
        this.telephonyNetworkOperatorName   =
                telephonyManager.getNetworkOperatorName();
        int phoneTypeValue                          =
                telephonyManager.getPhoneType();
        // Converts the phone type code to a name.
        switch (phoneTypeValue) {
        case TelephonyManager.PHONE_TYPE_CDMA: {
            this.telephonyPhoneType = "CDMA";
            break;
        }
        case TelephonyManager.PHONE_TYPE_GSM: {
            this.telephonyPhoneType = "GSM";
            break;
        }
        case TelephonyManager.PHONE_TYPE_NONE: {
            this.telephonyPhoneType = "NONE";
            break;
        }
        case TelephonyManager.PHONE_TYPE_SIP: {
            this.telephonyPhoneType = "SIP";
            break;
        }
        default: {
            // An unmatched code, for example 9, is stored as "9", so the field is never null.
            this.telephonyPhoneType = Integer.toString(phoneTypeValue);
            break;
        }}
        this.telephonySimOperator           =
                telephonyManager.getSimOperator();
        this.telephonySimOperatorName       =
                telephonyManager.getSimOperatorName();
        this.telephonySimSerialNumber       =
                telephonyManager.getSimSerialNumber();
        int telephonySimStateValue                  =
                telephonyManager.getSimState();
        // Converts the SIM state code to a name, falling back to decimal text as for phone type.
        switch (telephonySimStateValue) {
        case TelephonyManager.SIM_STATE_ABSENT: {
            this.telephonySimState = "ABSENT";
            break;
        }
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
            this.telephonySimState = "NETWORK_LOCKED";
            break;
        }
        case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
            this.telephonySimState = "PIN_REQUIRED";
            break;
        }
        case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
            this.telephonySimState = "PUK_REQUIRED";
            break;
        }
        case TelephonyManager.SIM_STATE_READY: {
            this.telephonySimState = "READY";
            break;
        }
        case TelephonyManager.SIM_STATE_UNKNOWN: {
            this.telephonySimState = "UNKNOWN";
            break;
        }
        default: {
            this.telephonySimState = Integer.toString(
                    telephonySimStateValue);
            break;
        }}
        this.telephonySubscriberId          =
                telephonyManager.getSubscriberId();

        // Build version information
        this.versionCodename      = Build.VERSION.CODENAME;
        this.versionIncremental   = Build.VERSION.INCREMENTAL;

        // Wi-Fi information
        WifiManager wifiManager = (WifiManager)
            appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
        this.wifiBssid = currentWifiInfo.getBSSID();
        this.wifiHiddenSsid = currentWifiInfo.getHiddenSSID();
        int rawIpAddress = currentWifiInfo.getIpAddress();
        this.wifiIpAddress = (rawIpAddress & 0xFF) + "."
                + ((rawIpAddress >> 8) & 0xFF) + "."
                + ((rawIpAddress >> 16) & 0xFF) + "."
                + ((rawIpAddress >> 24) & 0xFF);

        // Below SDK 23 WifiInfo supplies the MAC directly; from SDK 23 on it is read from the
        // wlan0 interface through getWiFiMACAddress.
        if(Build.VERSION.SDK_INT < 23){
            this.wifiMacAddress = currentWifiInfo.getMacAddress();
        }else{
            this.wifiMacAddress = getWiFiMACAddress();
        }

        this.wifiSsid = currentWifiInfo.getSSID();
        int wifiState = wifiManager.getWifiState();
        // Converts the Wi-Fi state code to a name, with decimal text for unmatched codes.
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED: {
                this.wifiState = "DISABLED";
                break;
            }
            case WifiManager.WIFI_STATE_DISABLING: {
                this.wifiState = "DISABLING";
                break;
            }
            case WifiManager.WIFI_STATE_ENABLED: {
                this.wifiState = "ENABLED";
                break;
            }
            case WifiManager.WIFI_STATE_ENABLING: {
                this.wifiState = "ENABLING";
                break;
            }
            case WifiManager.WIFI_STATE_UNKNOWN: {
                this.wifiState = "UNKNOWN";
                break;
            }
            default: {
                this.wifiState = Integer.toString(wifiState);
                break;
            }
        }

        // ORMLite counts helper references, so this getHelper is paired with releaseHelper in the
        // finally block, which also runs when a vendor call throws.
        SentinelSqliteOpenHelper sqliteOpenHelper = OpenHelperManager.getHelper(appContext, SentinelSqliteOpenHelper.class);
        try {
            MobileAgentApi api = AgentUtils.createDataStore(appContext, sqliteOpenHelper);
            MobileAgentApi.DeviceInfo2 deviceInfo2 = new MobileAgentApi.DeviceInfo2();
            // registerDevice fills the passed DeviceInfo2 in place, so its fields are read only
            // after this call.
            api.registerDevice(deviceInfo2);
            buildDevice = deviceInfo2.device;
            buildManufacturer = deviceInfo2.manufacturer;
            buildModel = deviceInfo2.model;
            buildProduct = deviceInfo2.product;
            buildSerial = deviceInfo2.serial;
            buildRadio = deviceInfo2.radioVersion;
            osName = deviceInfo2.osName;
            osVersion = deviceInfo2.kernelVersion;
            platformType = deviceInfo2.osDescription;
            versionReleaseName = deviceInfo2.versionName;
            versionRelease = deviceInfo2.osRelease;
            versionSdk = deviceInfo2.sdkLevel;
            vendorInfo = api.getDeviceStatus().toString();
            // A one-element out-parameter; element 0 starts false, so rootAvailable stays false
            // unless applyPolicies sets it.
            boolean[] vendorFails = new boolean[1];
            api.applyPolicies(vendorFails);
            rootAvailable = vendorFails[0];
        } finally {
            if (sqliteOpenHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * Lets getDigest call getBytes on any string field without a null check; as a result a null
     * field and an empty field hash the same.
     */
    private static String nullToEmpty(String theString) {
        return theString == null ? "" : theString;
    }

    /**
     * Scans every network interface for one named wlan0, ignoring case, and formats its hardware
     * address as colon-separated uppercase hex. Returns "" when no such interface exists, when it
     * has no hardware address, or when enumeration throws. If several interfaces match, the
     * address of the last one is kept.
     */
    private String getWiFiMACAddress() {
        String macAddress = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macAdd = networkInterface.getHardwareAddress();
                    if (macAdd == null){
                        return "";
                    }

                    StringBuilder macAddrssss = new StringBuilder();
                    for (int i = 0; i < macAdd.length; i++) {
                        // Each byte becomes two hex digits and a colon, and Formatter prints a
                        // negative byte as unsigned, so bytes {0x0A, (byte)0xAB} build "0A:AB:".
                        macAddrssss.append(String.format("%02X:",macAdd[i]));
                    }

                    // Removes the trailing colon, so "0A:AB:" becomes "0A:AB"; the guard skips the
                    // removal for a zero-length address, which then yields "".
                    if (macAddrssss.length() > 0) {
                        macAddrssss.deleteCharAt(macAddrssss.length() - 1);
                    }
                    macAddress = macAddrssss.toString();
                }
            }

        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * SHA-256 over every field in a fixed order, the device policy fields only when includePolicies
     * is true, giving 32 bytes, or null only if the algorithm is
     * unavailable. Adding, removing or reordering any update changes every digest, so previously
     * stored digests stop matching.
     */
    public byte[] getDigest(boolean includePolicies) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(SHA256);
        } catch (NoSuchAlgorithmException e) {
            // Never happens.
            return null;
        }
        // getBytes uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        digest.update(nullToEmpty(bluetoothAddress).getBytes());
        digest.update(nullToEmpty(bluetoothName).getBytes());
        digest.update(nullToEmpty(bluetoothState).getBytes());

        digest.update(nullToEmpty(buildBoard).getBytes());
        digest.update(nullToEmpty(buildBootloader).getBytes());
        digest.update(nullToEmpty(buildBrand).getBytes());
        digest.update(nullToEmpty(buildCpuAbi).getBytes());
        digest.update(nullToEmpty(buildCpuAbi2).getBytes());
        digest.update(nullToEmpty(buildDevice).getBytes());
        digest.update(nullToEmpty(buildDisplay).getBytes());
        digest.update(nullToEmpty(buildFingerprint).getBytes());
        digest.update(nullToEmpty(buildHardware).getBytes());
        digest.update(nullToEmpty(buildId).getBytes());
        digest.update(nullToEmpty(buildManufacturer).getBytes());
        digest.update(nullToEmpty(buildModel).getBytes());
        digest.update(nullToEmpty(buildProduct).getBytes());
        digest.update(nullToEmpty(buildRadio).getBytes());
        digest.update(nullToEmpty(buildSerial).getBytes());
        digest.update(nullToEmpty(buildTags).getBytes());
        digest.update(nullToEmpty(buildType).getBytes());

        digest.update(nullToEmpty(profileId).getBytes());
        // When includePolicies is false, the admin list and every policy value are skipped, but
        // profileId above is still hashed.
        if (includePolicies) {
        // Admins are hashed in list order, so the same admins in a different order give a
        // different digest.
        for (String admin : devicePolicyAdmins) {
            digest.update(nullToEmpty(admin).getBytes());
        }
        // Numbers and booleans are hashed as their text, for example 8 as the bytes of "8" and
        // true as the bytes of "true".
        digest.update(String.valueOf(
                devicePolicyCurrentFailedPasswordAttempts).getBytes());
        digest.update(String.valueOf(
                devicePolicyMaximumFailedPasswordsForWipe).getBytes());
        digest.update(String.valueOf(
                devicePolicyMaximumTimeToLock).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMaximumLength).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumLength).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordQuality).getBytes());
        digest.update(String.valueOf(
                devicePolicyCameraDisabled).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordExpiration).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordExpirationTimeout).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordHistoryLength).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumLetters).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumLowerCase).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumNonLetter).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumNumeric).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumSymbols).getBytes());
        digest.update(String.valueOf(
                devicePolicyPasswordMinimumUpperCase).getBytes());
        digest.update(String.valueOf(
                devicePolicyStorageEncryption).getBytes());
        digest.update(String.valueOf(
                devicePolicyStorageEncryptionStatus).getBytes());
        }

        digest.update(String.valueOf(
                rootAvailable).getBytes());
        digest.update(String.valueOf(
                settingAdbEnabled).getBytes());
        digest.update(String.valueOf(
                settingBluetoothOn).getBytes());
        digest.update(String.valueOf(
                settingDataRoaming).getBytes());
        digest.update(String.valueOf(
                settingInstallNonMarketApps).getBytes());
        digest.update(String.valueOf(
                settingWifiOn).getBytes());

        digest.update(nullToEmpty(
                telephonyDeviceId).getBytes());
        digest.update(nullToEmpty(
                telephonyDeviceSoftwareVersion).getBytes());
        digest.update(String.valueOf(
                telephonyIsRoaming).getBytes());
        digest.update(nullToEmpty(
                telephonyLine1Number).getBytes());
        digest.update(nullToEmpty(
                telephonyNetworkOperator).getBytes());
        digest.update(nullToEmpty(
                telephonyNetworkOperatorName).getBytes());
        digest.update(nullToEmpty(
                telephonyPhoneType).getBytes());
        digest.update(nullToEmpty(
                telephonySimOperator).getBytes());
        digest.update(nullToEmpty(
                telephonySimOperatorName).getBytes());
        digest.update(nullToEmpty(
                telephonySimSerialNumber).getBytes());
        digest.update(nullToEmpty(
                telephonySimState).getBytes());
        digest.update(nullToEmpty(
                telephonySubscriberId).getBytes());

        digest.update(nullToEmpty(osName).getBytes());
        digest.update(nullToEmpty(osVersion).getBytes());
        digest.update(nullToEmpty(platformType).getBytes());

        digest.update(nullToEmpty(versionCodename).getBytes());
        digest.update(nullToEmpty(versionIncremental).getBytes());
        digest.update(nullToEmpty(versionRelease).getBytes());
        digest.update(nullToEmpty(versionReleaseName).getBytes());
        digest.update(String.valueOf(versionSdk).getBytes());

        digest.update(nullToEmpty(wifiBssid).getBytes());
        digest.update(String.valueOf(wifiHiddenSsid).getBytes());
        digest.update(nullToEmpty(wifiIpAddress).getBytes());
        digest.update(nullToEmpty(wifiMacAddress).getBytes());
        digest.update(nullToEmpty(wifiSsid).getBytes());
        digest.update(nullToEmpty(wifiState).getBytes());
        digest.update(nullToEmpty(vendorInfo).getBytes());

        // digest() finishes the hash and resets the instance; the instance is local, so each
        // getDigest call starts fresh.
        byte[] digestBytes = digest.digest();
        return digestBytes;
    }

}
