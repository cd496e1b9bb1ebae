package com.solmetro.android.gdagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solmetro.android.gdagent.start.LauncherStart;
import com.solmetro.android.goodagent.ui.setup.EnrollmentFlowChoiceFragment;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its launcher: the Application from the manifest runs its whole onCreate, and
 * StartupActivity shows the first setup screen, the choice between corporate and BYO enrollment.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartShowsTheEnrollmentChoice() throws Exception {
        assertEquals(AppSharedState.class, RuntimeEnvironment.getApplication().getClass());
        Activity activity = LauncherStart.launch();

        assertEquals(StartupActivity.class, activity.getClass());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof EnrollmentFlowChoiceFragment);
        assertTrue(LauncherStart.screen(activity).containsAll(Arrays.asList(
                "[" + activity.getString(R.string.layout_enroll_corporate) + "]",
                "[" + activity.getString(R.string.layout_enroll_byo) + "]")));
    }
}
