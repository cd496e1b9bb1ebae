package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Good for Knox enforced on a device that is not premium: the apps are blocked, the agent shows the
 * notification, and the next start shows the enforcement screen until the user sets up again.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodForKnoxEnforcementTest {

    @Test
    public void enforcementScreenShowsOnANonPremiumDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DMPrefs.setAppEnrollmentFinished(app, true);
        DMPrefs.setGoodForKnoxEnabled(app, true);
        DMPrefs.setEnforceGoodForKnoxModeEnabled(app, true);

        final boolean[] deactivated = new boolean[1];
        // The agent's deactivation itself (unenroll, process restart) is stood in for here.
        new GoodAppsSwitch(new DeactivationUtilsProxy() {
            @Override
            public void deactivateDevice(Context context) {
                deactivated[0] = true;
            }
        }, new SetupStateProvider()).toggleGoodAppsIfNeeded(app);
        assertTrue(deactivated[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(7));
        assertTrue(new GoodAppsSwitch().isEnforceScreenAfterDeactivationEnabled(app));

        ActivityController<StartupActivity> started = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity startup = started.get();
        Intent shown = shadowOf(startup).getNextStartedActivity();
        assertEquals(EnforceGoodForKnoxActivity.class.getName(), shown.getComponent().getClassName());

        EnforceGoodForKnoxActivity enforce = Robolectric.buildActivity(EnforceGoodForKnoxActivity.class, shown).setup().get();
        enforce.findViewById(R.id.btSetUp).performClick();
        assertFalse(new GoodAppsSwitch().isEnforceScreenAfterDeactivationEnabled(app));
        assertEquals(null, shadowOf(notifications).getNotification(7));
        assertEquals(StartupActivity.class.getName(), shadowOf(enforce).getNextStartedActivity().getComponent().getClassName());
        started.pause().stop().destroy();
        // The agent's settings outlive this test's Application.
        DMPrefs.setEnforceGoodForKnoxModeEnabled(app, false);
        DMPrefs.setGoodForKnoxEnabled(app, false);
        DMPrefs.setAppEnrollmentFinished(app, false);
    }
}
