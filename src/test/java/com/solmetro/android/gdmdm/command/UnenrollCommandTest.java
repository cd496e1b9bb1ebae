package com.solmetro.android.gdmdm.command;

import static com.solmetro.android.gdmdm.command.CommandChannel.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.braroria.dm.enrollment.EnrollmentManager;
import com.google.gson.JsonObject;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils.DeactivationStage;
import com.solmetro.mdm.android.device.UnenrollCmd;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * UnenrollCmd from the MDM server schedules the staged deactivation: the device counts as unenrolled at once, a
 * second unenroll is only acknowledged, and when the delay is up the stages run up to the app's restart (a
 * non-Knox device clears the GD files and restarts, storing where to resume).
 */
@RunWith(RobolectricTestRunner.class)
public class UnenrollCommandTest {

    private static final String DELAYED_UNENROLL = "com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_UNENROLL";

    /** The app ends its process by System.exit; here that ends only the calling thread, as the process end would. */
    @SuppressWarnings("removal")
    private static final class ProcessEnd extends SecurityManager {
        volatile Thread exited;

        @Override
        public void checkExit(int status) {
            exited = Thread.currentThread();
            throw new ThreadDeath();
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    private CommandChannel channel;
    private final ProcessEnd processEnd = new ProcessEnd();
    private SecurityManager saved;

    @Before
    @SuppressWarnings("removal")
    public void setUp() throws Exception {
        channel = CommandChannel.open();
        saved = System.getSecurityManager();
        System.setSecurityManager(processEnd);
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() throws InterruptedException {
        if (processEnd.exited != null) {
            // the app's crash handler tries to end the process again on that thread
            processEnd.exited.join(CommandChannel.TIMEOUT_MS);
        }
        System.setSecurityManager(saved);
        channel.close();
    }

    @Test
    public void unenrollRunsTheStagedDeactivation() throws Exception {
        JsonObject result = channel.run(UnenrollCmd.class, "{}");
        assertEquals("OK", status(result));
        assertTrue(result.get("result").getAsString().contains("Deactivation has been scheduled"));
        assertEquals(DeactivationStage.startedDelayed, DMPrefs.getUnenrollmentStage(channel.context));
        assertEquals(EnrollmentState.NOT_ENROLLED, EnrollmentManager.getEnrollState(channel.context));

        JsonObject again = channel.run(UnenrollCmd.class, "{}");
        assertEquals("OK", status(again));
        assertTrue(again.get("result").getAsString().contains("during Unenrollment process"));

        // the delay is up
        ShadowAlarmManager alarms = shadowOf((AlarmManager) channel.context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm delayed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && DELAYED_UNENROLL.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                delayed = alarm;
            }
        }
        assertNotNull(delayed);
        delayed.operation.send();
        long end = System.currentTimeMillis() + CommandChannel.TIMEOUT_MS;
        while (processEnd.exited == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(processEnd.exited);
        assertEquals(DeactivationStage.uninstallManagedAppsPostponed, DMPrefs.getUnenrollmentStage(channel.context));
    }
}
