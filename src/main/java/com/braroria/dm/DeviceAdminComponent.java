/*
 * Connects the app to Android device administration. A DeviceAdminReceiver subclass handles
 * enable, disable and password events, and static helpers unenroll, wipe, check password expiry
 * and post notifications. setupAdmin runs on enable and after a package upgrade: it clears the
 * static disabled and disablePending flags and turns on the connectivity, boot and admin
 * receivers. With expectDmCommand true, unenroll sets disablePending before removing the admin, so
 * the later onDisabled callback skips its own agent unenrollment. Password state is kept in the
 * preferences from AdministrationPreferences.pwdAndWipePreferences: the last change time, the
 * failed-attempt limit and a local failure count.
 */
package com.braroria.dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.teldelio.sentinel.android.mobileagent.DevicePasswordChangeReceiver;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.NetworkConnectivityChangeReceiver;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.controller.DeviceManagerFragmentController;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.dcs.BootCompletedReceiver;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.braroria.dm.notification.Notifier;
import com.braroria.dm.platform.DeviceManager3LM;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Groups the admin receiver, the upgrade receiver and the static helpers. Its three flags are
 * static, so they hold across receiver instances only while the process lives.
 */
public class DeviceAdminComponent {

    /**
     * Every ComponentName built in this class names this receiver, so isActive, the add-admin and
     * set-password intents and removeActiveAdmin all refer to it.
     */
    public static class DeviceAdministrationChangesReceiver extends DeviceAdminReceiver {

        /**
         * When true, onPasswordChanged calls enforceSdEncryption. That method resets the flag to
         * false only once the active password is sufficient, so until then each password change
         * retries.
         */
        public static boolean encryptionCheckNeeded = false;

        @Override
        public void onEnabled(Context context, Intent intent) {
            Log.debug();
            // true makes setupAdmin show the activation toast; the upgrade path passes false.
            setupAdmin(context, true);
        }

        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            // The system shows this text to the user before they confirm turning off the admin.
            return context.getString(R.string.admin_disabled_txt);
        }

        @Override
        public void onDisabled(Context context, Intent intent) {

            Log.debug("UNENROLLMENT", "");

            // The static flag turns a repeat delivery into a no-op until setupAdmin resets it on
            // the next enable. isInactive also reports it.
            if (disabled) {
                Log.debug("UNENROLLMENT", "Admin already disabled - skipping");
                return;
            }
            disabled = true;

            // Clears the agent's posted notifications, including id 6, which showNotification uses
            // for the admin and password prompts.
            NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifier.cancel(6);
            notifier.cancel(1006);
            notifier.cancel(301);
            notifier.cancel(302);
            notifier.cancel(3);
            notifier.cancel(4);
            notifier.cancel(1);
            notifier.cancel(5);

            // disablePending is set only by unenroll with expectDmCommand true, and then this call
            // is skipped. Otherwise the agent is unenrolled here, and any failure is logged rather
            // than thrown, so the callback still returns normally.
            if(!disablePending) {
                try {
                    DeactivationUtils.unenrollAgent(context, false);
                } catch (Exception e) {
                    Log.error("Exception during GA unenrollment", e);
                }
            }
        }

