/*
 * Applies device-management requests through a platform-specific backend that the constructor
 * creates once and every method then shares. Most methods call one or more platform operations and
 * either map the PlatformResult to a CommandResult2 or fold the results into a boolean, where only
 * FAILURE counts as failure. Some requests also store flags in shared preferences that later calls
 * read back: lock stores a flag that setPolicy checks, and a delayed wipe stores a flag and
 * registers a policy rule. Lifecycle calls such as setPolicy and updateEnrollmentState also start
 * or stop the pushed-app installer and the policy engine.
 */
package com.teldelio.sentinel.android.mobileagent.vendor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.installer.PushedAppInstaller;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceMigrator;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.platforms.Platform.PlatformResult;
import com.teldelio.sentinel.android.platforms.PlatformFactory;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.DelayedIntentAction;
import com.teldelio.sentinel.android.policy.action.LockAction;
import com.teldelio.sentinel.android.policy.action.WipeAction;
import com.teldelio.sentinel.android.policy.condition.BootNode;
import com.teldelio.sentinel.android.policy.condition.ConditionNode;
import com.teldelio.sentinel.android.policy.condition.CustomIntentActionNode;
import com.teldelio.sentinel.android.policy.condition.OrNode;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.goodagent.core.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory.EVENTS;
import static com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory.SECURITY;
import static com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory.SYSTEM;
import static com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.Severity.NOTICE;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.CONTINUE;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.FAILURE;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.SUCCESS;

/**
 * Implementation of various requests made through the {@link MobileAgentApi}, using the vendor framework defined
 * enforcement appropriate for the platform.
 */
public final class VendorEnforcementImpl implements MobileAgentApi {

    /**
     * Each later set is built from the one before, so FULL_FLAGS holds every EXTENDED_FLAGS value
     * and EXTENDED_FLAGS holds every BASE_FLAGS value.
     */
    private static final Set<Integer> BASE_FLAGS = new HashSet<>(Arrays.asList(
            327680, 262144, 131072, 65536));
    private static final Set<Integer> EXTENDED_FLAGS = new HashSet<>(BASE_FLAGS);
    private static final Set<Integer> FULL_FLAGS;

    static {
        // The static block runs after both field initializers, so EXTENDED_FLAGS already holds the
        // base values when this value is added, and FULL_FLAGS then copies the extended set.
        EXTENDED_FLAGS.add(393216);
        FULL_FLAGS = new HashSet<>(EXTENDED_FLAGS);
        FULL_FLAGS.add(32768);
    }

    /**
     * Holds the application context, not the caller's, so this object does not keep an activity or
     * service alive.
     */
    protected final Context context;

    private final SentinelSqliteOpenHelper dbHelper;
    private final Platform platform;

    public VendorEnforcementImpl(Context context,
                                 SentinelSqliteOpenHelper dbHelper) {
        this.context = context.getApplicationContext();
        this.dbHelper = dbHelper;
        // The platform gets the context as passed in, while the field above keeps the application
        // context.
        this.platform = PlatformFactory.create(context, dbHelper);
    }

