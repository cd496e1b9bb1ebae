/*
 * Implements the agent's platform callbacks on top of the stock Android device administration API.
 * It turns policy settings into DevicePolicyManager calls, WifiManager profile changes and rules
 * registered with PolicyEngineService. The methods draw on the application context, the
 * DevicePolicyManager and the admin ComponentName, all built once in the constructor. Rule-based
 * restrictions also share the DAOs from the SQLite helper, and each is keyed by a fixed negative
 * rule id so a later call can unregister it. Results come back as PlatformResult values: SUCCESS
 * or FAILURE where a setting was applied, CONTINUE on several paths such as unsupported API levels
 * or settings not handled here, and COMMITTED from commitChanges when the active password falls
 * short.
 */
package com.teldelio.sentinel.android.platforms;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.mobileagent.ActivityStartMonitor;
import com.teldelio.sentinel.android.mobileagent.DevicePasswordChangeReceiver;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.platforms.Platform.PlatformException;
import com.teldelio.sentinel.android.platforms.Platform.PlatformResult;
import com.teldelio.sentinel.android.platforms.impl.DefaultPolicyCallbacks;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.BluetoothEnableAction;
import com.teldelio.sentinel.android.policy.action.DelayedIntentAction;
import com.teldelio.sentinel.android.policy.action.DeviceInfoAction;
import com.teldelio.sentinel.android.policy.action.WifiDisableCurrentNetworkAction;
import com.teldelio.sentinel.android.policy.action.WifiEnableAction;
import com.teldelio.sentinel.android.policy.condition.BluetoothEnabledNode;
import com.teldelio.sentinel.android.policy.condition.BluetoothWhitelistNode;
import com.teldelio.sentinel.android.policy.condition.CustomIntentActionNode;
import com.teldelio.sentinel.android.policy.condition.WifiEnabledNode;
import com.teldelio.sentinel.android.policy.condition.WifiInsecureNode;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.EncryptionNotifier;
import com.braroria.dm.AdminNotifications;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Platform implementation that uses the Device Admin APIs.
 */
public class DeviceAdminPlatform extends DefaultPolicyCallbacks {

    /**
     * Root of the system partition, read once at class load; most su probe paths below are built
     * from it.
     */
    private static final String ROOT_DIRECTORY = android.os.Environment
            .getRootDirectory().getAbsolutePath();
    /**
     * File paths whose mere existence detectRoot treats as root; the scan stops at the first path
     * that exists.
     */
    private static final String[] SU_BINARY_PATHS = new String[] {
            "/sbin/su", "/vendor/bin/su", ROOT_DIRECTORY + "/sbin/su",
            ROOT_DIRECTORY + "/bin/su", ROOT_DIRECTORY + "/xbin/su",
            ROOT_DIRECTORY + "/bin/.ext/.su", ROOT_DIRECTORY + "/su",
            ROOT_DIRECTORY + "/usr/we-need-root/su-backup",
            ROOT_DIRECTORY + "/xbin/mu" };

    /**
     * Package-name prefixes, not exact names. detectRoot matches them with startsWith against
     * every installed package, so an entry ending in a dot matches any package under that prefix.
     */
    private static final String[] ROOT_APP_PACKAGES = new String[] {
            "com.noshufou.android.su", "eu.chainfire.",
            "com.amphoras.hidemyroot", "com.troy1103.hideyourroot",
            "org.projectvoodoo.otarootkeeper", "com.thirdparty.superuser",
            "com.koushikdutta.superuser", "com.zachspong.temprootremovejb",
            "com.ramroid.appquarantine", "com.devadvance.rootcloak" };

    /**
     * Shared Jackson mapper that applyChanges uses to read the saved Wi-Fi account list; the
     * static block configures it before any use.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    static {
        // With AUTO_CLOSE_TARGET off, writes through this mapper leave the target stream open, so
        // whoever opened the stream must close it.
        JSON_MAPPER.configure(
                JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
    }

    /**
     * Application context rather than the caller's, so this long-lived object keeps no reference
     * to a shorter-lived activity or service.
     */
    private final Context context;
    private final DevicePolicyManager devicePolicyManager;
    /**
     * Names the device-admin receiver. Every DevicePolicyManager setter below passes it, and those
     * calls need this component to be an active device administrator.
     */
    private final ComponentName adminComponent;
    /**
     * Supplies the rule and event-listener DAOs that every register and unregister call hands to
     * PolicyEngineService.
     */
    private final SentinelSqliteOpenHelper dbHelper;

    /**
     * The context must be non-null. The device policy service and the admin component are resolved
     * once here and reused by every policy call.
     */
    public DeviceAdminPlatform(Context context, SentinelSqliteOpenHelper db) {
        this.context = context.getApplicationContext();
        this.dbHelper = db;
        this.devicePolicyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.adminComponent = new ComponentName(context,
                DeviceAdminComponent.DeviceAdministrationChangesReceiver.class
                        .getName());
    }

    /**
     * Copies build and OS fields into the caller's object and always returns SUCCESS. Fields that
     * need a newer API level fall back: on API 8 serial is null, and on API 13 radioVersion comes
     * from Build.RADIO.
     */
    @Override
    public PlatformResult fillDeviceInfo(MobileAgentApi.DeviceInfo2 deviceInfo) {
        Log.debug();

        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.device = Build.DEVICE;
        deviceInfo.model = Build.MODEL;
        deviceInfo.product = Build.PRODUCT;
        // Build.SERIAL exists only from API 9 on, hence the guard.
        deviceInfo.serial = Build.VERSION.SDK_INT >= 9 ? Build.SERIAL : null;
        if (Build.VERSION.SDK_INT >= 14) {
            // getRadioVersion arrives with API 14; any exception it throws falls back to the older
            // Build.RADIO field.
            try {
                deviceInfo.radioVersion = Build.getRadioVersion();
            }
            catch (Exception ex) {
                deviceInfo.radioVersion = Build.RADIO;
            }
        }
        else {
            deviceInfo.radioVersion = Build.RADIO;
        }

        deviceInfo.osName = "Android";
        // Kernel version comes from the JVM property os.version, not from a Build field.
        deviceInfo.kernelVersion = System.getProperty("os.version");
        deviceInfo.osDescription = "Android " + Build.VERSION.RELEASE;
        deviceInfo.osRelease = Build.VERSION.RELEASE;
        // The name is looked up by SDK level in the AndroidVersion table, which gives a fallback
        // string for levels it lacks.
        deviceInfo.versionName = AndroidVersion.getVersionName();
        deviceInfo.sdkLevel = Build.VERSION.SDK_INT;

        return PlatformResult.SUCCESS;
    }

