package com.solmetro.android.gdmdm.command;

import static com.solmetro.android.gdmdm.command.CommandChannel.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.AttestationHandler;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.solmetro.android.goodagent.license.LicenseManagement;
import com.solmetro.android.goodagent.license.LicenseObserver;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.mdm.android.attestation.command.SetFrequencyCmd;
import com.solmetro.mdm.android.attestation.command.SetNonceCmd;
import com.solmetro.mdm.android.attestation.command.UpdateStatusCmd;
import com.solmetro.mdm.android.device.DeviceStatusCmd;
import com.solmetro.mdm.android.device.GetDeviceInfoCmd;
import com.solmetro.mdm.android.device.GetDeviceStatusCmd;
import com.solmetro.mdm.android.device.SetELMLicense;
import com.solmetro.mdm.android.device.SetGCMConfig;
import com.solmetro.mdm.android.device.SetKLMLicense;
import com.solmetro.mdm.android.device.SetMdmPrivileges;
import com.solmetro.mdm.android.security.GetSecurityInfoCmd;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Device queries and settings from the MDM server: device info and status, security info, MDM privileges, GCM
 * config, attestation and the Knox licences, each run through CommandManager with its result read back from the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueryCommandsTest {

    private CommandChannel channel;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
    }

    @After
    public void tearDown() {
        LicenseManagement.getInstance(channel.context).unregisterLicenseObserver();
        channel.close();
    }

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        JsonObject info = channel.run(GetDeviceInfoCmd.class, "{}");
        assertEquals("OK", status(info));
        assertTrue(info.get("result").getAsString().contains(Build.MODEL));

        assertEquals("OK", status(channel.run(GetDeviceStatusCmd.class, "{}")));
        // the status itself goes up as a command of the device's own
        assertNotNull(channel.server.awaitCommand(DeviceStatusCmd.class.getName(), CommandChannel.TIMEOUT_MS));

        JsonObject security = channel.run(GetSecurityInfoCmd.class, "{}");
        assertEquals("OK", status(security));
        assertNotNull(security.get("result"));

        assertEquals("OK", status(channel.run(SetMdmPrivileges.class, "{\"mdmPrivileges\":[\"AllowQueryDeviceInformation\"]}")));
        assertTrue(DMPrefs.getMdmPrivilegesPrefs(channel.context).getBoolean("allow_query_device_info", false));

        // no GCM service on this device: no registration id yet
        JsonObject gcm = channel.run(SetGCMConfig.class, "{\"projectId\":\"4711\"}");
        assertEquals("LATER", status(gcm));
        assertTrue(gcm.get("result").getAsString().contains("4711"));
    }

    @Test
    public void attestationCommandsOnAPremiumKnoxDevice() throws Exception {
        ((AppSharedState) channel.context).getSetupState().setDevicePremiumKnoxCompatible(true);
        // no Knox attestation service is installed here
        shadowOf((Application) channel.context).declareActionUnbindable(
                "com.sec.enterprise.knox.intent.action.BIND_KNOX_ATTESTATION_SERVICE");

        assertEquals("OK", status(channel.run(SetNonceCmd.class, "{\"nonce\":\"n-1\"}")));

        assertEquals("OK", status(channel.run(UpdateStatusCmd.class, "{\"result\":\"FAILED\"}")));
        assertEquals("FAIL", AdministrationPreferences.sentinelPreferences(channel.context).getString("attestation_result", null));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) channel.context.getSystemService(Context.ALARM_SERVICE));
        assertEquals("OK", status(channel.run(SetFrequencyCmd.class, "{\"frequency\":30}")));
        assertTrue(hasAttestationAlarm(alarms));
        assertEquals("OK", status(channel.run(SetFrequencyCmd.class, "{\"frequency\":0}")));
        assertFalse(hasAttestationAlarm(alarms));
    }

    @Test
    public void knoxLicenceRefusedWithoutHoldingUpOtherCommands() throws Exception {
        SetupStateHandler setupState = ((AppSharedState) channel.context).getSetupState();
        setupState.setDeviceStandardKnoxCompatible(true);

        String licence = channel.enqueue(SetELMLicense.class, "{\"elmLicense\":\"ELM-KEY\",\"klmLicense\":\"KLMS-KEY\"}");
        String query = channel.enqueue(GetSecurityInfoCmd.class, "{}");
        CommandManager.getInstance().getNextCommandFromServer(channel.context);
        // the licence waits for its activation, the next command does not wait for it
        assertEquals("OK", status(channel.awaitResult(query)));
        assertNull(channel.server.awaitResult(licence, 0));

        // the licence screen's activation: the Knox licence server refuses the keys
        LicenseManagement.getInstance(channel.context).registerLicenseObserver(new LicenseObserver(null, setupState) {
            @Override
            public void onElmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result) {
            }

            @Override
            public void onKlmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result) {
            }
        });
        EnterpriseLicenseReceiver.applyInitialLicenses(channel.context, null, new String[] {"ELM-KEY", "KLMS-KEY"});

        JsonObject result = channel.awaitResult(licence);
        assertEquals("ERROR", status(result));
        assertEquals("ERROR_INVALID_LICENSE", result.getAsJsonArray("errors").get(0).getAsString());
        // the refused key sent again is refused at once
        assertEquals("ERROR", status(channel.run(SetKLMLicense.class, "{\"klmLicense\":\"KLMS-KEY\"}")));
    }

    private static boolean hasAttestationAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && AttestationHandler.AlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