    @Override
    public boolean isEnabled() {
        // The compound &= still evaluates its right side after a failure, so every platform call
        // below runs even once an earlier one has failed. Any result other than FAILURE, including
        // CONTINUE, leaves the flag true.
        boolean isEnabled = true;

        // Check current status
        isEnabled &= platform.verifyPackage("") != FAILURE;
        isEnabled &= platform.allowNoticeAndConsentBanner(false) != FAILURE;

        // Initialize commands
        PolicyMessage.SmartCardPolicy policy = new PolicyMessage.SmartCardPolicy();
        policy.emailAddresses = Collections.emptyList();
        policy.browser = false;
        policy.keyguard = false;

        // The smart card policy sent here has no email addresses and both browser and keyguard
        // off.
        isEnabled &= platform.applySmartCardPolicy(policy) != FAILURE;
        try {
            // setVpnProfiles can throw LoggedException, and that is counted as a failure; the
            // remaining calls still run.
            isEnabled &= platform.setVpnProfiles(null, false) != FAILURE;
        } catch (LoggedException e) {
            isEnabled &= false;
        }
        isEnabled &= platform.enableUrlFilterReport(false) != FAILURE;
        isEnabled &= platform.setBluetoothWhitelist(null) != FAILURE;

        isEnabled &= platform.resetFirewall() != FAILURE;
        isEnabled &= platform.setPasswordMinimumLetters(0) != FAILURE;
        isEnabled &= platform.setPasswordMaxTimeToLock(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumLowerCase(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumNonLetter(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumNumeric(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumSymbols(0) != FAILURE;
        isEnabled &= platform.setPasswordMaxFailedAttempts(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumLength(0) != FAILURE;
        isEnabled &= platform.setPasswordHistoryCount(0) != FAILURE;
        isEnabled &= platform.setPasswordExpiryTimeout(0) != FAILURE;
        isEnabled &= platform.setPasswordQuality(0) != FAILURE;
        isEnabled &= platform.setPasswordMinimumUpperCase(0) != FAILURE;
        isEnabled &= platform.setPasswordMaximumSequentialChars(0) != FAILURE;
        isEnabled &= platform.setPasswordMaximumSequentialNumeric(0) != FAILURE;
        isEnabled &= platform.setPasswordMutationsOnChange(0) != FAILURE;
        isEnabled &= platform.setUrlBlacklist(null) != FAILURE;
        isEnabled &= platform.setAppSignatureLists(Collections.<String>emptyList(),
                Collections.<String>emptyList()) != FAILURE;
        // applyChanges is called at this point, between the password, URL and signature settings
        // and the allow/proxy settings that follow; commitChanges is issued once after all
        // settings.
        isEnabled &= platform.applyChanges() != FAILURE;
        isEnabled &= platform.setProxy("0.0.0.0", 0) != FAILURE;

        isEnabled &= platform.allowMultipleUsers(true) != FAILURE;
        isEnabled &= platform.allowLockScreenWidgets(true) != FAILURE;
        isEnabled &= platform.allowLockScreenShortcuts(true) != FAILURE;
        isEnabled &= platform.allowInsecureVpn(true) != FAILURE;
        isEnabled &= platform.allowDateTimeChange(true) != FAILURE;
        isEnabled &= platform.allowPasswordVisibility(true) != FAILURE;
        isEnabled &= platform.allowPassiveLocation(true) != FAILURE;
        isEnabled &= platform.allowGpsLocation(true) != FAILURE;
        isEnabled &= platform.allowNetworkLocation(true) != FAILURE;
        isEnabled &= platform.allowMms(true) != FAILURE;
        isEnabled &= platform.allowSms(true) != FAILURE;
        isEnabled &= platform.allowRoamingVoiceCalls(true) != FAILURE;
        isEnabled &= platform.allowRoamingSync(true) != FAILURE;
        isEnabled &= platform.allowRoamingPush(true) != FAILURE;
        isEnabled &= platform.allowRoamingData(true) != FAILURE;
        isEnabled &= platform.allowWifiTethering(true) != FAILURE;
        isEnabled &= platform.allowUsbTethering(true) != FAILURE;
        isEnabled &= platform.allowUsbMediaPlayer(true) != FAILURE;
        isEnabled &= platform.allowUsbHostStorage(true) != FAILURE;
        isEnabled &= platform.allowUsbKies(true) != FAILURE;
        isEnabled &= platform.allowUsbDebugging(true) != FAILURE;
        isEnabled &= platform.setReservedOption(true) != FAILURE;
        isEnabled &= platform.allowMicrophone(true) != FAILURE;

        isEnabled &= platform.allowCellularData(true) != FAILURE;
        isEnabled &= platform.setCaCertificateWhitelist(null) != FAILURE;

        isEnabled &= platform.allowBluetoothTethering(true) != FAILURE;
        isEnabled &= platform.allowBackgroundData(true) != FAILURE;
        isEnabled &= platform.setForceFraudWarning(false) != FAILURE;
        isEnabled &= platform.allowOtaOsUpdate(true) != FAILURE;
        isEnabled &= platform.allowNonMarketApps(true) != FAILURE;
        isEnabled &= platform.allowGooglePlay(true) != FAILURE;
        isEnabled &= platform.allowInsecureWifi(true) != FAILURE;
        isEnabled &= platform.allowWifiAutoConnect(true) != FAILURE;
        isEnabled &= platform.allowWifi(true) != FAILURE;
        isEnabled &= platform.setBluetoothProfileMask(BluetoothProfile.ALL.profileMask) != FAILURE;
        isEnabled &= platform.allowBluetoothDiscoverability(true) != FAILURE;
        isEnabled &= platform.allowBluetooth(true) != FAILURE;
        isEnabled &= platform.allowNfc(true) != FAILURE;
        isEnabled &= platform.allowVideoRecord(true) != FAILURE;
        isEnabled &= platform.allowAudioRecord(true) != FAILURE;
        isEnabled &= platform.allowScreenCapture(true) != FAILURE;
        isEnabled &= platform.setCameraEnabled(true) != FAILURE;
        isEnabled &= platform.excludeExternalStorageForFailedPasswordsWipe(false) != FAILURE;
        isEnabled &= platform.setStorageEncryption(false) != FAILURE;

        isEnabled &= platform.enableTamperPrevention(false) != FAILURE;

        // The commit result goes into the same flag, so a failed commit makes the method return
        // false even if every earlier call succeeded.
        isEnabled &= platform.commitChanges() != FAILURE;

        // The event is logged with the combined flag as its success value, and the same flag is
        // returned.
        platform.logEvent(MobileAgentApi.class, NOTICE, SECURITY, "MDM Profile unapplied", isEnabled);
        return isEnabled;
    }

    @Override
    public void lock(String messageId, String reportType, List<String> fields) {
        SharedPreferences prefs = PreferenceHelper.getLockPreferences(context);
        // The flag is written synchronously with commit() before the lockout is attempted, so
        // setPolicy can find it and repeat the lock on a later locked and synced start, even if
        // this lockout fails.
        prefs.edit()
                .putBoolean("lockedDevice", true)
                .commit();

        PlatformResult result = platform.lockoutDevice(messageId, reportType, fields);
        // The result of the lockout is only logged; the method returns nothing to the caller.
        platform.logEvent(MobileAgentApi.class, NOTICE, EVENTS, "Applied admin lock",
                result != FAILURE);
    }

    @Override
    public void wipe(long delay, int wipeMask) {

        // A zero or negative delay wipes at once and skips the rule, preference and scheduled
        // intent below.
        if (delay <= 0) {
            // Do the big FUBAR here
            platform.wipeDevice(wipeMask);
            return;
        } else {
            // Delayed wipe
            List<Action> actions = new ArrayList<Action>();
            // The action is built with the same mask, so the later wipe erases the same data as an
            // immediate one would.
            actions.add(new WipeAction(wipeMask));

            List<ConditionNode> conditions = new ArrayList<ConditionNode>();
            // The rule fires on either condition through the OrNode, so the wipe runs when the
            // scheduled intent arrives or, if the device restarts first, at the next boot.
            conditions.add(new BootNode());
            conditions.add(new CustomIntentActionNode("com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_WIPE"));

            try {
                // Rule id -1006 is fixed, and registration must succeed before the intent is
                // scheduled, so the broadcast has a listener when it fires.
                PolicyEngineService.registerRule(context, new PolicyRule(-1006,
                                new OrNode(conditions), actions, 0),
                        dbHelper.getPolicyRuleEntityDao(), dbHelper.getEventListenerDao());
            } catch (Exception e) {
                // If the rule cannot be registered the wipe is not dropped: it runs immediately
                // and nothing is scheduled.
                Log.warning("error setting up delayed wipe", e);
                // do the wipe now if we failed to set up delayed wipe
                (new WipeAction(wipeMask)).exec(context, null);
                return;
            }

            // The wipe preference is set only after the rule is registered, so it is never stored
            // for a wipe that has no rule behind it.
            PreferenceHelper.wipePrefs(context).edit().putBoolean("wipe", true).commit();

            // schedule the delayed wipe intent
            DelayedIntentAction act = new DelayedIntentAction("com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_WIPE", delay);
            act.exec(context, null);
        }
    }

    /**
     * Maps a platform result onto the API status. The default label falls through to FAILURE, so
     * any value not listed gives FAILURE. CONTINUE gives UNSUPPORTED; for example, a platform
     * returning CONTINUE for device info makes registerDevice report UNSUPPORTED.
     */
    private MobileAgentApi.CommandResult2 toVendorStatus(PlatformResult result) {
        MobileAgentApi.CommandResult2 status;
        switch (result) {
            default:
            case FAILURE:
                status = MobileAgentApi.CommandResult2.FAILURE;
                break;
            case SUCCESS:
                status = MobileAgentApi.CommandResult2.SUCCESS;
                break;
            case COMMITTED:
                status = MobileAgentApi.CommandResult2.COMMITTED;
                break;
            case RETRY:
                status = MobileAgentApi.CommandResult2.RETRY;
                break;
            case CONTINUE:
                status = MobileAgentApi.CommandResult2.UNSUPPORTED;
                break;
        }
        return status;
    }

    @Override
    public MobileAgentApi.CommandResult2 applyPolicies(boolean[] results) {
        // The platform fills the caller's results array through detectRoot.
        MobileAgentApi.CommandResult2 status = toVendorStatus(platform.detectRoot(results));
        // A platform that answers CONTINUE, which maps to UNSUPPORTED, is reported as SUCCESS
        // here; FAILURE, RETRY and COMMITTED pass through unchanged.
        return status == MobileAgentApi.CommandResult2.UNSUPPORTED ? MobileAgentApi.CommandResult2.SUCCESS : status;
    }

    @Override
    public MobileAgentApi.CommandResult2 removePackage(String packageName) {
        // Delegates to the platform's installApk with the given package name and maps its result.
        return toVendorStatus(platform.installApk(packageName));
    }

    @Override
    public boolean setPolicy(boolean locked, boolean sync) {

        // Preferences are initialized and migrated, and the stored app version is checked, before
        // anything below reads a preference.
        PreferenceHelper.initialize(context);
        PreferenceMigrator.migrate(context);
        checkAppVersion();
        // The return value depends only on this call; the lock, install, reset and encryption
        // steps below do not change it.
        boolean isEnabled = platform.startActivityMonitor(locked, sync) != FAILURE;

        if (locked && sync) {
            // check if we had been locked before and
            // re-send the lock command if so
            SharedPreferences prefs = PreferenceHelper.getLockPreferences(context);
            // Re-applies a lock that lock() recorded earlier, so an admin lock survives a restart
            // of the agent.
            if (prefs.getBoolean("lockedDevice", false)) {
                LockAction action = new LockAction();
                action.exec(context, null);
            }

            // send device info
            CommandExecutorUtils.sendDeviceInfoCommand(context);

            // start push app install
            PushedAppInstaller.start(context);
        }

        if (sync) {
            // On every sync, policies are reset and the integrity service is started before the
            // encryption settings are applied.
            platform.resetPolicies();
            platform.startIntegrityService();

            SharedPreferences prefs = AdministrationPreferences.androidRestrictionsPreferences(context);
            // Both encryption settings default to false when the preference was never stored, so
            // the platform is told not to encrypt.
            boolean setInternalStorageEncrypted = prefs.getBoolean("encryptInternalStorage", false);
            platform.setInternalStorageEncryption(setInternalStorageEncrypted);

            prefs = AdministrationPreferences.knoxSettingsPreferences(context);
            boolean setExternalStorageEncrypted = prefs.getBoolean("encrypt_sdcard", false);
            platform.setSdCardEncryption(setExternalStorageEncrypted);
        }

        return isEnabled;
    }

    /**
     * Compares the installed versionCode with the stored one and logs a new install, upgrade or
     * downgrade. For example, stored 5 and installed 7 logs an upgrade from 5 to 7. An equal
     * version logs nothing, but the current version is always written back.
     */
    private void checkAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            int ver = info.versionCode;
            // -1 marks a missing stored version, which is read as a new installation.
            int oldVer = PreferenceHelper.getVersionPreferences(context).getInt("appVersion", -1);
            if (oldVer == -1) {
                Log.info("Detected new installation");
            } else if (oldVer < ver) {
                Log.info("Detected upgrade from version " + Integer.toString(oldVer) + " to" +
                        " " + Integer.toString(ver));
            } else if (oldVer > ver) {
                Log.info("Detected downgrade from version " + Integer.toString(oldVer) + " to" +
                        " " + Integer.toString(ver));
            }

            PreferenceHelper.getVersionPreferences(context).edit()
                    .putInt("appVersion", ver).commit();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the stored version is left unchanged and nothing
            // else happens.
            Log.warning("could not get version information", e);
        }
    }

    @Override
    public boolean updateEnrollmentState(EnrollmentState state) {
        boolean isEnabled = true;
        // ENROLLING and ENROLLED both count as enrolled, so tamper prevention is on for both,
        // while usage statistics need ENROLLED.
        boolean enrolled = state != EnrollmentState.NOT_ENROLLED;

        // The single & makes both platform calls run even if the first fails.
        isEnabled &= platform.enableTamperPrevention(enrolled) != FAILURE
                & platform.enableUsageStatistics(state == EnrollmentState.ENROLLED) != FAILURE;

        if (!enrolled) {
            // Unenroll has been requested
            PushedAppInstaller.shutdown(context);

            // Unenroll order: the installer is shut down first, then the platform unenrolls, the
            // policy engine is cleared, and the platform state is cleared last. A failure in any
            // step sets the result to false but does not stop the later steps.
            isEnabled &= platform.unenroll() != FAILURE;

            try {
                PolicyEngineService.clearPolicies(context);
            } catch (Exception e) {
                Log.warning("Error clearing policy engine service on enrolment change", e);
                // Plain assignment here, since the exception already means failure whatever the
                // earlier steps returned.
                isEnabled = false;
            }

            isEnabled &= platform.clearState() != FAILURE;
        } else if (state == EnrollmentState.ENROLLED) {
            // enrollment has been requested
            PushedAppInstaller.start(context);
        }

        // log the event
        String message = null;
        // Any state that is neither ENROLLED nor ENROLLING is logged as Unenrolled.
        if (state == EnrollmentState.ENROLLED) {
            message = "Enrolled";
        } else if (state == EnrollmentState.ENROLLING) {
            message = "Enrolling";
        } else {
            message = "Unenrolled";
        }

        platform.logEvent(MobileAgentApi.class, NOTICE, EVENTS, message, isEnabled);

        if (state == EnrollmentState.NOT_ENROLLED) {
            // The audit log is turned off only after the unenroll event has been logged, so that
            // event can still be recorded.
            isEnabled &= platform.enableAuditLog(false) != FAILURE;
        }

        return isEnabled;
    }

    @Override
    public boolean isPackageExcluded(String packageName) {
        // The one-element array receives an extra result from the platform, read below as approval
        // of the package.
        boolean[] result = new boolean[1];
        PlatformResult status = platform.setApplicationQuarantine(packageName, false, result);
        boolean wiped = true;
        // CONTINUE returns false at once, without looking at the result array.
        if (status == CONTINUE) {
            wiped = false;
        } else if (!result[0]) {
            Log.debug(packageName + " is not approved");
            status = platform.setPackageUninstallAllowed(packageName);
            if (status != SUCCESS) {
                wiped = false;
            }
        }

        return wiped;
    }

    @Override
    public boolean setUnlocked(boolean active) {
        // The result is only whether the platform accepts allowCallerIdDisplay(true).
        return platform.allowCallerIdDisplay(true) != FAILURE;
    }

    @Override
    public boolean setLoggingEnabled(boolean enableLogging) {
        // No platform call is made, and the method always returns true.
        Log.info("onScreenLockStatusChange VendorEnforcement policy is disabled for this event");
        return true;
    }

    @Override
    public CommandResult2 registerDevice(DeviceInfo2 deviceInfo) {
        // The platform fills the given DeviceInfo2 object, and its result is mapped through
        // toVendorStatus.
        return toVendorStatus(platform.fillDeviceInfo(deviceInfo));
    }

    @Override
    public JSONObject getDeviceStatus() {
        JSONObject json = new JSONObject();
        // storing names of values to be added to the json object
        final Map<String, String> jsonValues = new HashMap<String, String>();
        // The platform fills the map with the names and values to report; an empty map gives an
        // empty JSON object.
        platform.addAgentInfo(jsonValues);

        for (Map.Entry<String, String> entry : jsonValues.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // An entry that JSONObject rejects is logged and left out, and the other entries
                // are still added.
                Log.warning(e);
            }
        }

        return json;
    }

    @Override
    public CommandResult2 dumpAuditLog(long timestamp, long duration, String path,
                                       ParcelFileDescriptor file) {
        PlatformResult status = platform.dumpAuditLog(timestamp, duration, path, file);
        // The event is logged whatever the outcome, with success meaning any result other than
        // FAILURE.
        platform.logEvent(MobileAgentApi.class, NOTICE, SYSTEM,
                String.format("Dumped audit logs since %d for %d seconds", timestamp, duration),
                status != FAILURE);
        return toVendorStatus(status);
    }

    @Override
    public Platform getPlatform() {
        // Returns the same instance that the constructor created and that every other method here
        // uses.
        return platform;
    }
}
