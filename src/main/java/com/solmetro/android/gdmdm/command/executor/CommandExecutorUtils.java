/*
 * Static helpers for the device-management agent: they build the status report sent to the
 * management server and apply or undo Wi-Fi, VPN and mail-account settings through the Platform
 * layer. Reporting runs from sendDeviceInfoCommand through getDeviceStatusCmd, which gathers
 * device data, password and restriction settings, Wi-Fi and VPN profiles, installed apps and
 * accounts into one DeviceStatus; getCommandForDeviceStatusCmd then wraps it as JSON. The methods
 * share state only through per-category SharedPreferences files and the lazily built GCM
 * registrar. Bulk removals fold each per-item PlatformResult with accumulatePlatformResult and map
 * the outcome to a CommandResult.Status; the store*AndSetResultStatus helpers merge each step's
 * status into an earlier one with getStatus.
 */
package com.solmetro.android.gdmdm.command.executor;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.platforms.Platform.PlatformResult;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.VPNProfileHandler;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.SignatureFetch;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gt.MDMProvider.MDMProviderControl;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.QueryAppInfoCmd;
import com.solmetro.mdm.android.device.ApplicationInfo;
import com.solmetro.mdm.android.device.DeviceInfo;
import com.solmetro.mdm.android.device.DeviceStatus;
import com.solmetro.mdm.android.device.DeviceStatusCmd;
import com.solmetro.mdm.android.device.SetGCMConfig;
import com.solmetro.mdm.android.security.PasswordRestrictions;
import com.solmetro.mdm.android.security.PasswordRestrictions.Quality;
import com.solmetro.mdm.android.security.SecurityInfo;
import com.solmetro.mdm.android.wifi.command.WiFiConfiguration;
import com.solmetro.mdm.api.admin.DeviceActions;
import com.solmetro.mdm.api.admin.KnoxAppDomain;
import com.solmetro.mdm.api.admin.config.DomainAppConfig;
import com.solmetro.mdm.api.admin.config.android.AndroidRestrictionsConfig;
import com.solmetro.mdm.api.admin.config.android.KnoxRestrictionsConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.AnyConnectConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.VPN;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.GcmRegistrar;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.platform.DeviceManager3LM;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Extracts functionality common to many commands
 */
public class CommandExecutorUtils {

    private static final String TAG = CommandExecutorUtils.class.getSimpleName();

    /**
     * Lookup key meaning "every profile": getWifiProfilesForSsid and getVPNProfiles treat it as a
     * request for all stored entries rather than as a literal SSID or name.
     */
    private static final String WILD_CARD = "*";
    /**
     * Created on first use by getGcmHelper and reused after that, so the Context from the first
     * call is the one the registrar keeps.
     */
    private static GcmRegistrar sGcmHelper;

    /**
     * Device actions reported to the server in every DeviceInfo through setSupportedActions;
     * Arrays.asList gives a fixed-size list, so it cannot be grown at runtime.
     */
    private static final List<DeviceActions> SUPPORTED_DEVICE_ACTIONS = Arrays.asList(
            DeviceActions.LOCK,
            DeviceActions.WIPE,
            DeviceActions.UNENROLL,
            DeviceActions.FORCECHECKIN,
            DeviceActions.CLEAR_PASSWORD);

    private static Object mLock = new Object();

    /**
     * Picks the server URL from three sources in order of preference and returns the first one
     * found, or an empty string when none is stored.
     */
    public static String getEndpoint(Context context) {
        SharedPreferences settings = DMPrefs.getSettingsSyncPrefs(context);
        String httpsCheckinUrl = settings.getString("https_checkin_url", null);
        String endpoint = "";
        // First choice is a stored check-in URL, used exactly as stored; the String.format("%s")
        // call only copies it.
        if (httpsCheckinUrl == null) {
            Log.debug("Failed to lookup checkin url");
            SharedPreferences routerPrefs = DMPrefs.getMsgRouter(context);
            String externalRouters = routerPrefs.getString("external_routers", null);
            if (externalRouters == null) {
                Log.debug("Failed to lookup message router host name");
                String queueHost = settings.getString("queue_host", null);
                // Last choice needs both queue_host and queue_port; if either is missing the
                // method returns "" and callers must treat that as "no endpoint".
                if (queueHost == null) {
                    Log.debug("Failed to lookup message router host name");
                    return endpoint;
                } else {
                    String queuePort = settings.getString("queue_port", null);
                    if (queuePort == null) {
                        Log.debug("Failed to lookup message router port");
                        return endpoint;
                    }
                    endpoint = String.format("https://%s:%s", queueHost, queuePort);
                }
            } else {

                endpoint = String.format("https://%s", externalRouters);
            }
        } else {
            endpoint = String.format("%s", httpsCheckinUrl);
        }
        return endpoint;

    }



