package com.solmetro.android.goodagent.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.gd.GDAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An agent screen inits GD in onCreate; the container then authorizes the user, and the screen's
 * onAuthorized marks GD enrollment in the setup state.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityGdAuthorizationTest {

    @Test
    public void activityInitLeadsToOnAuthorizedWhichRecordsGdEnrollment() {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        assertFalse(app.getSetupState().isGdEnrolled());

        Robolectric.buildActivity(HelpActivity.class).create();
        ShadowLooper.idleMainLooper();

        assertTrue(app.getSetupState().isGdEnrolled());
        assertTrue(GDAndroid.getInstance().isActivated(app));
    }
}
