package com.braroria.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.braroria.dm.dcs.BootCompletedReceiver;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminComponentTest {

    @Test
    public void adminEnabledBroadcastTogglesOnReceiversAndToasts() {
        ComponentName boot = new ComponentName(app, BootCompletedReceiver.class);

        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));
        assertEquals(app.getString(R.string.admin_enabled_toast), ShadowToast.getTextOfLatestToast());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app,
            DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);

    @After
    public void resetAdminFlags() {
        ReflectionHelpers.setStaticField(DeviceAdminComponent.class, "disabled", false);
        AppExitGuard.endDeactivation(app);
    }

    private void deliver(String action) {
        app.sendBroadcast(new Intent(action).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers ADMIN_DISABLED with the app's exit guarded: the unenrollment ends by restarting the app. */
    private void disableAdmin() {
        AppExitGuard.install();
        try {
            deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        } catch (ThreadDeath appTerminated) {
            // the app's exit ends only the delivering thread here
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void disableRequestedAnswersWithTheWarning() {
        final CharSequence[] warning = new CharSequence[1];
        app.sendOrderedBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED)
                .setComponent(admin), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                warning[0] = getResultExtras(true).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING);
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.admin_disabled_txt), String.valueOf(warning[0]));
    }

    @Test
    public void disabledCancelsNotificationsAndUnenrolls() {
        EnrollmentManager.setEnrollState(app, EnrollmentState.ENROLLED, "enrolled");
        DeviceAdminComponent.notifyPasswordChange(app);
        assertNotNull(shadowOf(notifications()).getNotification(6));

        disableAdmin();
        assertTrue(AppExitGuard.exited());

        assertNull(shadowOf(notifications()).getNotification(6));
        assertEquals(EnrollmentState.NOT_ENROLLED, EnrollmentManager.getEnrollState(app));
    }

    @Test
    public void adminDisabledAgainAfterBeingEnabledAgainUnenrollsAgain() {
        for (int round = 0; round < 2; round++) {
            EnrollmentManager.setEnrollState(app, EnrollmentState.ENROLLED, "enrolled");
            deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
            DeviceAdminComponent.notifyPasswordChange(app);
            disableAdmin();
            assertTrue(AppExitGuard.exited());
            assertNull(shadowOf(notifications()).getNotification(6));
            AppExitGuard.endDeactivation(app);
        }
    }

    @Test
    public void passwordChangedRecordsTheTimeAndClearsThePrompt() {
        DeviceAdminComponent.notifyPasswordChange(app);

        deliver(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED);

        assertTrue(AdministrationPreferences.pwdAndWipePreferences(app).getLong("last_pwd_change", 0) > 0);
        assertNull(shadowOf(notifications()).getNotification(6));
    }

    @Test
    public void passwordFailedBelowTheLimitDoesNotWipe() {
        // the platform counts the failures (none here); the wipe comes only at pwd_max_failed
        AdministrationPreferences.pwdAndWipePreferences(app).edit().putInt("pwd_max_failed", 3).commit();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

        deliver(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);

        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void passwordSucceededResetsTheFailureCount() {
        SharedPreferences prefs = AdministrationPreferences.pwdAndWipePreferences(app);
        prefs.edit().putInt("pwd_cur_failed", 3).commit();

        deliver(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);

        assertEquals(0, prefs.getInt("pwd_cur_failed", -1));
    }

    @Test
    public void passwordExpiringPastThePolicyPromptsForANewPassword() {
        AdministrationPreferences.pwdAndWipePreferences(app).edit()
                .putLong("pwd_expiration", 1).putLong("last_pwd_change", 0).commit();

        deliver(DeviceAdminReceiver.ACTION_PASSWORD_EXPIRING);

        Notification prompt = shadowOf(notifications()).getNotification(6);
        assertEquals(app.getString(R.string.password_expired_text),
                String.valueOf(prompt.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(DeviceAdminComponent.isPasswordExpired());
    }

    @Test
    public void adminActivationNotificationAsksToAddTheAdminAndIsCancelled() {
        AdminNotifications.requestAdminActivation(app);
        Notification n = shadowOf(notifications()).getNotification(6);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                shadowOf(n.contentIntent).getSavedIntent().getAction());

        AdminNotifications.cancelAdminNotification(app);
        assertNull(shadowOf(notifications()).getNotification(6));
    }
}
