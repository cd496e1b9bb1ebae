package com.solmetro.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.mam.ApplicationsListActivity;
import com.solmetro.launcher.controller.LaunchItem;
import com.solmetro.android.gdagent.start.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher button as the app sets it up (GoodAgentApplication.initLauncher) with the sections the
 * manifest's meta-data lists, shown once the GD container has authorized the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherButtonTest {

    /** In the app, the store screen carries the button; the pad's "App Store" section goes through the app's ICC listener. */
    @Test
    public void storeButtonOpensPadAfterSignInAndSectionLaunchesThroughIccListener() {
        Application app = RuntimeEnvironment.getApplication();
        Activity store = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The store asks the container for its user: the sign-in screen comes first, and the button
        // is placed only once the user is authorized.
        assertNull(store.getWindow().getDecorView().findViewById(R.id.launchpad_button));
        LauncherStart.signIn(store);

        store.getWindow().getDecorView().findViewById(R.id.launchpad_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(LaunchPadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(GoodAgentApplication.GOODAGENT_APP_ID, started.requestCode);

        LaunchPadActivity pad = Robolectric.buildActivity(LaunchPadActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) pad.findViewById(R.id.launchpad_sections_pager)).getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("App Store", ((LaunchItem) page.getAdapter().getItem(0)).label());
        assertEquals("Good Agent", ((LaunchItem) page.getAdapter().getItem(1)).label());
        page.performItemClick(null, 0, 0);

        assertTrue(pad.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApplicationsListActivity.class.getName(), next.getStringExtra("CLASS_NAME"));
    }
}
