package com.solmetro.android.goodagent.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.ui.GDInternalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        Robolectric.buildActivity(GDInternalActivity.class, shadowOf(help).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();

        assertTrue(app.getSetupState().isGdEnrolled());
        assertTrue(GDAndroid.getInstance().isActivated(app));
    }
}