    /**
     * Copies build, telephony and hardware fields from the collected device data into a
     * management-API DeviceInfo, then adds platform versions, setup-state flags, SDK and agent
     * versions and the GD device ID.
     */
    public static DeviceInfo getDMDeviceInfo(Context context, com.teldelio.sentinel.android.messages.DeviceInfo inSentinelDevInfo) {
        DeviceInfo dmDevInfo = new DeviceInfo();
        Platform mPlatform = SentinelISProvider.getManager().getPlatform(context);
        // One-element array that getEdmVersion and getEkmVersion fill as an out-parameter; it is
        // reused for both calls, and each version is copied only when its call reports SUCCESS.
        String[] tmp = new String[1];
        dmDevInfo.setModel(inSentinelDevInfo.buildModel);
        dmDevInfo.setOs(inSentinelDevInfo.osName);
        dmDevInfo.setVersion(inSentinelDevInfo.versionRelease);
        dmDevInfo.setSerialNumber(inSentinelDevInfo.buildSerial);
        dmDevInfo.setMAC(inSentinelDevInfo.wifiMacAddress);
        dmDevInfo.setBluetooth(inSentinelDevInfo.bluetoothAddress);
        if(mPlatform.getEdmVersion(tmp) == PlatformResult.SUCCESS) {dmDevInfo.setEdmVersion(tmp[0]);}
        if(mPlatform.getEkmVersion(tmp) == PlatformResult.SUCCESS)dmDevInfo.setEkmVersion(tmp[0]);

        // Setup-state flags come from the DeviceManager3LM application singleton, so that
        // singleton must already be initialised before a status report is built.
        SetupStateHandler mSetupStateHandler = DeviceManager3LM.getInstance().getApplication().getSetupState();

        dmDevInfo.setELMKeyActivated(mSetupStateHandler.isElmActivated());
        dmDevInfo.setKLMKeyActivated(mSetupStateHandler.isKlmsActivated());
        dmDevInfo.setGoodForKnoxEnabled(mSetupStateHandler.isKnoxFullyEnforced());
        dmDevInfo.setGdSdkVerision(GDAndroid.getVersion());
        dmDevInfo.setIMEI(inSentinelDevInfo.telephonyDeviceId);
        dmDevInfo.setIMSI(inSentinelDevInfo.telephonySubscriberId);

        dmDevInfo.setManufacturer(inSentinelDevInfo.buildManufacturer);
        dmDevInfo.setBrand(inSentinelDevInfo.buildBrand);
        dmDevInfo.setProduct(inSentinelDevInfo.buildProduct);
        dmDevInfo.setDeviceName(inSentinelDevInfo.buildDevice);
        dmDevInfo.setBuildID(inSentinelDevInfo.buildId);
        dmDevInfo.setBoard(inSentinelDevInfo.buildBoard);
        dmDevInfo.setFingerprint(inSentinelDevInfo.buildFingerprint);
        dmDevInfo.setBootloader(inSentinelDevInfo.buildBootloader);
        dmDevInfo.setBuildType(inSentinelDevInfo.buildType);
        dmDevInfo.setRadio(inSentinelDevInfo.buildRadio);
        dmDevInfo.setPhoneNumber(inSentinelDevInfo.telephonyLine1Number);
        dmDevInfo.setSimOperator(inSentinelDevInfo.telephonySimOperator);
        dmDevInfo.setNetworkOperator(inSentinelDevInfo.telephonyNetworkOperator);
        dmDevInfo.setJailBroken(inSentinelDevInfo.rootAvailable);
        dmDevInfo.setSupportedActions(SUPPORTED_DEVICE_ACTIONS);
        String version = "";
        try {
            // Agent version is this package's versionName; if the package manager cannot find its
            // own package the field stays an empty string and the report is still sent.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning("exception while retrieving app version", e);
        }
        dmDevInfo.setAgentVersion(version);
        try {
            // A failure to read the GD device ID is not recoverable here: any exception is turned
            // into UnsupportedOperationException, which aborts the whole status report.
            dmDevInfo.setGdDeviceID(MDMProviderControl.getGDDeviceID(context));
        } catch (Exception e) {
            //Every device should have a GD ID!
            throw new UnsupportedOperationException("Fatal error, couldn't retrieve device ID!");
        }
        // The SDK level is sent as a decimal string, for example API level 23 becomes "23".
        dmDevInfo.setApiLevel(Integer.valueOf(android.os.Build.VERSION.SDK_INT).toString());
        return dmDevInfo;
    }