    /**
     * Adds agent version data and the JVM system properties to the caller's map. It returns
     * SUCCESS even when the package lookup fails; in that case getPackageInfo throws before
     * anything else is put, so the map gains only the single error entry.
     */
    @Override
    public PlatformResult addAgentInfo(Map<String, String> agentInfo) {
        Log.debug();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            agentInfo.put("Teldelio.agentVersion",
                    String.valueOf(info.versionCode));
            agentInfo.put("Teldelio.agentVersionName", info.versionName);
            // Always reported as false, matching setApplicationQuarantine, which here only returns
            // CONTINUE.
            agentInfo.put("Teldelio.quarantineCapable", String.valueOf(false));
            // Every property except os.name and os.version is copied under its own key, so a
            // property with the same name as one of the keys above would overwrite that entry.
            Set<String> props = System.getProperties()
                    .stringPropertyNames();
            for (String key : props) {
                if (!("os.name".equals(key) || "os.version"
                        .equals(key))) {
                    agentInfo.put(key, System.getProperty(key));
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            agentInfo.put("Stock", "error");
        }

        return PlatformResult.SUCCESS;
    }

    /**
     * Allowing removes only rule -1000, which leaves follow-up rule -1001 registered with nothing
     * left to raise its event. Forbidding registers -1000 and then -1001 and returns FAILURE at
     * the first registration that throws, so if -1001 fails, -1000 stays active.
     */
    @Override
    public PlatformResult allowBluetooth(boolean isBluetoothAllowed) {
        Log.debug(String.format("isBluetoothAllowed=%b", isBluetoothAllowed));
        if (isBluetoothAllowed) {
            try {
                PolicyEngineService.unregisterRule(-1000, dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Bluetooth restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        else {
            try {
                // Rule -1000 turns Bluetooth off whenever it is on, then fires the device info
                // event 30000 ms (30 s) later. Rule -1001 below reacts to that event by sending
                // device info. Registering the same ids again replaces the earlier rules.
                PolicyEngineService
                        .registerRule(
                                context,
                                new PolicyRule(
                                        -1000,
                                        new BluetoothEnabledNode(),
                                        Arrays.<Action> asList(
                                                new BluetoothEnableAction(
                                                        false),
                                                new DelayedIntentAction(
                                                        "com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_BLUETOOTH",
                                                        30000L)),
                                        0), dbHelper
                                        .getPolicyRuleEntityDao(),
                                dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Bluetooth restriction", ex);
                return PlatformResult.FAILURE;
            }

            // This rule listens for the custom event that the first rule's delayed intent raises
            // and answers with a DeviceInfoAction, so a device-info report follows each forced
            // switch-off after 30 s.
            try {
                PolicyEngineService.registerRule(context, new PolicyRule(
                        -1001,
                        new CustomIntentActionNode(
                                "com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_BLUETOOTH"),
                        Arrays.<Action> asList(new DeviceInfoAction()), 0),
                        dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Bluetooth Info restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        return PlatformResult.SUCCESS;
    }

    /**
     * Same two-rule pattern as allowBluetooth. Rule -1002 switches Wi-Fi off and queues
     * DEVICE_INFO_WIFI, and rule -1003 reports device info on that event. Allowing removes only
     * -1002.
     */
    @Override
    public PlatformResult allowWifi(boolean isWifiAllowed) {
        Log.debug(String.format("isWifiAllowed=%b", isWifiAllowed));
        if (isWifiAllowed) {
            try {
                PolicyEngineService.unregisterRule(-1002, dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Wi-Fi restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        else {
            // The action list is built up front so the registration below can take it as one list;
            // it holds the switch-off and the 30000 ms delayed event.
            List<Action> actions = new ArrayList<Action>();
            actions.add(new WifiEnableAction(false));
            actions.add(new DelayedIntentAction(
                    "com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_WIFI", 30000L));

            try {
                PolicyEngineService.registerRule(context, new PolicyRule(
                        -1002,
                        new WifiEnabledNode(), actions, 0), dbHelper
                        .getPolicyRuleEntityDao(), dbHelper
                        .getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Wi-Fi restriction", ex);
                return PlatformResult.FAILURE;
            }

            List<Action> infoActions = new ArrayList<Action>();
            infoActions.add(new DeviceInfoAction());

            try {
                PolicyEngineService.registerRule(context, new PolicyRule(
                        -1003,
                        new CustomIntentActionNode(
                                "com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_WIFI"),
                        infoActions, 0), dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting Wi-Fi Info restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        return PlatformResult.SUCCESS;
    }

    /**
     * Auto-connect is not applied by this platform; CONTINUE is returned whatever the flag.
     */
    @Override
    public PlatformResult allowWifiAutoConnect(boolean feature) {
        return PlatformResult.CONTINUE;
    }

    /**
     * Forbidding registers rule -1004, whose WifiInsecureNode condition triggers a
     * WifiDisableCurrentNetworkAction. Unlike the Wi-Fi and Bluetooth rules, it queues no
     * device-info event. Allowing unregisters -1004.
     */
    @Override
    public PlatformResult allowInsecureWifi(
            boolean isInsecureWifiAllowed) {
        Log.debug(String.format("isInsecureWifiAllowed=%b",
                isInsecureWifiAllowed));
        if (isInsecureWifiAllowed) {
            try {
                PolicyEngineService.unregisterRule(-1004, dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting insecure Wi-Fi restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        else {
            List<Action> actions = new ArrayList<Action>();
            actions.add(new WifiDisableCurrentNetworkAction());

            try {
                PolicyEngineService.registerRule(context, new PolicyRule(
                        -1004,
                        new WifiInsecureNode(), actions, 0), dbHelper
                        .getPolicyRuleEntityDao(), dbHelper
                        .getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning("error setting insecure Wi-Fi restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        return PlatformResult.SUCCESS;
    }

    /**
     * Maps an SDK level to a codename by array position. Index 0 is a placeholder and index 19 is
     * KITKAT, so the 20 entries cover levels 1 through 19.
     */
    private static final class AndroidVersion {
        private static final String[] VERSION_NAMES = new String[] {
                "Unknown", "BASE", "BASE_1_1", "CUPCAKE", "DONUT",
                "ECLAIR", "ECLAIR_0_1", "ECLAIR_MR1", "FROYO", "GINGERBREAD",
                "GINGERBREAD_MR1", "HONEYCOMB", "HONEYCOMB_MR1",
                "HONEYCOMB_MR2", "ICE_CREAM_SANDWICH",
                "ICE_CREAM_SANDWICH_MR1", "JELLY_BEAN", "JELLY_BEAN_MR1",
                "JELLY_BEAN_MR2", "KITKAT"
        };

        /**
         * A level past the table, e.g. 21, overruns the array and returns "Unrecognized: 21".
         * ArrayIndexOutOfBoundsException is a subclass of the caught IndexOutOfBoundsException.
         */
        private static String getVersionName() {
            try {
                return VERSION_NAMES[Build.VERSION.SDK_INT];
            }
            catch (IndexOutOfBoundsException ex) {
                return "Unrecognized: " + Build.VERSION.SDK_INT;
            }
        }
    }

    /**
     * Removes the Wi-Fi networks listed in the private file wifi.cfg, then deletes the file. It
     * returns SUCCESS when no file exists or every entry was processed. It returns FAILURE when
     * opening or parsing throws IOException; the file is then kept, so a later call processes it
     * again.
     */
    @Override
    public PlatformResult applyChanges() {
        Log.debug();
        PlatformResult result = PlatformResult.FAILURE;
        File wifiCfg = context.getFileStreamPath("wifi.cfg");

        if (wifiCfg.exists()) {
            FileInputStream in = null;
            try {
                in = context.openFileInput("wifi.cfg");
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                // The state is captured before Wi-Fi is switched on, so the check after the
                // removals can put it back.
                int oldWifiState = wifiManager.getWifiState();
                // Wi-Fi is switched on before the listed networks are disabled and removed; the
                // saved state decides below whether it goes off again.
                wifiManager.setWifiEnabled(true);
                // The anonymous TypeReference subclass keeps the generic element type at runtime;
                // with a plain List.class Jackson would build maps instead of WifiAccount objects.
                // Jackson parse errors are IOExceptions, so they reach the catch below.
                List<PolicyMessage.WifiAccount> wifiAccounts = JSON_MAPPER.readValue(
                        in, new TypeReference<List<PolicyMessage.WifiAccount>>() {
                        });

                // Each profileId is used as a WifiManager network id, and the configuration is
                // saved after every removal rather than once at the end.
                for (PolicyMessage.WifiAccount account : wifiAccounts) {
                    wifiManager.disableNetwork(account.profileId);
                    wifiManager.removeNetwork(account.profileId);
                    wifiManager.saveConfiguration();
                }
                // Wi-Fi goes back off only if it was disabled, disabling or unknown before; if it
                // was enabled or enabling, it stays on.
                if (oldWifiState == WifiManager.WIFI_STATE_DISABLED
                        || oldWifiState == WifiManager.WIFI_STATE_DISABLING
                        || oldWifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                    wifiManager.setWifiEnabled(false);
                }

                in.close();
                // The file is deleted only after every entry was processed, so it serves as a
                // pending-work marker for the next call.
                wifiCfg.delete();
                result = PlatformResult.SUCCESS;
            }
            catch (IOException e) {
                // result stays FAILURE
            }
            finally {
                // Runs on every path, including success, where the stream was already closed once
                // above.
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException ex) {
                        Log.warning(
                                "error closing file reading Wi-Fi data", ex);
                    }
                }
            }
        }
        else {
            // No pending file means there is nothing to remove.
            result = PlatformResult.SUCCESS;
        }
        return result;
    }

    /**
     * A null list lifts the restriction by unregistering rule -1005. Any non-null list, even an
     * empty one, registers a rule that switches Bluetooth off whenever BluetoothWhitelistNode's
     * condition holds for that list.
     */
    @Override
    public PlatformResult setBluetoothWhitelist(List<String> whitelist) {
        Log.debug();
        // When the list is null, string concatenation logs the word null, so no toString call is
        // made on it.
        Log.verbose("Whitelist: "
                + (whitelist == null ? whitelist : whitelist.toString()));
        if (whitelist == null) {
            try {
                PolicyEngineService.unregisterRule(-1005, dbHelper.getPolicyRuleEntityDao(),
                        dbHelper.getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning(
                        "error setting Bluetooth whitelist restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        else {
            try {
                PolicyEngineService.registerRule(context, new PolicyRule(
                        -1005,
                        new BluetoothWhitelistNode(whitelist), Arrays
                                .<Action> asList(new BluetoothEnableAction(
                                        false)), 0), dbHelper
                        .getPolicyRuleEntityDao(), dbHelper
                        .getEventListenerDao());
            }
            catch (Exception ex) {
                Log.warning(
                        "error setting Bluetooth whitelist restriction", ex);
                return PlatformResult.FAILURE;
            }
        }
        return PlatformResult.SUCCESS;
    }

    /**
     * The allow flag is inverted because the platform call takes a disabled flag; the call's
     * effect is not checked and SUCCESS is always returned.
     */
    @Override
    public PlatformResult setCameraEnabled(boolean isCameraAllowed) {
        Log.debug(String.format("isCameraAllowed=%b", isCameraAllowed));
        devicePolicyManager.setCameraDisabled(adminComponent,
                !isCameraAllowed);
        return PlatformResult.SUCCESS;
    }

    /**
     * Reads the current keyguard-disabled bitmask and changes only the
     * KEYGUARD_DISABLE_WIDGETS_ALL bit, leaving bits set by allowLockScreenShortcuts intact. With
     * disabled true the bit is cleared; with false it is set, e.g. features 0 becomes
     * KEYGUARD_DISABLE_WIDGETS_ALL. Below API 17, or on any exception, the result is CONTINUE.
     */
    @TargetApi(17)
    @Override
    public PlatformResult allowLockScreenWidgets(boolean disabled) {
        PlatformResult ret;
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                int features = devicePolicyManager.getKeyguardDisabledFeatures(adminComponent);
                devicePolicyManager.setKeyguardDisabledFeatures(
                        adminComponent, disabled ? features & ~DevicePolicyManager.KEYGUARD_DISABLE_WIDGETS_ALL
                                : features | DevicePolicyManager.KEYGUARD_DISABLE_WIDGETS_ALL);
                ret = PlatformResult.SUCCESS;
            }
            catch (Exception ex) {
                Log.warning("Couldn't disable keyboard features", ex);
                ret = PlatformResult.CONTINUE;
            }
        }
        else {
            ret = PlatformResult.CONTINUE;
        }
        return ret;
    }

    /**
     * Same read-modify-write as allowLockScreenWidgets, but on the KEYGUARD_DISABLE_SECURE_CAMERA
     * bit. Disabled true clears the bit and false sets it. Exceptions yield CONTINUE without a log
     * entry.
     */
    @TargetApi(17)
    @Override
    public PlatformResult allowLockScreenShortcuts(boolean disabled) {
        PlatformResult ret;
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                int features = devicePolicyManager.getKeyguardDisabledFeatures(adminComponent);
                devicePolicyManager.setKeyguardDisabledFeatures(
                        adminComponent, disabled ? features & ~DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA
                                : features | DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA);
                ret = PlatformResult.SUCCESS;
            }
            catch (Exception ex) {
                ret = PlatformResult.CONTINUE;
            }
        }
        else {
            ret = PlatformResult.CONTINUE;
        }
        return ret;
    }

    /**
     * Models listed in isDeviceEncryptedByDefault return SUCCESS without any platform call.
     * Otherwise the status before the request decides whether a notification is warranted, and the
     * status returned by setStorageEncryption decides the result.
     */
    @Override
    public PlatformResult setStorageEncryption(boolean isStorageEncryptionEnabled) {
        PlatformResult ret;
        Log.debug(String.format("isStorageEncryptionEnabled=%b",
                isStorageEncryptionEnabled));
        if (isDeviceEncryptedByDefault()) {
            ret = PlatformResult.SUCCESS;
        }
        else {
            // The encryption status APIs start at API 11, so older devices are treated as
            // UNSUPPORTED and end with CONTINUE further down.
            int status = Build.VERSION.SDK_INT >= 11 ? devicePolicyManager.getStorageEncryptionStatus()
                    : DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
            Log.debug("ENCRYPTION", "getStorageEncryptionStatus = " + status);

            boolean showNotification;
            // showNotification is true when the requested state differs from the current one:
            // enable requested on an inactive or unsupported device, or disable requested on an
            // active or activating one. Unrecognised status codes count as active.
            switch (status) {
            case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
            case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                showNotification = isStorageEncryptionEnabled;
                break;
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
            default:
                showNotification = !isStorageEncryptionEnabled;
                break;
            }
            if (Build.VERSION.SDK_INT >= 11) {
                int encryptionResult = devicePolicyManager
                        .setStorageEncryption(adminComponent,
                                isStorageEncryptionEnabled);
                // Example: enable is requested, the prior status is INACTIVE, and the call returns
                // ACTIVATING; the notification is shown, security settings open, and the result is
                // SUCCESS. If the call returns INACTIVE instead, the notification is cancelled and
                // the result is FAILURE.
                switch (encryptionResult) {
                case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                    Log.debug("setStorageEncryption: ENCRYPTION_STATUS_UNSUPPORTED");
                    ret = PlatformResult.CONTINUE;
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                    Log.debug("cancelEncryptRequiredNotification for External Storage");
                    // Uses the same id, 0, as the show call below, so this cancels the
                    // notification posted there.
                    EncryptionNotifier.cancelEncryptionNotification(
                            context, 0);
                    if (isStorageEncryptionEnabled) {
                        ret = PlatformResult.FAILURE;
                    }
                    else {
                        ret = PlatformResult.SUCCESS;
                    }
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                    Log.debug("setStorageEncryption: ENCRYPTION_STATUS_ACTIVE");
                    if (showNotification) {
                        Log.debug("postEncryptRequiredNotification for External Storage");
                        EncryptionNotifier
                                .showEncryptionNotification(
                                        context, 0);
                        // go directly to the security settings panel
                        if (isStorageEncryptionEnabled) {
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // non-activity context such as the application context held here.
                            Intent intent = new Intent(
                                    Settings.ACTION_SECURITY_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                    // A disable request ends in FAILURE on this branch, because the returned
                    // status still reports encryption active or in progress.
                    if (isStorageEncryptionEnabled) {
                        ret = PlatformResult.SUCCESS;
                    }
                    else {
                        ret = PlatformResult.FAILURE;
                    }
                    break;
                // Any status code not listed above is treated as a failure.
                default:
                    ret = PlatformResult.FAILURE;
                    break;
                }
            }
            else {
                ret = PlatformResult.CONTINUE;
            }
        }
        return ret;
    }

    /**
     * Delegates to setStorageEncryption, so internal and external encryption requests take the
     * identical path and yield the same results.
     */
    @Override
    public PlatformResult setInternalStorageEncryption(boolean isInternalStorageEncryptionEnabled) {
        Log.debug(String.format("isInternalStorageEncryptionEnabled=%b",
                isInternalStorageEncryptionEnabled));
        return setStorageEncryption(isInternalStorageEncryptionEnabled);
    }

    @Override
    public PlatformResult setPasswordMaxFailedAttempts(int max) {
        // Each password setter from here down hands its value unchanged to DevicePolicyManager for
        // adminComponent and returns SUCCESS without reading anything back.
        Log.debug(String.format("maximumFailedPasswordsForWipe=%d", max));
        devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent,
                max);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMaxTimeToLock(long timeToLock) {
        // The timeout is in milliseconds, the unit DevicePolicyManager expects.
        Log.debug(String.format("maximumTimeToLock=%d", timeToLock));
        devicePolicyManager.setMaximumTimeToLock(adminComponent,
                timeToLock);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordExpiryTimeout(
            final long passwordExpirationTimeout) {
        Log.debug(String.format("passwordExpirationTimeout=%d",
                passwordExpirationTimeout));
        // The expiration timeout is in milliseconds.
        devicePolicyManager.setPasswordExpirationTimeout(adminComponent,
                passwordExpirationTimeout);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordHistoryCount(
            final int passwordHistoryLength) {
        Log.debug(String.format("passwordHistoryLength=%d",
                passwordHistoryLength));
        // The history length is the number of previous passwords DevicePolicyManager keeps for
        // comparison.
        devicePolicyManager.setPasswordHistoryLength(adminComponent,
                passwordHistoryLength);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumLength(
            final int passwordMinimumLength) {
        Log.debug(String.format("passwordMinimumLength=%d",
                passwordMinimumLength));
        devicePolicyManager.setPasswordMinimumLength(adminComponent,
                passwordMinimumLength);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumLetters(
            final int passwordMinimumLetters) {
        Log.debug(String.format("passwordMinimumLetters=%d",
                passwordMinimumLetters));
        devicePolicyManager.setPasswordMinimumLetters(adminComponent,
                passwordMinimumLetters);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumLowerCase(
            final int passwordMinimumLowerCase) {
        Log.debug(String.format("passwordMinimumLowerCase=%d",
                passwordMinimumLowerCase));
        devicePolicyManager.setPasswordMinimumLowerCase(adminComponent,
                passwordMinimumLowerCase);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumNonLetter(
            final int passwordMinimumNonLetter) {
        Log.debug(String.format("passwordMinimumNonLetter=%d",
                passwordMinimumNonLetter));
        devicePolicyManager.setPasswordMinimumNonLetter(adminComponent,
                passwordMinimumNonLetter);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumNumeric(
            final int passwordMinimumNumeric) {
        Log.debug(String.format("passwordMinimumNumeric=%d",
                passwordMinimumNumeric));
        devicePolicyManager.setPasswordMinimumNumeric(adminComponent,
                passwordMinimumNumeric);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumSymbols(
            final int passwordMinimumSymbols) {
        Log.debug(String.format("passwordMinimumSymbols=%d",
                passwordMinimumSymbols));
        devicePolicyManager.setPasswordMinimumSymbols(adminComponent,
                passwordMinimumSymbols);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMinimumUpperCase(
            final int passwordMinimumUpperCase) {
        Log.debug(String.format(
                "calling Stock.setPasswordMinimumUpperCase(%d)",
                passwordMinimumUpperCase));
        devicePolicyManager.setPasswordMinimumUpperCase(adminComponent,
                passwordMinimumUpperCase);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPasswordQuality(final int passwordQuality) {
        Log.debug(String.format("passwordQuality=%d", passwordQuality));
        // The value must already be one of the DevicePolicyManager PASSWORD_QUALITY constants; no
        // mapping happens here.
        devicePolicyManager.setPasswordQuality(adminComponent,
                passwordQuality);
        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult resetPassword(String passwordReset, int flags) {
        Log.debug();
        // Maps the boolean from resetPassword to SUCCESS or FAILURE; the flags pass through
        // unchanged.
        return devicePolicyManager.resetPassword(passwordReset, flags) ? PlatformResult.SUCCESS
                : PlatformResult.FAILURE;
    }

    @Override
    public void lockDevice(Context context) {
        // The context parameter is not read; locking goes through the admin API with the stored
        // manager.
        devicePolicyManager.lockNow();
    }

    @Override
    public PlatformResult lockoutDevice(String messageType, String message,
            List<String> numbers) {
        // The debug line logs only the count of numbers (0 for null), while the verbose lines
        // below log the message and the full list. No lockout is performed, and SUCCESS is
        // returned.
        Log.debug(String.format("msg=%s, nums=%s", message,
                numbers == null ? 0 : numbers.size()));
        Log.verbose("Message: " + message);
        Log.verbose("Numbers: "
                + (numbers == null ? numbers : numbers.toString()));

        return PlatformResult.SUCCESS;
    }

    /**
     * storageId is a bitmask of StorageType ids. REMOVABLE alone deletes the mounted external
     * storage tree and then still wipes internal data with flags 0. INTERNAL|REMOVABLE runs the
     * same delete, then asks the platform to wipe external storage too on API 9 and up.
     */
    @Override
    public PlatformResult wipeDevice(int storageId) {
        Log.debug(String.format("flags=%d", storageId));
        try {
            // A bit test, so any value containing the REMOVABLE bit triggers the manual delete,
            // but only while external storage is in the MEDIA_MOUNTED state.
            if ((com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.StorageType.REMOVABLE.storageId & storageId) != 0) {
                String extStorage = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(extStorage)) {
                    File externalStorage = Environment
                            .getExternalStorageDirectory();
                    IoUtils.deleteRecursively(externalStorage);
                }
            }

            // Exact equality, not a bit test: only the precise combination of both ids selects
            // WIPE_EXTERNAL_STORAGE.
            if (storageId == (com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.StorageType.INTERNAL.storageId | com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.StorageType.REMOVABLE.storageId)) {
                if (Build.VERSION.SDK_INT >= 9) {
                    devicePolicyManager.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
                }
                else {
                    Log.debug("Stock implementation does not support wiping of removable storage - wiping internal storage only");
                    devicePolicyManager.wipeData(0);
                }
            }
            else {
                devicePolicyManager.wipeData(0);
            }
        }
        catch (Throwable t) {
            // still wipe internal storage if anything went wrong
            devicePolicyManager.wipeData(0);
            // The internal wipe in the catch runs first, so an error during the external delete
            // still ends in a data wipe; the original throwable then reaches the caller.
            throw t;
        }

        return PlatformResult.SUCCESS;
    }

    @Override
    public PlatformResult setPackageUninstallAllowed(String pkg) {
        // Uninstall permission is not handled here; CONTINUE is returned for any package.
        return PlatformResult.CONTINUE;
    }

    @Override
    public boolean hasFeature(String feature, boolean isRequired)
            throws PlatformException {
        // Reports no optional features and never throws, despite the declared exception.
        return false;
    }

    @Override
    public boolean isSupported(String feature) throws PlatformException {
        return false;
    }

    @Override
    public PlatformResult setApplicationQuarantine(String pkg, boolean policy,
            boolean[] isQuarantined) {
        // Quarantine is not supported; CONTINUE is returned and isQuarantined is left untouched.
        return PlatformResult.CONTINUE;
    }

    /**
     * Sets isQuarantined[0] to true when pkg equals this app's own package name, for either
     * recognised flag. It uses |=, so an earlier true is never cleared, and other flags leave the
     * slot unchanged. The caller must pass an array of length at least 1. The result is always
     * CONTINUE.
     */
    public PlatformResult checkPackageQuarantineStatus(String pkg,
            MobileAgentApi.ScanFlag flag, boolean[] isQuarantined) {
        Log.debug(String.format("package: %s", pkg));
        if (com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.ScanFlag.IS_TELDELIO_PACKAGE == flag) {
            isQuarantined[0] |= context.getApplicationInfo().packageName
                    .equals(pkg);
        }
        else if (com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.ScanFlag.IS_EXCLUDE_FROM_QUARANTINE == flag) {
            isQuarantined[0] |= context.getApplicationInfo().packageName
                    .equals(pkg);
        }
        return PlatformResult.CONTINUE;
    }

    /**
     * Runs up to four checks in order and stops at the first hit: build tags, a shell probe, known
     * su file paths, then installed packages and settings activities. It writes the verdict into
     * isRootPresent[0], which must have length at least 1, and returns SUCCESS on every path, even
     * when the shell cannot be started.
     */
    @Override
    public PlatformResult detectRoot(boolean[] isRootPresent) {
        Log.debug();
        PlatformResult ret;
        // A build signed with test keys carries test-keys in its tags; this alone counts as root,
        // and the other checks are skipped.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            Log.verbose("Build tag contains test-keys!");
            isRootPresent[0] = true;
            ret = PlatformResult.SUCCESS;
        }
        else {
            // check shell first
            Runtime r = Runtime.getRuntime();
            BufferedWriter bufwriter = null;
            BufferedReader bufreader = null;
            Process p = null;
            try {
                // Starts an interactive shell; the writer feeds its stdin and the reader consumes
                // its stdout.
                p = r.exec("sh");
                bufwriter = new BufferedWriter(new OutputStreamWriter(
                        p.getOutputStream()));
                bufreader = new BufferedReader(new InputStreamReader(
                        p.getInputStream()));
                // The three writes join into the newline-ended commands type su, which su and
                // exit. The final exit lets the shell terminate so waitFor returns.
                bufwriter.write("type s");
                bufwriter.write("u\nwhich s");
                bufwriter.write("u\nexit\n");
                bufwriter.flush();

                // a shell without su answers "not found" to the first command
                String line = bufreader.readLine();

                // Without su, type answers "not found" on the first line. The second line, from
                // which, is then checked for an su path. Any other first line marks root as
                // present.
                if (line != null && line.contains("not found")) {
                    // The second line is the output of which; a line naming su counts as root.
                    line = bufreader.readLine();
                    if (line != null) {
                        if (line != null && line.contains("su")) {
                            Log.verbose("su detected!");
                            isRootPresent[0] = true;
                        }
                    }
                }
                else {
                    isRootPresent[0] = true;
                }

                // Called only after reading, so the shell's output cannot block it before it
                // exits.
                p.waitFor();
            }
            catch (InterruptedException ex) {
                Log.warning("Error waiting for shell to exit.", ex);
            }
            catch (IOException ex) {
                // A failed shell start or read is only logged; the file and package checks below
                // still run.
                Log.warning("Error connecting to shell, continue with detection: "
                        + ex.getMessage());
            }
            finally {
                IoUtils.closeQuietly("BufferedWriter", bufwriter);
                IoUtils.closeQuietly("BufferedReader", bufreader);
                // On API 14 and up the three process streams are closed; below that the process is
                // destroyed instead.
                if (p != null
                        && Build.VERSION.SDK_INT >= 14) {
                    IoUtils.closeQuietly("InputStream", p.getInputStream());
                    IoUtils.closeQuietly("OutputStream", p.getOutputStream());
                    IoUtils.closeQuietly("ErrorStream", p.getErrorStream());
                }
                else if (p != null) {
                    p.destroy();
                }
            }

            // check other files
            if (!isRootPresent[0]) {
                // Exceptions from exists, such as a SecurityException, are swallowed, and the next
                // path is tried.
                for (String path : SU_BINARY_PATHS) {
                    try {
                        if (new File(path).exists()) {
                            Log.verbose("Forbidden apps detected!");
                            isRootPresent[0] = true;
                            return PlatformResult.SUCCESS;
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                // The substring searched for in the activity class names of the settings package.
                String yanogemod = "c" + "yanoge" + "nmod";

                PackageManager packageManager = context.getPackageManager();
                // Each installed package is compared against all ten prefixes, and the first match
                // returns at once.
                for (PackageInfo packageInfo : packageManager
                        .getInstalledPackages(0)) {
                    for (String rootApp : ROOT_APP_PACKAGES) {
                        if (packageInfo.packageName.startsWith(rootApp)) {
                            Log.verbose("Found " + rootApp);
                            isRootPresent[0] = true;
                            return PlatformResult.SUCCESS;
                        }
                    }
                }
                // A settings package that cannot be found is ignored, and the check falls through
                // to the negative verdict.
                try {
                    PackageInfo packageInfo = packageManager
                            .getPackageInfo(
                                    "com.android.settings",
                                    PackageManager.GET_ACTIVITIES);
                    if (packageInfo.activities != null) {
                        for (ActivityInfo info : packageInfo.activities) {
                            if (info.name != null
                                    && info.name.contains(yanogemod)) {
                                Log.verbose("Found " + yanogemod);
                                isRootPresent[0] = true;
                                return PlatformResult.SUCCESS;
                            }
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                }
                // Reached only when every check came up empty, so the slot is set to false
                // explicitly.
                isRootPresent[0] = false;
                ret = PlatformResult.SUCCESS;
            }
            else {
                // The shell probe already found root, so the remaining checks are skipped.
                ret = PlatformResult.SUCCESS;
            }
        }

        return ret;
    }

    /**
     * Only hands the file to the system installer UI through ACTION_VIEW with the APK MIME type.
     * SUCCESS means the prompt was launched, not that the package was installed.
     */
    @Override
    public PlatformResult installApk(String appPath) {
        Log.debug(String.format("Application path: %s", appPath));

        Uri uri = Uri.fromFile(new File(appPath));
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive");
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Names this app as the installer of record for the package being installed.
        promptInstall.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME,
                context.getPackageName());
        context.startActivity(promptInstall);

        return PlatformResult.SUCCESS;
    }

    /**
     * Checks the active password against the requirements set by the password setters, so it
     * should run after them. If the password falls short, the user is prompted through
     * AdminNotifications, a recheck is scheduled, and COMMITTED is returned. Otherwise any pending
     * admin notification is cancelled and SUCCESS is returned.
     */
    @Override
    public PlatformResult commitChanges() {
        Log.debug();
        PlatformResult result;
        if (!devicePolicyManager.isActivePasswordSufficient()) {
            AdminNotifications.requestAdminActivation(context);
            DevicePasswordChangeReceiver.scheduleCheck(context);
            result = PlatformResult.COMMITTED;
        }
        else {
            AdminNotifications.cancelAdminNotification(context);
            result = PlatformResult.SUCCESS;
        }
        return result;
    }

    /**
     * startLocked is not read. The monitor service starts only when startNow is true, with the
     * boolean extra KGWON set to true, and SUCCESS is returned either way.
     */
    @Override
    public PlatformResult startActivityMonitor(boolean startLocked,
            boolean startNow) {
        Log.debug();
        PlatformResult ret = PlatformResult.SUCCESS;
        if (startNow) {
            Intent intent = new Intent(context, ActivityStartMonitor.class);
            intent.putExtra("KGWON", true);
            context.startService(intent);
        }
        return ret;
    }

    /**
     * Maps the names PEAP, TLS, TTLS and PWD, matched case-sensitively, to
     * WifiEnterpriseConfig.Eap constants. Any other string gives Eap.NONE, and a null argument
     * throws NullPointerException at the first equals.
     */
    private static int toEapMethod(String eapMethod) {
        int method = WifiEnterpriseConfig.Eap.NONE;
        if (eapMethod.equals("PEAP")) {
            method = WifiEnterpriseConfig.Eap.PEAP;
        }
        else if (eapMethod.equals("TLS")) {
            method = WifiEnterpriseConfig.Eap.TLS;
        }
        else if (eapMethod.equals("TTLS")) {
            method = WifiEnterpriseConfig.Eap.TTLS;
        }
        else if (eapMethod.equals("PWD")) {
            method = WifiEnterpriseConfig.Eap.PWD;
        }
        return method;
    }

    /**
     * Maps PAP, MSCHAP, MSCHAPV2 and GTC, matched case-sensitively, to Phase2 constants. Anything
     * else gives Phase2.NONE, and null throws at the first equals.
     */
    private static int toPhase2Method(String phase2Type) {
        int method = WifiEnterpriseConfig.Phase2.NONE;
        if (phase2Type.equals("PAP")) {
            method = WifiEnterpriseConfig.Phase2.PAP;
        }
        else if (phase2Type.equals("MSCHAP")) {
            method = WifiEnterpriseConfig.Phase2.MSCHAP;
        }
        else if (phase2Type.equals("MSCHAPV2")) {
            method = WifiEnterpriseConfig.Phase2.MSCHAPV2;
        }
        else if (phase2Type.equals("GTC")) {
            method = WifiEnterpriseConfig.Phase2.GTC;
        }
        return method;
    }

    /**
     * Builds a WifiConfiguration from the policy values and adds it. An existing network with the
     * same quoted SSID aborts with LicenseException before anything is added. mayChangePassword is
     * not read.
     */
    @Override
    public PlatformResult addWifiProfile(String name, boolean isHiddenSSID,
            boolean mayChangePassword, String encryption, String security,
            String eapMethod, String phase2Method, CertificateBundle certs,
            String identity, String anonymousIdentity)
            throws InstallException2, LicenseException {
        Log.debug();

        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);

        // WifiManager expects ASCII SSIDs and passphrases wrapped in double quotes, so a name like
        // Office is stored as "Office", quotes included.
        String ssid = "\"" + name + "\"";
        String pass = "\"" + security + "\"";

        List<WifiConfiguration> configuredNetworks = wifiManager != null ? wifiManager.getConfiguredNetworks() : null;
        // A null list from getConfiguredNetworks is treated as empty, so no duplicate is found.
        for (WifiConfiguration wifiConfig : configuredNetworks != null ? configuredNetworks
                : new ArrayList<WifiConfiguration>()) {
            // The comparison is exact and case-sensitive on the quoted form.
            if (wifiConfig.SSID.equals(ssid)) {
                throw new LicenseException();
            }
        }

        WifiConfiguration mWifiConfig = new WifiConfiguration();
        mWifiConfig.SSID = ssid;
        // The default of true survives only when encryption matches none of the branches below;
        // each branch replaces it with isHiddenSSID.
        mWifiConfig.hiddenSSID = true;

        // key management scheme
        if (encryption.equals("NONE")) {
            mWifiConfig.hiddenSSID = isHiddenSSID;
            mWifiConfig.allowedKeyManagement.clear();
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
        }
        else if (encryption.equals("WEP")) {
            mWifiConfig.hiddenSSID = isHiddenSSID;
            // The quoted key goes into slot 0; the other three WEP key slots stay null.
            mWifiConfig.wepKeys = new String[] { pass, null, null, null };
            mWifiConfig.allowedAuthAlgorithms.clear();
            mWifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
            mWifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            mWifiConfig.allowedKeyManagement.clear();
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
            mWifiConfig.allowedPairwiseCiphers.clear();
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.NONE);

        }
        else if (encryption
                .equals("WPA_WPA2_PSK")
                || encryption
                        .equals("WPA_PSK")) {
            // Both WPA_WPA2_PSK and WPA_PSK select WPA_PSK key management and leave the protocol
            // and cipher sets at their defaults.
            mWifiConfig.hiddenSSID = isHiddenSSID;
            mWifiConfig.preSharedKey = pass;
            mWifiConfig.allowedKeyManagement.clear();
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
        }
        else if (encryption
                .equals("WPA2_PSK")) {
            // WPA2_PSK narrows the configuration to RSN with CCMP for both group and pairwise
            // ciphers, and open authentication.
            mWifiConfig.hiddenSSID = isHiddenSSID;
            mWifiConfig.preSharedKey = pass;
            mWifiConfig.allowedAuthAlgorithms.clear();
            mWifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            mWifiConfig.allowedKeyManagement.clear();
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
            mWifiConfig.allowedGroupCiphers.clear();
            mWifiConfig.allowedGroupCiphers.set(GroupCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers.clear();
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            mWifiConfig.allowedProtocols.clear();
            mWifiConfig.allowedProtocols.set(Protocol.RSN);
        }
        else if (encryption.equals("EAP")) {
            // EAP allows WPA_EAP and IEEE8021X with wide cipher and protocol sets; the credentials
            // come from the enterprise config below.
            mWifiConfig.hiddenSSID = isHiddenSSID;
            mWifiConfig.allowedKeyManagement.clear();
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
            mWifiConfig.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
            mWifiConfig.allowedGroupCiphers.clear();
            mWifiConfig.allowedGroupCiphers.set(GroupCipher.WEP104);
            mWifiConfig.allowedGroupCiphers.set(GroupCipher.WEP40);
            mWifiConfig.allowedGroupCiphers.set(GroupCipher.TKIP);
            mWifiConfig.allowedGroupCiphers.set(GroupCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers.clear();
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            mWifiConfig.allowedProtocols.clear();
            mWifiConfig.allowedProtocols.set(Protocol.RSN);
            mWifiConfig.allowedProtocols.set(Protocol.WPA);
        }

        // WifiEnterpriseConfig exists from API 18. Identities are set for every encryption type,
        // while the EAP method, phase 2 method and certificates are set only for EAP. Below 18,
        // EAP profiles carry no credentials.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            WifiEnterpriseConfig ent = new WifiEnterpriseConfig();

            ent.setIdentity(identity);
            ent.setAnonymousIdentity(anonymousIdentity);

            if (encryption.equals("EAP")) {
                ent.setEapMethod(toEapMethod(eapMethod));
                ent.setPhase2Method(toPhase2Method(phase2Method));

                // With no certificate bundle, the CA and client key entries are left unset.
                if (certs != null) {
                    ent.setCaCertificate(certs.caCertificate);
                    ent.setClientKeyEntry(certs.privateKey, certs.certificate);
                }
            }
            mWifiConfig.enterpriseConfig = ent;
        }
        Log.debug("Config: " + mWifiConfig.toString());
        PlatformResult ret;
        if (wifiManager != null) {
            int rc = wifiManager.addNetwork(mWifiConfig);
            // addNetwork returns the new network id, or a negative value when the platform rejects
            // the configuration.
            if (rc < 0) {
                Log.warning("Could not add wifi profile " + mWifiConfig);
                ret = PlatformResult.FAILURE;
            }
            else {
                // disableOthers is false, so other configured networks stay enabled alongside the
                // new one.
                wifiManager.enableNetwork(rc, false);
                ret = PlatformResult.SUCCESS;
            }
        }
        else {
            ret = PlatformResult.FAILURE;
        }

        return ret;
    }

    /**
     * Removes the first configured network whose SSID equals the quoted name. It throws
     * ValidationException when the list exists but there is no match or the removal fails. It
     * returns FAILURE without throwing only when WifiManager or its network list is null.
     */
    @Override
    public PlatformResult removeWifiProfile(String name)
            throws ValidationException {
        Log.debug();

        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        boolean disabled = false;
        String ssid = "\"" + name + "\"";
        PlatformResult ret = PlatformResult.FAILURE;
        if (wifiManager != null) {
            List<WifiConfiguration> wifiConfigs = wifiManager
                    .getConfiguredNetworks();
            if (wifiConfigs != null) {
                for (WifiConfiguration wifiConfig : wifiConfigs) {
                    if (wifiConfig.SSID.equals(ssid)) {
                        disabled = wifiManager
                                .removeNetwork(wifiConfig.networkId);
                        if (disabled) {
                            Log.debug("Removed network " + ssid);
                            ret = PlatformResult.SUCCESS;
                            break;
                        }
                        else {
                            Log.warning("Failed to remove network "
                                    + ssid);
                            break;
                        }
                    }
                }
                // disabled becomes true only after a successful removeNetwork, so both the
                // no-match case and the failed-removal case reach the throw.
                if (!disabled) {
                    throw new ValidationException();
                }
            }
        }

        return ret;
    }

    /**
     * Replaces a profile by removing and then re-adding it under the same name. The removal must
     * come first because addWifiProfile rejects a name that is already configured. Since
     * removeWifiProfile throws when no network has that name, configuring a network not yet
     * present ends in ValidationException rather than an add.
     */
    @Override
    public PlatformResult configureWifiProfile(String newName,
            boolean isHiddenSSID, boolean mayChangePassword, String type,
            String password, String eapMethod, String phase2Method,
            CertificateBundle certs, String identity,
            String anonymousIdentity) throws InstallException2,
            ValidationException, LicenseException {
        Log.debug();
        PlatformResult ret = removeWifiProfile(newName);
        if (!ret.equals(PlatformResult.FAILURE)) {
            ret = addWifiProfile(newName, isHiddenSSID, mayChangePassword,
                    type, password, eapMethod, phase2Method, certs, identity,
                    anonymousIdentity);
        }
        else {
            ret = PlatformResult.FAILURE;
        }
        return ret;
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        // Builds the info from the passed context, not the stored application context.
        return new DeviceInfo(context, "");
    }

    /**
     * Compares Build.MODEL case-insensitively with two fixed model names. Any other model returns
     * false and goes through the encryption status checks in setStorageEncryption.
     */
    private boolean isDeviceEncryptedByDefault() {
        Log.debug();
        boolean res = false;
        if ("Nexus 6".equalsIgnoreCase(Build.MODEL)
                || "Nexus 9".equalsIgnoreCase(Build.MODEL)) {
            Log.debug("Device is encrypted by default");
            res = true;
        }
        return res;
    }
}
