package com.solmetro.android.gdmdm.command;

import static com.solmetro.android.gdmdm.command.CommandChannel.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braroria.dm.DeviceAdminComponent;
import com.solmetro.android.gdagent.DMPrefs;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.mdm.android.device.ClearPwdCmd;
import com.solmetro.mdm.android.device.EnforceGoodForKnoxModeCmd;
import com.solmetro.mdm.android.device.LockCmd;
import com.solmetro.mdm.android.device.SetGoodForKnoxStateCmd;
import com.solmetro.mdm.android.device.SetMdmPrivileges;
import com.solmetro.mdm.android.device.WipeCmd;
import com.solmetro.mdm.android.security.SetPasswordRestrictionsCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Device actions from the MDM server: each command reaches its executor through CommandManager, acts on the
 * device through the Sentinel platform (device admin here) and its status reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionCommandsTest {

    private static final ComponentName ADMIN = new ComponentName("com.solmetro.android.gdagent",
            DeviceAdminComponent.DeviceAdministrationChangesReceiver.class.getName());

    private static final String DELAYED_WIPE = "com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_WIPE";

    private CommandChannel channel;
    private ServiceController<PolicyEngineService> policyEngine;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
        DevicePolicyManager dpm = (DevicePolicyManager) channel.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(ADMIN);
    }

    @After
    public void tearDown() {
        if (policyEngine != null) {
            policyEngine.destroy();
        }
        channel.close();
        // with the policy cleared, the expiry flag the class keeps is reset
        DeviceAdminComponent.checkPasswordExpiry(channel.context);
    }

    @Test
    public void lockAndClearPasswordActOnTheDevice() throws Exception {
        assertEquals("OK", status(channel.run(LockCmd.class, "{}")));
        KeyguardManager keyguard = (KeyguardManager) channel.context.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isKeyguardLocked());

        // the server's password policy stays (expiry stored in seconds); the cleared password falls short of it
        assertEquals("OK", status(channel.run(SetPasswordRestrictionsCmd.class, "{\"restrictions\":{\"quality\":\"SOMETHING\",\"maxIdleTime\":120}}")));
        AdministrationPreferences.pwdAndWipePreferences(channel.context).edit()
                .putInt(AdministrationPreferences.pwdLengthKey, 6)
                .putLong(AdministrationPreferences.pwdExpirationKey, 60)
                .putLong("last_pwd_change", System.currentTimeMillis() - 120000).commit();
        DevicePolicyManager dpm = (DevicePolicyManager) channel.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActivePasswordSufficient(false);
        assertEquals("OK", status(channel.run(ClearPwdCmd.class, "{}")));
        assertEquals("", shadowOf(dpm).getLastSetPassword());
        assertEquals(6, dpm.getPasswordMinimumLength(ADMIN));
        assertEquals(60000L, dpm.getPasswordExpirationTimeout(ADMIN));
        assertEquals(120000L, dpm.getMaximumTimeToLock(ADMIN));

        DeviceAdminComponent.checkPasswordExpiry(channel.context);
        assertTrue(DeviceAdminComponent.isPasswordExpired());
    }

    @Test
    public void wipeNeedsTheErasePrivilege() throws Exception {
        assertEquals("ERROR", status(channel.run(WipeCmd.class, "{}")));

        assertEquals("OK", status(channel.run(SetMdmPrivileges.class, "{\"mdmPrivileges\":[\"AllowEraseDevice\"]}")));
        assertEquals("OK", status(channel.run(WipeCmd.class, "{}")));

        // the wipe is pending for its delay, then the device is wiped
        ShadowAlarmManager alarms = shadowOf((AlarmManager) channel.context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && DELAYED_WIPE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        DevicePolicyManager dpm = (DevicePolicyManager) channel.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        long end = System.currentTimeMillis() + CommandChannel.TIMEOUT_MS;
        while (shadowOf(dpm).getWipeCalledTimes() == 0 && System.currentTimeMillis() < end) {
            runPolicyEngine();
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    /** Runs the policy engine service for the starts the app asked for, as the system would. */
    private void runPolicyEngine() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        while ((start = shadowOf((Application) channel.context).getNextStartedService()) != null) {
            if (PolicyEngineService.class.getName().equals(start.getComponent().getClassName())) {
                if (policyEngine == null) {
                    policyEngine = Robolectric.buildService(PolicyEngineService.class, start).create();
                }
                policyEngine.withIntent(start).startCommand(0, 1);
            }
        }
    }

    @Test
    public void goodForKnoxCommands() throws Exception {
        // not a Samsung device here, so Good for Knox can't be switched on
        assertEquals("ERROR", status(channel.run(SetGoodForKnoxStateCmd.class, "{\"enable\":true}")));

        assertEquals("OK", status(channel.run(EnforceGoodForKnoxModeCmd.class, "{\"enable\":true}")));
        assertTrue(DMPrefs.isEnforceGoodForKnoxModeEnabled(channel.context));
    }
}
