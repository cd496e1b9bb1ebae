/*
 * Builds the ordered list of StoredSetting entries that describe agent status and device policy,
 * reading most values from shared preferences and some from the enterprise VPN policy. create
 * always starts with a status section and ends with a policy section. In between, only when
 * KnoxDeviceCheck.isKnoxDevice is true, it adds VPN or email sections chosen by the app variant.
 * Each section opens with a SEPARATOR entry labelled by a string resource. Boolean values are
 * encoded as the strings "0" and "1", and some are negated before encoding.
 */
package com.solmetro.android.goodagent.core.status.settings;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseVpnConnection;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.security.PasswordRestrictions;
import com.braroria.dm.DmEnvironment;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StoredSettingsFactory {
    /**
     * These are the two codes every boolean-style value uses. booleanToString maps true to "1" and
     * false to "0", so a disable flag keeps its sense, while positive flags such as encryption are
     * negated first.
     */
    public static final String ENABLED = "0", DISABLED = "1";

    /**
     * Null until getVpnProfiles first needs it, then reused. If the service lookup yields null the
     * field stays null, and the next call tries again.
     */
    private EnterpriseDeviceManager mEnterpriseDeviceManager;

    /**
     * Tells consumers how to treat an entry's value. The factory itself only tags entries with
     * these constants and never branches on them.
     */
    public enum StoredSettingType {
        VPN,
        TEXT,
        DATE,
        WATERMARK,
        BOOLEAN,
        SEPARATOR,
        VPN_IN_OUT,
        PASSWORD,
        PWD_CHANGE_IF_NEEDED,
        LICENSE_ACTIVATION_IF_NEEDED,
        ENTERPRISE_ACCOUNT_PROFILE,
        INTEGRITY_STATUS,
    }

    /**
     * Returns a new list on each call, in a fixed order. Example: on a Knox device with the
     * GDAGENT variant the list holds the status rows, the VPN profile names, the email accounts,
     * then the policies. With DCM, or on a non-Knox device, it goes straight from status to
     * policies.
     */
    public ArrayList<StoredSetting> create(Context context) {
        ArrayList<StoredSetting> result = new ArrayList<>();
        createStatus(context, result);

        if(KnoxDeviceCheck.isKnoxDevice(context)) {
            // Every variant other than GDAGENT and DCM gets the preference-based VPN rows from
            // create3LMVPN. DCM adds nothing here.
            switch (DmEnvironment.getAppVariant(context.getApplicationContext())) {
                case GDAGENT:
                    createAnyConnectVPN(context, result);
                    createActiveSyncEmail(context, result);
                    break;
                case DCM:
                    break;
                default:
                    create3LMVPN(context, result);
                    break;
            }
        }

        createPolicies(context, result);

        return result;
    }

    /**
     * Callers pass a disable flag directly, or negate a positive flag first, so the meaning of "1"
     * stays consistent.
     */
    private String booleanToString(boolean aBoolean) {
        return aBoolean ? DISABLED : ENABLED;
    }

    /**
     * Reports whether a string is present: an empty value gives DISABLED "1" and any other value
     * gives ENABLED "0". A null value would throw NullPointerException.
     */
    private String hasValue(String value) {
        return value.isEmpty() ? DISABLED : ENABLED;
    }

    /**
     * The watermark row always carries the constant value "0" with the WATERMARK type. The date
     * row carries the stored last_sync_timestamp, or "0" when none is stored.
     */
    private void createStatus(Context context, ArrayList<StoredSetting> result) {
        result.add(new StoredSetting(context.getString(R.string.dm_status), "",
                "", "", StoredSettingType.SEPARATOR));
        result.add(new StoredSetting(context.getString(R.string.watermark),
                "com.braroria.dm.dcs.DmSettingsSyncService",
                "last_sync_time", "0",
                StoredSettingType.WATERMARK));

        result.add(new StoredSetting(context.getString(R.string.last_sync_time),
                "com.braroria.dm.dcs.DmSettingsSyncService",
                "last_sync_timestamp",
                DMPrefs.getSettingsSyncPrefs(context).getString("last_sync_timestamp", "0"),
                StoredSettingType.DATE));
    }

    private void createAnyConnectVPN(Context context, ArrayList<StoredSetting> result) {
        result.add(new StoredSetting(context.getString(R.string.dm_vpn), "", "", "",
                StoredSettingType.SEPARATOR));
        // Adds one BOOLEAN row per profile name, each with an empty value and the same uri and
        // key. An empty or failed profile lookup leaves only the separator.
        ArrayList<String> vpnConnections = getVpnConnections(context);
        for (int i = 0; i < vpnConnections.size(); i++) {
            result.add(new StoredSetting(vpnConnections.get(i), "com.braroria.dm.VpnSettings",
                    "corp_vpn_profiles", "", StoredSettingType.BOOLEAN));
        }
    }

    private void createActiveSyncEmail(Context context, ArrayList<StoredSetting> result) {
        result.add(new StoredSetting(context.getString(R.string.dm_activesync), "", "",
                "", StoredSettingType.SEPARATOR));
        // Every stored entry becomes one row labelled by its preference key. Its value is "0" when
        // the stored string is non-empty and "1" when it is empty.
        Map<String, ?> emails = AdministrationPreferences.exchangePreferences(context).getAll();
        for (Map.Entry<String, ?> email : emails.entrySet()) {
            // A value that is not a String is logged and skipped, so the list may hold fewer rows
            // than the preference map.
            try {
                result.add(new StoredSetting(email.getKey(), "com.braroria.dm.exchange",
                        "exchange_server_configs", hasValue((String) email.getValue()), StoredSettingType.BOOLEAN));
            } catch (ClassCastException e) {
                Log.debug("ClassCastException: " + e);
            }
        }
    }

    /**
     * Reports the stored VPN user config as raw text and the vpn_enable flag through
     * booleanToString, so a true flag reports "1". It finishes with a VPN_IN_OUT row labelled with
     * the hardware heading string and empty uri, key and value.
     */
    private void create3LMVPN(Context context, ArrayList<StoredSetting> result) {
        result.add(new StoredSetting(context.getString(R.string.dm_vpn), "", "", "", StoredSettingType.SEPARATOR));
        SharedPreferences deviceConnectivityPrefs = AdministrationPreferences.deviceConnectivityPreferences(context);
        result.add(new StoredSetting(context.getString(
                R.string.toggle_vpn), "com.braroria.dm.dcs.DeviceConnectivityService", "vpn_user_config",
                deviceConnectivityPrefs.getString("vpn_user_config", ""), StoredSettingType.VPN));
        result.add(new StoredSetting(context.getString(
                R.string.vpn_configured), "com.braroria.dm.dcs.DeviceConnectivityService", "vpn_enable",
                booleanToString(deviceConnectivityPrefs.getBoolean("vpn_enable", false)), StoredSettingType.BOOLEAN));
        result.add(new StoredSetting(context.getString(R.string.dm_hardware), "", "", "",
                StoredSettingType.VPN_IN_OUT));
    }

    /**
     * The order of the rows is fixed: license activation, password rules, Android restrictions,
     * Knox rules, password-change marker, admin lock, then clipboard. The license and
     * password-change rows have empty labels and values and act only as typed markers.
     */
    private void createPolicies(Context context, ArrayList<StoredSetting> result) {
        Log.debug();
        result.add(new StoredSetting(context.getString(R.string.dm_hardware), "", "", "", StoredSettingType.SEPARATOR));

        // LicenseKey Setting
        result.add(new StoredSetting("", "com.braroria.dm.PwdAndWipeAdministration", "platform_license_key",
                "", StoredSettingType.LICENSE_ACTIVATION_IF_NEEDED));
        // PasswordPolicy settings
        createPasswordRestrictions(context, result);
        // Android policy Settings
        createAndroidRestrictions(context, result);
        // Knox Settings
        if (((AppSharedState) context.getApplicationContext()).getSetupState().isElmActivated()) {
            // Reached only when the application context, which must be an AppSharedState for the
            // cast to succeed, reports ELM activation. Otherwise no Knox rows appear at all.
            createKnoxRestrictions(context, result);
        }
        // Changing password if it is old
        result.add(new StoredSetting("", "", "", "", StoredSettingType.PWD_CHANGE_IF_NEEDED));
        // admin locked setting, not reported in DCM mode
        if(DmEnvironment.getAppVariant(context.getApplicationContext()) != DmEnvironment.AppVariant.DCM) {
            // Fixed value: booleanToString(true) gives "1". Unlike the five-argument rows, this
            // row sets onlyIfPresent. It is skipped entirely for the DCM variant.
            result.add(new StoredSetting(context.getString(R.string.admin),
                    "com.braroria.dm.PwdAndWipeAdministration",
                    "admin_locked",
                    booleanToString(true), StoredSettingType.BOOLEAN, true));
        }
        // Clipboard is always reported with a fixed value
        result.add(new StoredSetting(context.getString(R.string.clipboard),
                "com.braroria.dm.ApkAdministration",
                "corp_block_copy_paste",
                booleanToString(false), StoredSettingType.BOOLEAN, true));
    }

    private void createPasswordRestrictions(Context context, ArrayList<StoredSetting> result) {
        Log.debug();
        SharedPreferences pwdAndWipePrefs = AdministrationPreferences.pwdAndWipePreferences(context);
        // The stored pwd_quality int is an index into PasswordRestrictions.Quality.values() and
        // must lie within its range, or the array access throws. The default 0 selects the first
        // constant, and the constant's name, not the index, is reported.
        String quality = PasswordRestrictions.Quality.values()[pwdAndWipePrefs.getInt("pwd_quality", 0)].name();
        Log.verbose("quality: " + quality);
        result.add(new StoredSetting(context.getString(R.string.password_quality),
                "com.braroria.dm.PwdAndWipeAdministration",
                "pwd_quality", String.valueOf(quality), StoredSettingType.PASSWORD));

        // The length is reported as decimal text, and a missing preference gives "0".
        int length = pwdAndWipePrefs.getInt("pwd_length", 0);
        Log.verbose("length: " + length);
        result.add(new StoredSetting(context.getString(R.string.password_length),
                "com.braroria.dm.PwdAndWipeAdministration", "pwd_length",
                String.valueOf(length), StoredSettingType.PASSWORD));
    }

    private void createAndroidRestrictions(Context context, ArrayList<StoredSetting> result) {
        SharedPreferences androidRestrictionsPrefs = AdministrationPreferences.androidRestrictionsPreferences(context);

        // The camera flag keeps its sense: disableCamera true reports "1", and unset reports "0".
        boolean bDisableCamera = androidRestrictionsPrefs.getBoolean("disableCamera", false);
        Log.verbose("disableCamera: " + bDisableCamera);
        result.add(new StoredSetting(context.getString(R.string.camera),
                "com.braroria.dm.AndroidRestrictions", "disableCamera",
                booleanToString(bDisableCamera), StoredSettingType.BOOLEAN));

        // The data encryption value is reported inverted
        boolean bEncryptInternalStorage =
                androidRestrictionsPrefs.getBoolean("encryptInternalStorage", false);
        Log.verbose("encryptInternalStorage: " + bEncryptInternalStorage);
        // Example: encryptInternalStorage true is negated to false and reports ENABLED "0", while
        // unset reports "1".
        result.add(new StoredSetting(context.getString(R.string.data_encryption),
                "com.braroria.dm.AndroidRestrictions", "encryptInternalStorage",
                booleanToString(!bEncryptInternalStorage), StoredSettingType.BOOLEAN));
    }

    /**
     * Returns the enterprise VPN connections, or an empty list when any exception is thrown. This
     * includes a security failure, an unsupported operation, or a NullPointerException when the
     * device manager could not be obtained.
     */
    public List<EnterpriseVpnConnection> getVpnProfiles(Context context) {
        try {
            if(mEnterpriseDeviceManager == null) {
                initEnterpriseDeviceManager(context);
            }

            return mEnterpriseDeviceManager.getEnterpriseVpnPolicy().getAllEnterpriseVpnConnections();
        } catch (SecurityException e) {
            Log.debug("SecurityException: " + e);
        } catch (UnsupportedOperationException e) {
            Log.debug("UnsupportedOperationException: " + e);
        } catch (Exception e) {
            Log.debug("Exception: " + e);
        }
        return Collections.emptyList();
    }

    private ArrayList<String> getVpnConnections(Context context) {
        List<EnterpriseVpnConnection> vpnProfiles = getVpnProfiles(context);
        // A null list coming straight from getAllEnterpriseVpnConnections becomes an empty name
        // list here instead of failing the loop.
        if (vpnProfiles == null) {
            return new ArrayList<>();
        }

        ArrayList<String> names = new ArrayList<>(vpnProfiles.size());
        for (EnterpriseVpnConnection connection: vpnProfiles) {
            // Only the connection's name field is kept, in the order the policy returned.
            names.add(connection.name);
        }
        return names;
    }

    private void createKnoxRestrictions(Context context, ArrayList<StoredSetting> result) {
        SharedPreferences knoxSettingsPrefs = AdministrationPreferences.knoxSettingsPreferences(context);
        // Only two device setups add rows. The "SAFE" API type adds twelve, the WITH_3LM_EXTENDED
        // device type adds only Wi-Fi and NFC, and any other setup adds none. The API type is
        // tested first, so a device matching both takes the first branch.
        if(DeviceManager3LM.getInstance().getAPIType().equals("SAFE")
                ) {
            boolean encryptSdCard = knoxSettingsPrefs.getBoolean("encrypt_sdcard", false);
            Log.debug("encryptSDCard: " + encryptSdCard);
            // SD card encryption is a positive flag, so it is negated like data encryption:
            // encrypt_sdcard true reports "0".
            result.add(new StoredSetting(context.getString(R.string.sd_encryption),
                    "com.braroria.dm.KnoxSettings",
                    "encrypt_sdcard",
                    booleanToString(!encryptSdCard), StoredSettingType.BOOLEAN));


            // The key, capital S included, is used unchanged both for the lookup and as the
            // reported key, so it must match the stored preference name exactly.
            boolean disableLockScreenWidgets = knoxSettingsPrefs.getBoolean("disable_lockscreen_multiple_widgetS_view", false);
            Log.debug("disableLockScreenWidgets: " + disableLockScreenWidgets);
            // This row and the next three set onlyIfPresent, and the remaining rows in this branch
            // do not.
            result.add(new StoredSetting(context.getString(R.string.lock_screen_widgets),
                    "com.braroria.dm.KnoxSettings", "disable_lockscreen_multiple_widgetS_view",
                    booleanToString(disableLockScreenWidgets), StoredSettingType.BOOLEAN, true));

            boolean disableLockScreenShortcuts = knoxSettingsPrefs.getBoolean("disable_lockscreen_shortcuts_view", false);
            Log.debug("disableLockScreenShortcuts: " + disableLockScreenShortcuts);
            result.add(new StoredSetting(context.getString(R.string.lock_screen_shortcuts),
                    "com.braroria.dm.KnoxSettings", "disable_lockscreen_shortcuts_view",
                    booleanToString(disableLockScreenShortcuts), StoredSettingType.BOOLEAN, true));

            boolean disableUsbDebugging = knoxSettingsPrefs.getBoolean("disable_usb_debugging", false);
            Log.debug("disableUsbDebugging: " + disableUsbDebugging);
            result.add(new StoredSetting(context.getString(R.string.adb),
                    "com.braroria.dm.KnoxSettings", "disable_usb_debugging",
                    booleanToString(disableUsbDebugging), StoredSettingType.BOOLEAN, true));

            boolean disableScreenCapture = knoxSettingsPrefs.getBoolean("disable_screen_capture", false);
            Log.debug("disableScreenCapture: " + disableScreenCapture);
            result.add(new StoredSetting(context.getString(R.string.capture),
                    "com.braroria.dm.KnoxSettings", "disable_screen_capture",
                    booleanToString(disableScreenCapture), StoredSettingType.BOOLEAN, true));

            boolean disableBluetooth = knoxSettingsPrefs.getBoolean("disable_bluetooth", false);
            Log.debug("disableBluetooth: " + disableBluetooth);
            // From here to the end of the branch each disable flag keeps its sense, so true
            // reports "1".
            result.add(new StoredSetting(context.getString(R.string.bluetooth),
                    "com.braroria.dm.KnoxSettings", "disable_bluetooth",
                    booleanToString(disableBluetooth), StoredSettingType.BOOLEAN));

            boolean disableWiFi = knoxSettingsPrefs.getBoolean("disable_wifi", false);
            Log.debug("disableWiFi: " + disableWiFi);
            result.add(new StoredSetting(context.getString(R.string.hw_wifi),
                    "com.braroria.dm.KnoxSettings", "disable_wifi",
                    booleanToString(disableWiFi), StoredSettingType.BOOLEAN));

            boolean disableNFC = knoxSettingsPrefs.getBoolean("disable_nfc", false);
            Log.debug("disableNFC: " + disableNFC);
            result.add(new StoredSetting(context.getString(R.string.hw_nfc),
                    "com.braroria.dm.KnoxSettings", "disable_nfc",
                    booleanToString(disableNFC), StoredSettingType.BOOLEAN));

            boolean disableSDCard = knoxSettingsPrefs.getBoolean("disable_sdcard", false);
            Log.debug("disableSDCard: " + disableSDCard);
            result.add(new StoredSetting(context.getString(R.string.hw_enable_sdcard),
                    "com.braroria.dm.KnoxSettings", "disable_sdcard",
                    booleanToString(disableSDCard), StoredSettingType.BOOLEAN));

            boolean disableNativeBrowser = knoxSettingsPrefs.getBoolean("disable_native_browser", false);
            Log.debug("disableNativeBrowser: " + disableNativeBrowser);
            result.add(new StoredSetting(context.getString(R.string.hw_enable_native_browser), "com.braroria.dm.KnoxSettings",
                    "disable_native_browser",
                    booleanToString(disableNativeBrowser), StoredSettingType.BOOLEAN));

            boolean disableFactoryReset = knoxSettingsPrefs.getBoolean("disable_factory_reset", false);
            Log.debug("disableFactoryRest: " + disableFactoryReset);
            result.add(new StoredSetting(context.getString(R.string.hw_enable_factory_reset),
                    "com.braroria.dm.KnoxSettings", "disable_factory_reset",
                    booleanToString(disableFactoryReset), StoredSettingType.BOOLEAN));

            boolean disableGooglePlay = knoxSettingsPrefs.getBoolean("disable_google_play", false);
            Log.debug("disableGooglePlay: " + disableGooglePlay);
            result.add(new StoredSetting(context.getString(R.string.hw_google_app_store),
                    "com.braroria.dm.KnoxSettings", "disable_google_play",
                    booleanToString(disableGooglePlay), StoredSettingType.BOOLEAN));
        } else if(DmEnvironment.getDeviceType() == DmEnvironment.DeviceType.WITH_3LM_EXTENDED ) {
            Log.debug("createKnoxRestrictions");
            boolean disableWiFi = knoxSettingsPrefs.getBoolean("disable_wifi", false);
            Log.debug("disableWiFi: " + disableWiFi);
            // These two rows use the same keys, labels and encoding as the first branch, so both
            // setups report Wi-Fi and NFC identically.
            result.add(new StoredSetting(context.getString(R.string.hw_wifi),
                    "com.braroria.dm.KnoxSettings", "disable_wifi",
                    booleanToString(disableWiFi), StoredSettingType.BOOLEAN));

            boolean disableNFC = knoxSettingsPrefs.getBoolean("disable_nfc", false);
            Log.debug("disableNFC: " + disableNFC);
            result.add(new StoredSetting(context.getString(R.string.hw_nfc),
                    "com.braroria.dm.KnoxSettings", "disable_nfc",
                    booleanToString(disableNFC), StoredSettingType.BOOLEAN));
        }
    }

    private void initEnterpriseDeviceManager(Context context) {
        // Looks up the system service by name and casts it. A null result leaves the field null,
        // and an object of another class throws ClassCastException, which getVpnProfiles catches.
        mEnterpriseDeviceManager = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
    }
}