        @Override
        public void onPasswordChanged(Context context, Intent intent) {
            Log.debug("Intent =" + intent);
            // Stores the change time first so that checkPasswordExpiry measures from this change;
            // it also cancels the prompt under id 6.
            recordPasswordChange(context);
            if (encryptionCheckNeeded) {
                enforceSdEncryption(context);
            }
            DevicePasswordChangeReceiver.cancelCheck(context);
            // new Handler() binds to the looper of the thread running the receiver, normally the
            // main thread. The device info is sent 5000 ms later, after this callback has
            // returned.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SentinelISProvider.getManager().sendDeviceInfo(context, null);
                }
            }, 5000);
        }

        @Override
        public void onPasswordFailed(Context context, Intent intent) {
            DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            SharedPreferences adminPrefs = AdministrationPreferences.pwdAndWipePreferences(context);
            // A limit of 0 or below, including the -1 default when no policy is stored, turns off
            // wiping on failed attempts.
            int maxAttempts = adminPrefs.getInt("pwd_max_failed", -1);
            if (maxAttempts > 0) {
                try {
                    // The comparison is >=, so with a limit of 5 the fifth failed attempt wipes
                    // the device, including external storage.
                    int fails = dpm.getCurrentFailedPasswordAttempts();
                    if (fails >= maxAttempts) {
                        wipeDevice(context.getApplicationContext(), true);
                    }
                } catch (NumberFormatException e) {
                    Log.warning(e);
                } catch (NullPointerException e) {
                    Log.warning("Android L getCurrentFailedPasswordAttempts bug throws NPE, " +
                            "catching and swallowing");
                    // Count the failed attempts ourselves
                    int numFails = adminPrefs.getInt(
                            "pwd_cur_failed", 0) + 1;
                    // The local count is saved on each failure and reset to 0 in
                    // onPasswordSucceeded. With a limit of 3 and a stored count of 2, this failure
                    // makes 3 and triggers the wipe.
                    adminPrefs.edit().putInt("pwd_cur_failed",
                            numFails).commit();
                    if (maxAttempts > 0 && numFails >= maxAttempts) {
                        wipeDevice(context.getApplicationContext(), true);
                    }
                }
            }
        }

        @Override
        public void onPasswordSucceeded(Context context, Intent intent) {
            Log.debug("Intent =" + intent);
            SharedPreferences adminPrefs = AdministrationPreferences.pwdAndWipePreferences(context);
            // Resetting the local count makes the next series of failures start again from 1.
            adminPrefs.edit().putInt("pwd_cur_failed", 0).commit();
            DevicePasswordChangeReceiver.cancelCheck(context);
        }

        @Override
        public void onPasswordExpiring(Context context, Intent intent) {
            Log.debug("Intent =" + intent);
            checkPasswordExpiry(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.debug("Intent =" + intent);
            // super.onReceive dispatches the intent to the matching on* callbacks above, so they
            // still run even though this method is overridden.
            super.onReceive(context, intent);
            if (intent.getAction().equals(DeviceAdminReceiver.ACTION_PASSWORD_EXPIRING)) {
                checkPasswordExpiry(context);
            }
        }

        private void enforceSdEncryption(Context context) {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Nothing happens until the active password meets the policy. encryptionCheckNeeded
            // then stays set, so the next password change tries again.
            if (dpm.isActivePasswordSufficient()) {
                encryptionCheckNeeded = false;
                DeviceManager3LM manager = DeviceManager3LM.getInstance();
                try {
                    // The requirement is sent again only when one is in force and the card is not
                    // yet encrypted. Platform failures are logged and not retried, because the
                    // flag has already been cleared.
                    if (!manager.isSdEncrypted(context) && manager.isSdEncryptionRequired()) {
                        manager.setSdEncryptionRequired(true);
                    }
                } catch (Exception e) {
                    Log.warning(e);
                }
            }
        }
    }

    /**
     * Set by onDisabled and cleared by setupAdmin. Being static, it falls back to false whenever
     * the process is recreated.
     */
    private static boolean disabled;
    /**
     * Set by unenroll with expectDmCommand true, cleared by setupAdmin and read by onDisabled.
     * unenroll also writes disable_pending to admin_prefs, but this class reads only the static
     * field.
     */
    private static boolean disablePending;

    /**
     * Undoes enrollment in a fixed order: preferences, then the platform boot lock and settings,
     * then the enrollment state and stored vendor config, then the admin itself, and last the UI.
     * With expectDmCommand false, admin_prefs is cleared entirely.
     */
    public static void unenroll(Context context, boolean expectDmCommand) {

        SharedPreferences adminPrefs = context.getSharedPreferences(
                "admin_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = adminPrefs.edit();
        if (expectDmCommand) {
            // Keep the preferences and only mark that an unenroll is pending.
            disablePending = true;
            prefsEditor.putBoolean("disable_pending", true);
            prefsEditor.commit();
        } else {
            prefsEditor.clear();
            prefsEditor.commit();
        }

        // getInstance can return null, which is checked before each use. A NoSuchMethodException
        // is only logged, so unenrollment carries on.
        DeviceManager3LM manager = DeviceManager3LM.getInstance();
        if (manager != null) {

            try {
                manager.setBootLock(false);
                manager.clear();
            } catch (NoSuchMethodException e) {
                Log.warning(e);
            }
        }

        EnrollmentManager.setEnrollState(context, EnrollmentState.NOT_ENROLLED, "unenrolled");
        SharedPreferences serverPrefs = PreferenceHelper.serverPrefs(context);
        // Putting null through putString removes the key, as SharedPreferences defines.
        serverPrefs.edit().putString("vendorEnrolmentConfig", null).commit();

        // Permanently and immediately disables this admin.
        DevicePolicyManager dpm = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A timeout of 0 lifts this admin's lock-time limit. It must be set before
        // removeActiveAdmin, because DevicePolicyManager rejects policy calls from an admin that
        // is no longer active.
        dpm.setMaximumTimeToLock(new ComponentName(context,
                DeviceAdministrationChangesReceiver.class), 0);
        dpm.removeActiveAdmin(new ComponentName(context,
                DeviceAdministrationChangesReceiver.class));

        Log.debug("No longer a device admin");

        try {
            // Tell the UI we are disconnected
            DeviceManagerFragmentController.unprovision(context);
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Asks DevicePolicyManager whether the receiver above is an active admin. Unlike isInactive,
     * it ignores the static disabled flag.
     */
    public static boolean isActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return (dpm.isAdminActive(new ComponentName(context, DeviceAdministrationChangesReceiver.class)));
    }

    /**
     * Posts the set-password prompt with the policy text under id 6, the same id as the admin and
     * expiry prompts, so it replaces whichever of them is showing.
     */
    public static void notifyPasswordChange(Context context) {
        Log.debug();
        promptNewPassword(R.string.password_change_title, R.string.password_policy_text, context);
    }

    /**
     * Asks the user to activate device administration; cancelled by AdminNotifications under the same id 6.
     */
    public static void showAdminNotification(Context context) {
        Log.debug();
        String title = context.getString(R.string.admin);
        String body = context.getString(R.string.login_enable_admin_extra);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context,
                DeviceAdministrationChangesReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, body);

        // The title also serves as the ticker. Tapping the notification opens the system add-admin
        // screen, which shows the explanation text.
        showNotification(6, title, title, body, intent, context);
    }

    /**
     * Result of the most recent checkPasswordExpiry call. It is false before any call and whenever
     * no expiry policy is stored.
     */
    private static boolean passwordExpired;

    public static boolean isPasswordExpired() {
        return passwordExpired;
    }

    public static void checkPasswordExpiry(Context context) {
        // Reset first so that a policy removed since the last check clears an earlier expired
        // state.
        passwordExpired = false;
        SharedPreferences adminPrefs = AdministrationPreferences.pwdAndWipePreferences(context);
        long expirationPolicy = adminPrefs.getLong("pwd_expiration", 0);
        if (expirationPolicy == 0) {
            // no policy, check sufficiency
            Log.debug("No expiry policy, checking sufficiency");
        } else {
            Log.debug("Expiry policy:"+expirationPolicy);
            long changeTime = adminPrefs.getLong("last_pwd_change", 0);
            // pwd_expiration is in seconds and last_pwd_change in milliseconds. For example, a
            // policy of 86400 with a change at 1,000,000 ms gives an expiry of 87,400,000 ms. With
            // no recorded change the time defaults to 0, so any policy counts as already expired.
            long expryTime = changeTime + expirationPolicy * 1000;
            Log.debug("Password Expired:" + expryTime + ", CurrentTime: " + System.currentTimeMillis());
            if (System.currentTimeMillis() >= expryTime){
                passwordExpired=true;
                promptNewPassword(R.string.password_change_title, R.string.password_expired_text, context);
            }
        }
    }

    /**
     * True once onDisabled has set the flag, even while isAdminActive still returns true.
     */
    public static boolean isInactive(Context context) {
        // Short circuit checking if we've already seen its disabled
        return (!isActive(context) || disabled);
    }

    private static void setupAdmin(Context context, boolean fromAdminEnabled) {
        // Clearing both flags lets a later onDisabled run in full, so a fresh removal unenrolls
        // the agent again.
        disablePending = false;
        disabled = false;

        DeviceManager3LM manager = DeviceManager3LM.getInstance();
        if (manager != null) {

            try {
                // Multi-user is turned off on every setup. A device without this call only logs
                // the missing method.
                manager.setMultiUserEnabled(false);
            } catch (NoSuchMethodException e) {
                Log.warning("MultiUser disable not available", e);
            }
        }

        if (fromAdminEnabled) {
            showToast(context, context.getString(R.string.admin_enabled_toast));
        }

        Log.debug("Enabling network connectivity trigger for DM");
        // Each call sets the component to enabled whatever its current state, so repeated setup,
        // as on each upgrade, ends in the same state.
        PackageManager pkgManager = context.getPackageManager();
        pkgManager.setComponentEnabledSetting(new ComponentName(context,
                        NetworkConnectivityChangeReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        // Enable the boot completed receiver
        pkgManager.setComponentEnabledSetting(new ComponentName(context,
                        BootCompletedReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        // Now catch the enable and disable device admin messages and process them
        pkgManager.setComponentEnabledSetting(new ComponentName(context,
                        DeviceAdministrationChangesReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        Log.debug("Finished DM setup");
    }

    /**
     * Builds an ACTION_SET_NEW_PASSWORD intent naming this admin, which opens the system screen
     * for choosing a password that meets the admin's policy. It is posted under id 6, so it
     * replaces the admin prompt.
     */
    private static void promptNewPassword(int titleId, int bodyId, Context context) {

        Resources res = context.getResources();
        String title = res.getString(titleId);
        String ticker = title;
        String body = res.getString(bodyId);

        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context,
                DeviceAdministrationChangesReceiver.class));

        showNotification(6, title, ticker, body, intent, context);
    }

    /*
     * Re-applies the BootLock and the admin setup when this package is upgraded while it is an admin.
     */
    public static class UpgradeReceiver extends BroadcastReceiver {

        /**
         * Handles only upgrades of this package, and only while the app is still an active admin;
         * other cases are just logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Check the broadcast is for our package
            if (intent.getDataString().contains(context.getPackageName())) {
                // Only act when we are an admin
                DeviceAdminInfo info = getAdminInfo(context, new ComponentName(context,
                        DeviceAdministrationChangesReceiver.class));
                // Setup is re-applied only if the receiver's admin metadata parses and the admin
                // is active; if either check fails, the device is left untouched.
                if (info == null || !isActive(context)) {
                    Log.debug("Received upgrade intent but we are not an admin");
                } else {
                    Log.debug("Received upgrade intent and we are an admin");

                    DeviceManager3LM manager = DeviceManager3LM.getInstance();
                    if (manager != null) {

                        try {
                            // BootLock is turned on and unlock is called right after, on every
                            // qualifying upgrade. A device without these methods only logs the
                            // missing method, and setup still runs.
                            manager.setBootLock(true);
                            manager.unlock();
                            Log.debug("Set BootLock on upgrade");
                        } catch (NoSuchMethodException e) {
                            Log.warning("BootLock not available", e);
                        }
                    }

                    // false skips the toast that onEnabled shows.
                    setupAdmin(context, false);
                }
            }
        }

        /**
         * Return the admin info of the given receiver, or null if it cannot be resolved.
         */
        public static DeviceAdminInfo getAdminInfo(Context context, ComponentName componentName) {
            DeviceAdminInfo adminInfo = null;

            Intent intent = new Intent();
            intent.setComponent(componentName);

            // Resolves the explicit component as a broadcast receiver along with its meta-data, so
            // that DeviceAdminInfo can read the admin XML the receiver declares. If nothing
            // matches, the result stays null.
            List<ResolveInfo> availables = context.getPackageManager().queryBroadcastReceivers(
                    intent, PackageManager.GET_META_DATA);

            if ((availables != null) && (availables.size() > 0)) {
                try {
                    // Only the first match is used. Failures while parsing the admin XML are
                    // logged and leave the result null.
                    adminInfo = new DeviceAdminInfo(context, availables.get(0));
                } catch (XmlPullParserException e) {
                    Log.warning(e);
                } catch (IOException e) {
                    Log.warning(e);
                }
            }

            return adminInfo;
        }

    }

    /**
     * onPasswordFailed calls this with external storage included. The secure setting is zeroed
     * first through the platform manager, and a missing method is only logged, so the wipe still
     * runs.
     */
    public static void wipeDevice(Context context, boolean wipeExternalStorage) {

        DeviceManager3LM manager = DeviceManager3LM.getInstance();
        // Turn off SD encryption before wiping
        if (manager != null) {
            try {
                manager.putSettingsSecureInt("sd_encryption", 0);
            } catch (NoSuchMethodException e) {
                Log.warning(e);
            }
        }
        DevicePolicyManager dpm = (DevicePolicyManager)
                context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Flag 0 wipes only internal data; WIPE_EXTERNAL_STORAGE also erases external storage.
        dpm.wipeData(wipeExternalStorage ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
    }

    /*
     * Helper methods
     */

    private static void showToast(Context context, CharSequence message) {
        Notifier.getInstance().showToastWithDuration(context, message, Notifier.Duration.SHORT);
    }

    private static void recordPasswordChange(Context context) {
        // This is wall-clock time in milliseconds, and checkPasswordExpiry adds the policy to it,
        // so changing the device clock shifts the computed expiry.
        long changeTime = System.currentTimeMillis();
        Log.debug("Password matches IT policy. Pwd changed at: " + changeTime);

        SharedPreferences adminPrefs = AdministrationPreferences.pwdAndWipePreferences(context);
        adminPrefs.edit().putLong("last_pwd_change", changeTime)
                .commit();

        NotificationManager notifier = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any admin or password prompt still showing under id 6.
        notifier.cancel(6);
    }

    private static void showNotification(int id, String title, String ticker,
                                         String message, Intent intent, Context context) {
        // Every prompt uses request code 0, so FLAG_CANCEL_CURRENT replaces the earlier
        // PendingIntent and a tap opens the newest intent.
        PendingIntent pIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The notification is ongoing and does not auto-cancel, so it stays until cancelled by id,
        // as recordPasswordChange and onDisabled do. Its content title is taken from the ticker
        // argument.
        Notification notification = new NotificationCompat.Builder(context.getApplicationContext())
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.logo_notification).setContentTitle(ticker).setContentText(message)
                .setOngoing(true).setAutoCancel(false).setContentIntent(pIntent).build();

        NotificationManager notifier = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier.notify(id, notification);
        Log.debug("Notifying user of pwd change requirement");
    }


}
