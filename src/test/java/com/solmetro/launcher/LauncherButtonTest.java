package com.solmetro.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.gd.GDAndroid;
import com.solmetro.mam.ApplicationsListActivity;
import com.solmetro.launcher.controller.LaunchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LauncherButtonTest {

    @Test
    public void buttonOpensLaunchPadWithTheAppSections() {
        Application app = RuntimeEnvironment.getApplication();
        // The hosting app lists its sections instead of itself.
        Bundle meta = new Bundle();
        meta.putBoolean("com.solmetro.launcher.hidden", true);
        meta.putString("com.solmetro.launcher.appSpecs", "appstore:App Store;galaunch:Good Agent");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GDAndroid.getInstance().applicationInit(app);
        LauncherButton.initForApplication(app, Collections.singleton(Activity.class),
                LauncherButton.ActivitiesTargetingMethod.Inclusive);
        HostingApp.getInstance().setHostingAppRequestCode(1991);
        HostingApp.getInstance().setAuthorized(true);
        HostingApp.getInstance().setServiceListener(null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.launchpad_button).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LaunchPadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1991, started.requestCode);

        LaunchPadActivity pad = Robolectric.buildActivity(LaunchPadActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) pad.findViewById(R.id.launchpad_sections_pager)).getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("App Store", ((LaunchItem) page.getAdapter().getItem(0)).label());
        assertEquals("Good Agent", ((LaunchItem) page.getAdapter().getItem(1)).label());

        // A tap launches the section; without a service listener the pad returns it as its result.
        page.performItemClick(null, 0, 0);
        assertEquals(200, shadowOf(pad).getResultCode());
        assertEquals("appstore", shadowOf(pad).getResultIntent().getStringExtra("action"));
    }

    /** In the app, the store screen carries the button; the pad's "App Store" section goes through the app's ICC listener. */
    @Test
    @Config(application = AppSharedState.class)
    public void storeButtonOpensPadAndSectionLaunchesThroughIccListener() {
        Application app = RuntimeEnvironment.getApplication();
        Activity store = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        store.getWindow().getDecorView().findViewById(R.id.launchpad_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(LaunchPadActivity.class.getName(), started.intent.getComponent().getClassName());

        LaunchPadActivity pad = Robolectric.buildActivity(LaunchPadActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) pad.findViewById(R.id.launchpad_sections_pager)).getChildAt(0);
        assertEquals("App Store", ((LaunchItem) page.getAdapter().getItem(0)).label());
        page.performItemClick(null, 0, 0);

        assertTrue(pad.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApplicationsListActivity.class.getName(), next.getStringExtra("CLASS_NAME"));
        com.solmetro.gd.GDContainer.getSettings(app).edit().clear().commit();
    }
}
