package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braroria.dm.AppExitGuard;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.CommandChannel;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.mdm.android.device.EnforceGoodForKnoxModeCmd;
import com.solmetro.mdm.android.device.SetGoodForKnoxStateCmd;
import com.solmetro.mdm.android.device.UnenrollCmd;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Good for Knox enforced by the server on an enrolled device that is not premium: the agent shows
 * the notification, deactivates itself, and its next start shows the enforcement screen until the
 * user sets up again.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodForKnoxEnforcementTest {

    private CommandChannel channel;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
        AppExitGuard.install();
    }

    @After
    public void tearDown() {
        channel.close();
    }

    @Test
    public void enforcementDeactivatesANonPremiumDeviceAndShowsTheEnforcementScreen() throws Exception {
        Context app = channel.context;
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(StartupActivity.class).setup().get()
                .getStartupFlowController().markAsEnrolledAndShowMainScreen();
        // the device is not premium: enabling fails, but the server's choice is kept
        channel.run(SetGoodForKnoxStateCmd.class, "{\"enable\":true}");

        channel.enqueue(EnforceGoodForKnoxModeCmd.class, "{\"enable\":true}");
        CommandManager.getInstance().getNextCommandFromServer(app);
        // the agent unenrolls (telling the server) and ends its process
        assertNotNull(channel.server.awaitCommand(UnenrollCmd.class.getName(), CommandChannel.TIMEOUT_MS));
        await(AppExitGuard::exited);
        assertNotNull(shadowOf(notifications).getNotification(7));
        assertTrue(new GoodAppsSwitch().isEnforceScreenAfterDeactivationEnabled(app));

        // its next start resumes the deactivation (AppSharedState.onCreate) up to the process end
        Thread nextStart = new Thread(() -> DeactivationUtils.restartDeactivation(app));
        nextStart.start();
        await(() -> !nextStart.isAlive());

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent shown = shadowOf(startup).getNextStartedActivity();
        assertEquals(EnforceGoodForKnoxActivity.class.getName(), shown.getComponent().getClassName());
        EnforceGoodForKnoxActivity enforce = Robolectric.buildActivity(EnforceGoodForKnoxActivity.class, shown).setup().get();
        enforce.findViewById(R.id.btSetUp).performClick();
        assertFalse(new GoodAppsSwitch().isEnforceScreenAfterDeactivationEnabled(app));
        assertNull(shadowOf(notifications).getNotification(7));
        assertEquals(StartupActivity.class.getName(), shadowOf(enforce).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper until done holds; fails if it does not in time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + CommandChannel.TIMEOUT_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
