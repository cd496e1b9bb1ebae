package com.solmetro.android.goodagent.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.gd.GDAndroid;
import com.solmetro.android.gdagent.start.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An agent screen inits GD in onCreate; the container's sign-in screen then authorizes the user, and
 * the screen's onAuthorized marks GD enrollment in the setup state.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityGdAuthorizationTest {

    @Test
    public void activityInitLeadsToOnAuthorizedWhichRecordsGdEnrollment() {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        assertFalse(app.getSetupState().isGdEnrolled());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).create().get();
        // The container is fresh: its sign-in screen shows, the user signs in and it closes.
        LauncherStart.signIn(help);

        assertTrue(app.getSetupState().isGdEnrolled());
        assertTrue(GDAndroid.getInstance().isActivated(app));
    }
}