    /**
     * Maps the management-API password quality to the matching DevicePolicyManager constant;
     * UNSPECIFIED and any value not listed fall back to PASSWORD_QUALITY_UNSPECIFIED. The argument
     * must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static int converttoAndroidPasswordQuality(final Quality quality) {
        int wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;

        switch (quality) {
            case SOMETHING:
                wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
                break;

            case NUMERIC:
                wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                break;

            case ALPHABETIC:
                wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
                break;

            case ALPHANUMERIC:
                wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
                break;

            case COMPLEX:
                wanted_quality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
                break;
        }
        return wanted_quality;
    }

    /**
     * Returns password restrictions only when the server granted the security-query privilege;
     * otherwise it returns an empty SecurityInfo and logs whether privileges were never sent or
     * were sent with this query disabled.
     */
    public static SecurityInfo getSecurityInfo(Context context) {
        SecurityInfo securityInfo = new SecurityInfo();

        SharedPreferences privileges = DMPrefs.getMdmPrivilegesPrefs(context);
        boolean sendPasswordInfo = privileges.getBoolean("allow_security_related_query", false);
        if (sendPasswordInfo) {
            SharedPreferences pwdAndWipePreferences = AdministrationPreferences.pwdAndWipePreferences(context);
            PasswordRestrictions restrictions = new PasswordRestrictions();
            // The stored pwd_quality int is used as an index into Quality.values(), so it must be
            // a valid ordinal of that enum or the lookup throws ArrayIndexOutOfBoundsException.
            Quality q = Quality.values()[pwdAndWipePreferences.getInt("pwd_quality",
                    Quality.UNSPECIFIED.getValue())];
            restrictions.setQuality(q);
            // get rest only if password quality is complex
            if (restrictions.getQuality().equals(Quality.COMPLEX)) {
                // The character-class minimums are read only for COMPLEX quality; for other
                // qualities they stay at the PasswordRestrictions defaults.
                restrictions.setMinLetters(pwdAndWipePreferences.getInt("pwd_min_letters", 0));
                restrictions.setMinLowercaseLetters(pwdAndWipePreferences.getInt("pwd_min_lowercase", 0));
                restrictions.setMinUppercaseLetters(pwdAndWipePreferences.getInt("pwd_min_uppercase", 0));
                restrictions.setMinNonLetters(pwdAndWipePreferences.getInt("pwd_min_non_letters", 0));
                restrictions.setMinDigits(pwdAndWipePreferences.getInt("pwd_min_digits", 0));
                restrictions.setMinSymbols(pwdAndWipePreferences.getInt("pwd_min_symbols", 0));
            }
            restrictions.setMaxFailedAttempts(pwdAndWipePreferences.getInt("pwd_max_failed", 0));
            restrictions.setMaxIdleTime(pwdAndWipePreferences.getLong("pwd_max_idle_time", 0));
            restrictions.setLength(pwdAndWipePreferences.getInt("pwd_length", 0));
            restrictions.setHistoryDepth(pwdAndWipePreferences.getInt("pwd_history_depth", 0));
            restrictions.setMinMutations(pwdAndWipePreferences.getInt("pwd_min_mutations", 0));
            restrictions.setMaxSequentialCharacters(pwdAndWipePreferences.getInt("pwd_max_sequential_characters", 0));
            // Expiration is read live from DevicePolicyManager for this agent's admin component,
            // not from preferences, so it reflects what the OS currently enforces.
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(context, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
            long timeout = dpm.getPasswordExpirationTimeout(admin);
            // The API returns milliseconds and the report uses seconds: a 86,400,000 ms timeout
            // becomes 86,400, and 0 (no expiry) stays 0.
            restrictions.setExpiration(timeout/1000);
            securityInfo.setPwdRestrictions(restrictions);
        } else {
            // privileges_set tells apart "privileges command never received" from "received, but
            // this query was disallowed"; both cases return the same empty result and differ only
            // in the log line.
            boolean privilegeSet = privileges.getBoolean("privileges_set", false);
            if (!privilegeSet) {
                Log.debug("mdm privileges command not sent");
            } else {
                Log.debug("mdm privilege for restrictions query set to false");
            }
        }
        return securityInfo;
    }

    // Utility function for getting android restriction configurations
    public static AndroidRestrictionsConfig getAndroidRestrictions(Context context) {
        // Reports the camera and storage-encryption flags only when the restriction-query
        // privilege is granted; without it the config keeps its constructor defaults.
        AndroidRestrictionsConfig androidRestrictions = new AndroidRestrictionsConfig();
        SharedPreferences privileges = DMPrefs.getMdmPrivilegesPrefs(context);
        boolean sendAndroidRestrictions = privileges.getBoolean("allow_restriction_related_query", false);
        if (sendAndroidRestrictions) {
            SharedPreferences androidrestrictions = AdministrationPreferences.androidRestrictionsPreferences(context);
            androidRestrictions.setDisableCamera(androidrestrictions.getBoolean("disableCamera", false));
            androidRestrictions.setEncryptInternalStorage(androidrestrictions.getBoolean("encryptInternalStorage", false));
        } else {
            boolean privilegeSet = privileges.getBoolean("privileges_set", false);
            if (!privilegeSet) {
                Log.debug("mdm privileges command not sent");
            } else {
                Log.debug("mdm privilege for restrictions query set to false");
            }
        }
        return androidRestrictions;
    }

    // Utility function for getting knox restriction configurations
    public static KnoxRestrictionsConfig getKnoxRestrictions(Context context) {
        // Gated by the same allow_restriction_related_query privilege as getAndroidRestrictions,
        // so one server setting enables or hides both restriction reports together.
        KnoxRestrictionsConfig knoxRestrictions = new KnoxRestrictionsConfig();
        SharedPreferences privileges = DMPrefs.getMdmPrivilegesPrefs(context);
        boolean sendAndroidRestrictions = privileges.getBoolean("allow_restriction_related_query", false);
        if (sendAndroidRestrictions) {
            SharedPreferences knoxRestrictionsPreferences = AdministrationPreferences.knoxSettingsPreferences(context);
            // Each flag is read from the knox settings preferences with default false, so a key
            // that was never written reports the restriction as not applied.
            knoxRestrictions.setEncryptSDCard(knoxRestrictionsPreferences.getBoolean("encrypt_sdcard", false));
            knoxRestrictions.setDisableSMS(knoxRestrictionsPreferences.getBoolean("disable_sms", false));
            knoxRestrictions.setDisableMMS(knoxRestrictionsPreferences.getBoolean("disable_mms", false));
            knoxRestrictions.setDisableSVoice(knoxRestrictionsPreferences.getBoolean("disable_svoice", false));
            knoxRestrictions.setDisableSDCard(knoxRestrictionsPreferences.getBoolean("disable_sdcard", false));
            knoxRestrictions.setDisableNFC(knoxRestrictionsPreferences.getBoolean("disable_nfc", false));
            knoxRestrictions.setDisableAndroidBeam(knoxRestrictionsPreferences.getBoolean("disable_android_beam", false));
            knoxRestrictions.setDisableCellularData(knoxRestrictionsPreferences.getBoolean("disable_cellular_data", false));
            knoxRestrictions.setDisableFactoryRest(knoxRestrictionsPreferences.getBoolean("disable_factory_reset", false));
            knoxRestrictions.setDisableNativeBrowser(knoxRestrictionsPreferences.getBoolean("disable_native_browser", false));
            knoxRestrictions.setDisableRoamingData(knoxRestrictionsPreferences.getBoolean("disable_roaming_data", false));
            knoxRestrictions.setDisableRoamingSync(knoxRestrictionsPreferences.getBoolean("disable_roaming_sync", false));
            knoxRestrictions.setDisableRoamingVoiceCall(knoxRestrictionsPreferences.getBoolean("disable_roaming_voice_calls", false));
            knoxRestrictions.setDisableScreenCapture(knoxRestrictionsPreferences.getBoolean("disable_screen_capture", false));
            knoxRestrictions.setDisableLockScreenWidgets(knoxRestrictionsPreferences.getBoolean("disable_lockscreen_multiple_widgetS_view", false));
            knoxRestrictions.setDisableLockScreenShortcuts(knoxRestrictionsPreferences.getBoolean("disable_lockscreen_shortcuts_view", false));
            knoxRestrictions.setDisableWiFi(knoxRestrictionsPreferences.getBoolean("disable_wifi", false));
            knoxRestrictions.setDisableWiFiAutoConnect(knoxRestrictionsPreferences.getBoolean("disable_wifi_autoconnect", false));
            knoxRestrictions.setDisableWiFiTethering(knoxRestrictionsPreferences.getBoolean("disable_wifi_tethering", false));
            knoxRestrictions.setDisableBluetooth(knoxRestrictionsPreferences.getBoolean("disable_bluetooth", false));
            knoxRestrictions.setDisableBluetoothTethering(knoxRestrictionsPreferences.getBoolean("disable_bluetooth_tethering", false));
            knoxRestrictions.setDisableGooglePlay(knoxRestrictionsPreferences.getBoolean("disable_google_play", false));
            knoxRestrictions.setDisableOTAOSUpdate(knoxRestrictionsPreferences.getBoolean("disable_otaos_update", false));
            knoxRestrictions.setDisableUsbDebugging(knoxRestrictionsPreferences.getBoolean("disable_usb_debugging", false));
            knoxRestrictions.setDisableUsbMediaPlayer(knoxRestrictionsPreferences.getBoolean("disable_usb_media_player", false));
            knoxRestrictions.setDisableUsbHostStorage(knoxRestrictionsPreferences.getBoolean("disable_usb_mass_storage", false));
            knoxRestrictions.setDisableUsbTethering(knoxRestrictionsPreferences.getBoolean("disable_usb_tethering", false));
            knoxRestrictions.setDisableNonMarketApp(knoxRestrictionsPreferences.getBoolean("disable_non_market_apps", false));
        } else {
            boolean privilegeSet = privileges.getBoolean("privileges_set", false);
            if (!privilegeSet) {
                Log.debug("mdm privileges command not sent");
            } else {
                Log.debug("mdm privilege for restrictions query set to false");
            }
        }
        return knoxRestrictions;
    }

    /**
     * Assembles the full status payload; the sub-reports are independent, and only the Wi-Fi
     * lookup is wrapped so that its failure cannot stop the rest.
     */
    public static DeviceStatusCmd getDeviceStatusCmd(Context context, com.teldelio.sentinel.android.messages.DeviceInfo inSentinelDevInfo) {
        DeviceStatus status = new DeviceStatus();
        status.setDeviceInfo(getDMDeviceInfo(context, inSentinelDevInfo));
        status.setSecurityInfo(getSecurityInfo(context));
        status.setAndroidRestrictions(getAndroidRestrictions(context));
        status.setKnoxRestrictions(getKnoxRestrictions(context));

        try {
            // A ValidationException or a non-string stored value ends up here; the error is logged
            // and the Wi-Fi field is left unset rather than failing the report.
            status.setWifi(getWifiProfilesForSsid(WILD_CARD, context));
        } catch (Exception e) {
            Log.warning("Error retrieving wifi profiles", e);
        }
        status.setVpn(getVPNProfiles(context));

        // provide installed application information or compliance
        // based on the mdm preference
        ApplicationInfo[] appInfoArray = getInstalledApps(context);
        SharedPreferences mdmPrivileges = DMPrefs.getMdmPrivilegesPrefs(context);
        boolean isAppInspectionAllowed = mdmPrivileges.getBoolean("allow_inspect_installed_application", false);
        // Exactly one of the two is sent: the full app list when inspection is allowed, otherwise
        // only the single compliance flag from getAppCompliance.
        if (isAppInspectionAllowed) {
        	status.setInstalledApps(appInfoArray);
        } else {
        	status.setAppCompliance(getAppCompliance(context, appInfoArray));
        }

        //provide Exchange accounts
        List<ExchangeAccountConfigObject> ExchangeAccountList = new ArrayList<ExchangeAccountConfigObject>();
        getExchangeAccounts(context, ExchangeAccountList);
        // Each stored account is serialized to its own JSON string, so the server receives an
        // array of JSON documents rather than one JSON array.
        String[] acctArray = new String[ExchangeAccountList.size()];
        for (int i =0; i< ExchangeAccountList.size(); i++) {
            Gson gson=  new Gson();
            acctArray[i] = gson.toJson(ExchangeAccountList.get(i));
        }
        status.setExchange(acctArray);

        DeviceStatusCmd cmd = new DeviceStatusCmd();
        cmd.setDeviceStatus(status);
        return cmd;
    }

    // Utility function for sending device info command to server.
    public static void sendDeviceInfoCommand(Context context) {
        // Builds fresh device data, turns it into a status command and queues it through the
        // CommandManager singleton for delivery to the server.
        Log.debug();
        com.teldelio.sentinel.android.messages.DeviceInfo inSentinelDevInfo =
                new com.teldelio.sentinel.android.messages.DeviceInfo(context, null);
        DeviceStatusCmd deviceStatusCmd = getDeviceStatusCmd(context, inSentinelDevInfo);
        Command inCommand = getCommandForDeviceStatusCmd(deviceStatusCmd);
        CommandManager.getInstance().sendCommandToServer(inCommand);
    }

    /**
     * Wraps the status as a Command whose type is the DeviceStatusCmd class name and whose payload
     * is its Gson JSON; no UUID is set here, unlike generateCommand.
     */
    public static Command getCommandForDeviceStatusCmd(DeviceStatusCmd deviceStatusCmd) {
        Command command = new Command();
        command.setType(DeviceStatusCmd.class.getName());
        Gson gson = new Gson();
        command.setPayload(gson.toJson(deviceStatusCmd));
        return command;
    }

    // Functions for SSID configuration/removal
    public static String getWifiSecurityString(final WiFiConfiguration.Security sec) {
        String wifisecstring = "PSK";
        switch (sec) {
            case NONE:
                wifisecstring = "NONE";
                break;
            case WEP:
                wifisecstring = "WEP";
                break;

            case WPA_PSK:
                wifisecstring = "WPA_PSK";
                break;

            case WPA_EAP:
                wifisecstring = "EAP";
                break;
        }
        return wifisecstring;
    }

    /**
     * Maps the EAP method enum to its platform string; constants other than TLS, TTLS and PEAP
     * give "NONE".
     */
    public static String getEapMethodString(final WiFiConfiguration.EapMethod eap) {
        String eapstring = "NONE";
        switch (eap) {
            case TLS:
                eapstring = "TLS";
                break;
            case TTLS:
                eapstring = "TTLS";
                break;
            case PEAP:
                eapstring = "PEAP";
                break;
        }
        return eapstring;
    }

    /**
     * Maps the phase-2 authentication enum to its platform string; constants other than PAP,
     * MSCHAP, MSCHAPV2 and GTC give "NONE".
     */
    public static String getPhase2AuthString(final WiFiConfiguration.Phase2Method phase2auth) {
        String phase2authstring = "NONE";
        switch (phase2auth) {
            case PAP:
                phase2authstring = "PAP";
                break;
            case MSCHAP:
                phase2authstring = "MSCHAP";
                break;
            case MSCHAPV2:
                phase2authstring = "MSCHAPV2";
                break;
            case GTC:
                phase2authstring = "GTC";
                break;
        }
        return phase2authstring;
    }

    /**
     * The Wi-Fi preferences file is keyed by SSID and holds one serialized profile string per key;
     * this returns either every value or the one for the given SSID.
     */
    public static String[] getWifiProfilesForSsid(String ssid, Context context) throws ValidationException {
        SharedPreferences wifiProfileSettingsPreferences = AdministrationPreferences.wifiSettingsPreferences(context);
        ArrayList<String> profileList = new ArrayList<String>();
        if (ssid.equals(WILD_CARD)) {
            Map<String, ?> keys = wifiProfileSettingsPreferences.getAll();
            for (Map.Entry<String, ?> profile : keys.entrySet()) {
                // The cast assumes every value in this preferences file is a String; any other
                // stored type throws ClassCastException.
                profileList.add((String) profile.getValue());
            }
        } else {
            String ssidToGet = wifiProfileSettingsPreferences.getString(ssid, null);
            if (ssidToGet == null) {
                // Asking for a specific SSID that has no stored profile is treated as invalid
                // input rather than as an empty result.
                throw new ValidationException();
            }
            profileList.add(ssidToGet);
        }
        return profileList.toArray(new String[profileList.size()]);
    }

    /**
     * Asks the platform to remove every SSID stored in the Wi-Fi preferences and folds the
     * per-profile results into one status.
     */
    public static CommandResult.Status removeAllWifiProfiles(Context context) {
        final SharedPreferences wifiProfileSettingsPreferences = AdministrationPreferences.wifiSettingsPreferences(context);
        ArrayList<String> profileList = new ArrayList<String>();
        Map<String, ?> keys = wifiProfileSettingsPreferences.getAll();
        for (Map.Entry<String, ?> profile : keys.entrySet()) {
            profileList.add(profile.getKey());
        }
        final Platform mPlatform = SentinelISProvider.getManager().getPlatform(context);
        PlatformResult result = null;
        for (String profile : profileList) {
            // The first removal seeds the running result, and later ones are folded in with
            // accumulatePlatformResult; a ValidationException counts as FAILURE, which
            // accumulatePlatformResult then keeps to the end.
            if (result == null) {
                try {
                    result = mPlatform.removeWifiProfile(profile);
                } catch (ValidationException e) {
                    result = PlatformResult.FAILURE;
                }
            } else {
                try {
                    result = accumulatePlatformResult(result, mPlatform.removeWifiProfile(profile));
                } catch (ValidationException e) {
                    result = PlatformResult.FAILURE;
                }
            }
        }
        // With no stored profiles nothing was attempted, and that counts as success, giving OK.
        if (result == null) {
            result = PlatformResult.SUCCESS;
        }
        return getResultStatusforPlatformResult(result);
    }

    /**
     * Reads every stored VPN profile, as JSON strings, from the VPN handler's database using the
     * wildcard key.
     */
    public static String[] getVPNProfiles(Context context) {
        VPNProfileHandler vpnhandler = new VPNProfileHandler(context);
        return vpnhandler.getVPNProfilesFromDB(WILD_CARD);
    }

    /**
     * Parses every stored VPN profile and asks the platform to remove only those whose type config
     * is AnyConnectConfig; other VPN types are left alone.
     */
    public static CommandResult.Status removeAllVPNProfiles(Context context) {
        String[] profileList = getVPNProfiles(context);
        List<String> cisconames = new LinkedList<String>();
        // The custom VPNAdapter is registered so that Gson can rebuild the concrete type config
        // inside VPN; the instanceof test below depends on that.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(VPN.class, new VPNProfileHandler.VPNAdapter())
                .create();
        for (String profile : profileList) {
            VPN vpnprofile = gson.fromJson(profile, VPN.class);
            if (vpnprofile.getTypeConfig() instanceof AnyConnectConfig) {
                cisconames.add(vpnprofile.getName());
            }
        }
        Platform mPlatform = SentinelISProvider.getManager().getPlatform(context);
        PlatformResult result = null;
        // Same folding as the Wi-Fi removal: the first result seeds, later ones are merged, and a
        // LoggedException counts as FAILURE for that profile.
        for (String profile : cisconames) {
            PlatformResult retval;
            try {
                retval = mPlatform.removeVpnProfile(VpnProfile.Type.ANYCONNECT.name(), profile);
            } catch (LoggedException e) {
                retval = PlatformResult.FAILURE;
            }
            if (result == null) {
                result = retval;
            } else {
                result = accumulatePlatformResult(result, retval);
            }
        }
        // No matching profiles means nothing to remove, which is reported as OK.
        if (result == null) {
            result = PlatformResult.SUCCESS;
        }
        return getResultStatusforPlatformResult(result);
    }

    //this function will be called to process and respond to the SetGCMConfig command
    public static CommandResult setGCMConfig(Command command, Context context) {
        // Handles a SetGCMConfig command: it registers with the project ID from the payload and
        // returns the config, with the registration ID filled in, as the result.
        Log.debug("handle SetGCMConfig command " + command.getUuid());
        Gson gson = new Gson();
        SetGCMConfig config = gson.fromJson(command.getPayload(), SetGCMConfig.class);
        CommandResult res = CommandManager.newCommandResult(command);
        // Gson returns null for a null or empty payload, so a command without a body is answered
        // INVALID and registration is not attempted.
        if (config == null) {
            res.setStatus(CommandResult.Status.INVALID);
        } else {
            // A null registration ID is answered LATER instead of ERROR, so the command can be
            // tried again; the config is returned either way, with whatever ID was obtained.
            String regid = getGcmHelper(context).register(config.getProjectId());
            config.setRegistrationId(regid);
            res.setResult(gson.toJson(config));
            if (regid != null) {
                res.setStatus(CommandResult.Status.OK);
            } else {
                res.setStatus(CommandResult.Status.LATER);
            }
            // The receiver is told about the new config after every registration attempt,
            // including ones that produced no ID.
            DMIncommingCommReceiver.onGcmConfigUpdated( context);
        }
        return res;
    }

    /**
     * Looks up the stored account record by name and returns its accountId, or -1 when no record
     * exists; add and update use this as their existence test.
     */
    public static long getExchangeAccountID(Context context, String name) {
        SharedPreferences acctPreferences = AdministrationPreferences.exchangePreferences(context);
        String acctJson = acctPreferences.getString(name, null);
        long accountId = -1;
        if (acctJson != null) {
            Gson gson = new Gson();
            ExchangeAccountConfigObject acctObjet = gson.fromJson(acctJson, ExchangeAccountConfigObject.class);
            accountId = acctObjet.accountId;
        }
        Log.debug("accountId for " + name + " is " + accountId);
        return accountId;
    }

    /**
     * Same lookup as getExchangeAccountID but returns the whole deserialized record, or null if
     * the name is not stored.
     */
    public static ExchangeAccountConfigObject getExchangeAccountConfigObject(Context context, String name) {
        SharedPreferences acctPreferences = AdministrationPreferences.exchangePreferences(context);
        String acctJson = acctPreferences.getString(name, null);
        ExchangeAccountConfigObject acctObjet = null;
        if (acctJson != null) {
            Gson gson = new Gson();
            acctObjet = gson.fromJson(acctJson, ExchangeAccountConfigObject.class);
        }
        return acctObjet;
    }

    /**
     * Stores the account as JSON under its own name field, replacing any earlier record with that
     * name; commit writes synchronously before returning.
     */
    public static void storeExchangeAccountIntoLocalDB(Context context, ExchangeAccountConfigObject acctObjet) {
        String name = acctObjet.name;
        SharedPreferences acctPreferences = AdministrationPreferences.exchangePreferences(context);
        Gson gson = new Gson();
        String serializedAcctObject = gson.toJson(acctObjet);
        acctPreferences.edit().putString(name, serializedAcctObject).commit();
    }

    /**
     * Removing a missing name is harmless, so this always reports OK.
     */
    public static CommandResult.Status removeExchangeAccountFromLocalDB(Context context, String acctname) {
        SharedPreferences acctPreferences = AdministrationPreferences.exchangePreferences(context);
        acctPreferences.edit().remove(acctname).commit();
        return CommandResult.Status.OK;
    }

    /**
     * Combines two results with the order FAILURE over RETRY over everything else: FAILURE is kept
     * once seen, RETRY is kept unless FAILURE arrives, and any other prior value is replaced by
     * the latest. For example SUCCESS, then RETRY, then SUCCESS gives SUCCESS, then RETRY, then
     * still RETRY, which maps to LATER.
     */
    public static PlatformResult accumulatePlatformResult(PlatformResult prior,
                                                          PlatformResult latest) {
        boolean pickLatest = false;
        if (prior == PlatformResult.FAILURE) {
            pickLatest = false;
        } else if (prior == PlatformResult.RETRY) {
            if (latest == PlatformResult.FAILURE) {
                pickLatest = true;
            } else {
                pickLatest = false;
            }
        } else {
            pickLatest = true;
        }
        return pickLatest ? latest : prior;
    }

    /**
     * Removes every stored account through the platform and folds the results; the local records
     * are not touched here, and an empty store gives OK.
     */
    public static CommandResult.Status removeAllExchangeAccounts(Context context) {
        List<ExchangeAccountConfigObject> acctsList = new LinkedList<ExchangeAccountConfigObject>();
        getExchangeAccounts(context, acctsList);
        Platform mPlatform = SentinelISProvider.getManager().getPlatform(context);
        PlatformResult result = null;
        for (ExchangeAccountConfigObject acctObject : acctsList) {
            if (result == null) {
                result = mPlatform.configureExchangeAccount("remove", acctObject);
            } else {
                result = accumulatePlatformResult(result, mPlatform.configureExchangeAccount("remove", acctObject));
            }
        }
        if (result == null) {
            result = PlatformResult.SUCCESS;
        }
        return getResultStatusforPlatformResult(result);
    }

    /**
     * Refuses to add a name whose stored record has an accountId of 0 or more; the local record is
     * written only after the platform reports OK, so a failed add leaves the store unchanged.
     */
    public static CommandResult.Status addExchangeAccount(Context context, String name,
                                                          ExchangeAccountConfigObject acctObject) {
        long accountId = getExchangeAccountID(context, name);
        if (accountId >= 0) {
            return CommandResult.Status.ERROR;
        }
        CommandResult.Status retval = getResultStatusforPlatformResult(
                SentinelISProvider.getManager().getPlatform(context).configureExchangeAccount("add", acctObject));
        if (retval == CommandResult.Status.OK) {
            storeExchangeAccountIntoLocalDB(context, acctObject);
        }
        return retval;
    }

    /**
     * The mirror of addExchangeAccount: it requires an existing record (accountId of 0 or more)
     * and rewrites the local copy only when the platform update succeeds.
     */
    public static CommandResult.Status updateExchangeAccount(Context context, String name,
                                                             ExchangeAccountConfigObject acctObject) {
        long accountId = getExchangeAccountID(context, name);
        if (accountId < 0) {
            return CommandResult.Status.ERROR;
        }
        CommandResult.Status retval = getResultStatusforPlatformResult(
                SentinelISProvider.getManager().getPlatform(context).configureExchangeAccount("update", acctObject));
        if (retval == CommandResult.Status.OK) {
            storeExchangeAccountIntoLocalDB(context, acctObject);
        }
        return retval;
    }

    /**
     * Existence is judged by the caller-supplied object, not by the store; the local entry under
     * name is deleted only after the platform removal maps to OK.
     */
    public static CommandResult.Status removeExchangeAccount(Context context, String name,
                                                             ExchangeAccountConfigObject acctObject) {
        if (acctObject == null) {
            return CommandResult.Status.ERROR;
        }
        CommandResult.Status retval = getResultStatusforPlatformResult(
                SentinelISProvider.getManager().getPlatform(context).configureExchangeAccount("remove", acctObject));
        if (retval == CommandResult.Status.OK) {
            removeExchangeAccountFromLocalDB(context, name);
        }
        return retval;
    }

    /**
     * Fills the caller's list with every stored account, deserialized from JSON; existing list
     * entries are kept, and the method always returns OK.
     */
    public static CommandResult.Status getExchangeAccounts(Context context, List<ExchangeAccountConfigObject> exchangeAccounts) {
        SharedPreferences acctPreferences = AdministrationPreferences.exchangePreferences(context);
        Gson gson = new Gson();

        for (Map.Entry<String, ?> acctJson : acctPreferences.getAll().entrySet()) {
            // Every value in the account preferences must be a JSON string, because any other type
            // fails the cast.
            ExchangeAccountConfigObject obj = gson.fromJson((String) acctJson.getValue(), ExchangeAccountConfigObject.class);
            exchangeAccounts.add(obj);
        }
        return CommandResult.Status.OK;
    }

    /**
     * RETRY maps to LATER and SUCCESS, CONTINUE and COMMITTED map to OK; any other result, such as
     * FAILURE, keeps the initial ERROR. A null argument throws NullPointerException from the
     * switch.
     */
    public static CommandResult.Status getResultStatusforPlatformResult(final Platform.PlatformResult platformresult) {
        CommandResult.Status retval = CommandResult.Status.ERROR;
        switch (platformresult) {
            case RETRY:
                retval = CommandResult.Status.LATER;
                break;
            case SUCCESS:
            case CONTINUE:
            case COMMITTED:
                retval = CommandResult.Status.OK;
                break;
        }
        return retval;
    }

    public static void storeBooleanAndSetResultStatus(SharedPreferences targetPreferences,
                                                      String key, boolean value, Platform.PlatformResult platformResult, CommandResult res) {
        CommandResult.Status result = CommandResult.Status.ERROR;

        // Only SUCCESS stores the value. CONTINUE and COMMITTED store nothing, but they still map
        // to OK through the merge below. Either way the new status is merged with the status res
        // already holds.
        if (platformResult.equals(Platform.PlatformResult.SUCCESS)) {
            // commit writes synchronously, so the value is on disk before the status is updated.
            targetPreferences.edit().putBoolean(key, value).commit();
            result = getStatus(res.getStatus(), CommandResult.Status.OK);
        } else {
            CommandResult.Status status = getResultStatusforPlatformResult(platformResult);
            result = getStatus(res.getStatus(), status);
        }
        res.setStatus(result);
    }

    /**
     * Merges the status already on a result with a new one, so that a multi-step command reports
     * its worst step: an earlier ERROR stays ERROR, an earlier LATER stays LATER unless the new
     * one is ERROR, and otherwise, including null, the new status wins. For example, earlier LATER
     * with new OK gives LATER, and earlier OK with new LATER gives LATER.
     */
    public static CommandResult.Status getStatus(CommandResult.Status result, CommandResult.Status status) {
        if (result != null) {
            switch (result) {
                case ERROR:
                    status = CommandResult.Status.ERROR;
                    break;
                case LATER:
                    // When result is LATER, status must not be null, because equals is called on
                    // it.
                    if (!status.equals(CommandResult.Status.ERROR)) {
                        status = CommandResult.Status.LATER;
                    } else {
                        status = CommandResult.Status.ERROR;
                    }
                    break;
            }
        }
        return status;
    }

    public static void storeIntAndSetResultStatus(SharedPreferences targetPreferences,
                                                  String key, int value, Platform.PlatformResult platformResult, CommandResult res) {
        CommandResult.Status result = CommandResult.Status.ERROR;

        // Same rule as the boolean variant: only SUCCESS persists the int, and the status is
        // merged with the earlier status in res.
        if (platformResult.equals(Platform.PlatformResult.SUCCESS)) {
            targetPreferences.edit().putInt(key, value).commit();
            result = getStatus(res.getStatus(), CommandResult.Status.OK);
        } else {
            CommandResult.Status status = getResultStatusforPlatformResult(platformResult);
            result = getStatus(res.getStatus(), status);
        }
        res.setStatus(result);
    }

    public static void storeLongAndSetResultStatus(SharedPreferences targetPreferences,
                                                   String key, long value, Platform.PlatformResult platformResult, CommandResult res) {
        CommandResult.Status result = CommandResult.Status.ERROR;

        // Same rule as the boolean variant: only SUCCESS persists the long, and the status is
        // merged with the earlier status in res.
        if (platformResult.equals(Platform.PlatformResult.SUCCESS)) {
            targetPreferences.edit().putLong(key, value).commit();
            result = getStatus(res.getStatus(), CommandResult.Status.OK);
        } else {
            CommandResult.Status status = getResultStatusforPlatformResult(platformResult);
            result = getStatus(res.getStatus(), status);
        }
        res.setStatus(result);
    }

    /**
     * Lazily created GCM helper, shared package-wide.
     */
    static GcmRegistrar getGcmHelper(Context context) {
        // The check and the creation are not guarded by a lock, so callers on separate threads
        // could each build a registrar; only the last one assigned is kept.
        if (sGcmHelper == null) {
            sGcmHelper = new GcmRegistrar(context);
        }
        return sGcmHelper;
    }

    @SuppressWarnings("static-access")
    private static Quality convertToDMPwdQuality(final int quality) {
        Quality q = Quality.UNSPECIFIED;
        switch (quality) {
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                q = Quality.SOMETHING;
                break;

            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                q = Quality.NUMERIC;
                break;

            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                q = Quality.ALPHABETIC;
                break;

            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                q = Quality.ALPHANUMERIC;
                break;

            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                q = Quality.COMPLEX;
                break;
        }
        return q;
    }

    /**
     * Converts the ArrayList built by getInstalledAppsAsArrayList into the array form that
     * DeviceStatus and getAppCompliance take.
     */
    private static ApplicationInfo[] getInstalledApps(Context context) {
        final ArrayList<ApplicationInfo> appList = getInstalledAppsAsArrayList(context);
        return appList.toArray(new ApplicationInfo[appList.size()]);
    }

    /**
     * Builds a query command for the given package identifiers, with a fresh random UUID and a
     * payload that carries each package's signature.
     */
    public static Command getQueryAppInfoCommand (Context context, List<String> appIdentifiers) {
        return generateCommand(QueryAppInfoCmd.class.getName(), generatePayload(context, appIdentifiers));
    }

    //Checking for presence of Knox as well as presence of Knox Premium Features
    private static boolean isSamsungDeviceWithPremiumFeatures(Context context) {
        // The domain-control policy is read before the try block, so an exception from that call
        // is not caught by the handler below.
        boolean isKnoxDevice = KnoxDeviceCheck.isKnoxDevice(context);
        boolean isPremiumServerPolicy = com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl.getInstance(context).isDevicePolicyAllowingPremiumFeatures();
        try {
            if (isKnoxDevice && isPremiumServerPolicy) {
                // Premium features require both a Knox device and a permitting server policy, and
                // then both license activations; the application context must be an AppSharedState
                // for the cast to work.
                SetupStateHandler mSetupStateHandler = ((AppSharedState) context.getApplicationContext()).getSetupState();
                return (mSetupStateHandler.isKlmsActivated() && mSetupStateHandler.isKnoxActivated());
            }
        } catch (UnsupportedDeviceException e) {
            Log.warning(e.getMessage());
        }
        return false;
    }

    //Identify and set the Knox domain of the package.
    private static void setDomain(Context context, PackageInfo pkg, ApplicationInfo dmAppInfo) {
        // Asks AppControl which space the package belongs to and records the mapped domain; on
        // UnsupportedDeviceException the domain is logged and left unset.
        final AppControl appControlInstance = AppControl.getInstance(context);
        try {
            dmAppInfo.setDomain(getKnoxAppDomain(appControlInstance.getGoodKnoxSpaceFromPackageName(pkg.packageName)));
        } catch (UnsupportedDeviceException e) {
            Log.warning(e.getMessage());
        }
    }

    /**
     * ENTERPRISE_SPACE maps to KNOX_SECURE and SHARED_SPACE to KNOX_TRUSTED; any other space,
     * including ones added later, is reported as KNOX_PERSONAL.
     */
    private static KnoxAppDomain getKnoxAppDomain(Constants.GoodKnoxSpace goodKnoxSpace) {
        if (goodKnoxSpace.equals(Constants.GoodKnoxSpace.ENTERPRISE_SPACE)) {
            return KnoxAppDomain.KNOX_SECURE;
        } else if (goodKnoxSpace.equals(Constants.GoodKnoxSpace.SHARED_SPACE)) {
            return KnoxAppDomain.KNOX_TRUSTED;
        } else {
            return KnoxAppDomain.KNOX_PERSONAL;
        }
    }

    private static ArrayList<ApplicationInfo> getInstalledAppsAsArrayList(Context context) {
        // Return the information for each installed non-system package.
        final ArrayList<ApplicationInfo> dmAppInfoArray = new ArrayList<ApplicationInfo>();
        // The package list comes from BlackWhiteListHandler, so it holds the same non-system set
        // that the black/white-list checks use.
        final ArrayList<PackageInfo> appInfoList = BlackWhiteListHandler.getNonSystemPackages(context);
        // Premium status is computed once before the loop and not for each package.
        final boolean isKnoxPremiumDevice = isSamsungDeviceWithPremiumFeatures(context);

        for (final PackageInfo pkg : appInfoList) {
            final ApplicationInfo dmAppInfo = new ApplicationInfo();
            CharSequence cs = pkg.applicationInfo.loadLabel(context.getPackageManager());
            // Falls back to the package name when the package manager returns no label.
            dmAppInfo.setLabel(cs != null ? cs.toString() : pkg.packageName);
            dmAppInfo.setIdentifier(pkg.packageName);
            dmAppInfo.setVersion(pkg.versionName);
            // Size of the APK file
            File fileApk = new File(pkg.applicationInfo.publicSourceDir);
            // Size is the length of the public APK file; File.length returns 0 when the file
            // cannot be read.
            dmAppInfo.setSize(fileApk.length());
            dmAppInfo.setInstalledTime(pkg.firstInstallTime);
            dmAppInfo.setSource(context.getPackageManager().getInstallerPackageName(pkg.packageName));
            // Uses the last update time when it is positive, otherwise the install time, so a
            // package that was never updated reports its install time.
            dmAppInfo.setLastAccessedTime(pkg.lastUpdateTime>0?pkg.lastUpdateTime:pkg.firstInstallTime);
            try {
                // A package counts as managed when the managed-apps store has a record for it; if
                // the store throws, the error is logged and the flag keeps its default.
                dmAppInfo.setManaged(AppSharedState.getGoodAgentComponent().provideManagedAppsStorage()
                        .getManagedAppByPackageName(pkg.packageName) != null);
            } catch (Exception storageException) {
                Log.error("MANAGED_APPS", "Could not verify if " + pkg.packageName + " is managed: " + storageException.getMessage());
            }
            // Use the first signature if available
            if (pkg.signatures != null && pkg.signatures.length > 0) {
                final byte[] cert = pkg.signatures[0].toByteArray();
                dmAppInfo.setAppCertificate(cert);
            }
            if (isKnoxPremiumDevice) {
                setDomain(context, pkg, dmAppInfo);
            }
            dmAppInfoArray.add(dmAppInfo);
        }
        return dmAppInfoArray;
    }

    /**
     * Returns true only when every identifier passes BlackWhiteListHandler.isAppCompliant; an
     * empty array gives true.
     */
    private static boolean getAppCompliance(Context context, ApplicationInfo[] infos) {
    	boolean complianceStatus = false;
    	boolean isAppCompliant = true;
    	for (ApplicationInfo info : infos) {
    		String identifier =  info.getIdentifier();
    		try {
	    		// Scanning stops at the first non-compliant package, since one is enough to make
	    		// the result false.
	    		if (!BlackWhiteListHandler.isAppCompliant(context, identifier)) {
	    			isAppCompliant = false;
	    			break;
	    		}
    		} catch (SQLException e) {
    			Log.warning(identifier + ": " + e.getMessage());
    		}
    	}

    	if (isAppCompliant) {
    		complianceStatus = true;
    	}
    	return complianceStatus;
    }

    /**
     * Builds the QueryAppInfoCmd JSON: each identifier is paired with the signature string
     * SignatureFetch returns for it and stored in the certificate field of a DomainAppConfig.
     */
    private static String generatePayload (Context context, List<String> appIdentifiers) {
        QueryAppInfoCmd appCmd = new QueryAppInfoCmd();
        Set<DomainAppConfig> appConfigList = new HashSet<DomainAppConfig>();
        for (String identifier: appIdentifiers) {
            String signatureHash = SignatureFetch.getSignitureFromPackage(context, identifier);
            appConfigList.add (new DomainAppConfig().setIdentifier(identifier).setPemCertificate(signatureHash));
        }
        appCmd.setApps(appConfigList);
        Gson gson = new Gson();
        String payload = gson.toJson(appCmd);
        Log.debug("generatePayload: " + payload);
        return payload;
    }

    private static Command generateCommand(String appType, String pload) {
        // A new random UUID on every call means that two queries for the same apps are still
        // separate commands.
        UUID uuid = UUID.randomUUID();
        Command command = new Command();
        command.setUuid(uuid).setType(appType).setPayload(pload);
        Log.debug("generateCommand: " + command);
        return command;
    }
}
