package com.braroria.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.CommandChannel;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdagent.start.AppLog;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.mdm.android.attestation.command.RequestNonceCmd;
import com.solmetro.mdm.android.device.LockCmd;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.MdmCommandServer;

/**
 * The device manager's receivers side of command polling and push: the ping broadcast arms the repeating
 * poll alarm, a GCM message reaches GcmService, and GCM registration through the stand-in (no GCM service).
 */
@RunWith(RobolectricTestRunner.class)
public class DmPollAndPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MdmCommandServer server;

    @Before
    public void setUp() throws Exception {
        server = CommandChannel.startServer(app);
        EnrollmentManager.setEnrollState(app, EnrollmentState.ENROLLED, "enrolled");
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(
                new ComponentName(app, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitResult(String uuid) throws InterruptedException {
        String result = null;
        for (long end = System.currentTimeMillis() + 20000; result == null && System.currentTimeMillis() < end; ) {
            result = server.awaitResult(uuid, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
    }

    @Test
    public void pingBroadcastArmsTheTenMinutePollAndFetches() throws Exception {
        String uuid = server.enqueue(LockCmd.class.getName(), "{}");

        DMIncommingCommReceiver.sendPingBroadcast(app);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm ping = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (fired != null && app.getString(R.string.ACTION_PING_SERVER).equals(fired.getAction())) {
                assertEquals(DMIncommingCommReceiver.class.getName(), fired.getComponent().getClassName());
                ping = alarm;
            }
        }
        assertNotNull(ping);
        assertEquals(10 * 60 * 1000, ping.interval);
        awaitResult(uuid);
    }

    @Test
    public void gcmMessageReachesGcmServiceWhichFetches() throws Exception {
        String uuid = server.enqueue(LockCmd.class.getName(), "{}");

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setComponent(new ComponentName(app, GcmBroadcastReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !GcmService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GcmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmService.class, started).create().startCommand(0, 1);
        awaitResult(uuid);
    }

    @Test
    public void registrationWithoutAGcmServiceStoresNothing() {
        GcmRegistrar registrar = new GcmRegistrar(app);

        assertNull(registrar.register("1234567890"));
        assertFalse(registrar.isRegistered());
        assertNull(DMPrefs.getGCMPrefs(app).getString("gcm_registration_id", null));
    }

    @Test
    public void bootWithoutAnActivatedKnoxLicenceRequestsNoAttestation() throws Exception {
        ComponentName boot = new ComponentName(app, com.braroria.dm.dcs.BootCompletedReceiver.class);
        app.getPackageManager().setComponentEnabledSetting(boot,
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(boot));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver has run; a nonce request is in the command store from its request until
        // the server has it.
        assertTrue(AppLog.read(app).contains("Received boot intent alarm"));
        String nonce = RequestNonceCmd.class.getName();
        assertFalse(DMCommandStorageUtils.getInstance(app).readCommandStore().toString().contains(nonce));
        assertNull(server.awaitCommand(nonce, 0));
    }
}
