package com.solmetro.android.goodagent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdagent.start.LauncherStart;
import com.solmetro.android.goodagent.log.LogFileHelper;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The home screen after enrollment: MainActivity with its drawer (Device status, Logs, About;
 * Applications only once Knox is activated), the action-bar help and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        RxJavaHooks.reset();
    }

    /** Ends the enrollment as the setup flow does, and starts the MainActivity it asks for. */
    private MainActivity startAsEnrolled() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.getStartupFlowController().markAsEnrolledAndShowMainScreen();
        Intent main = shadowOf(startup).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = shadowOf(startup).getNextStartedActivity();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the drawer row with the given label. */
    private static void openFromDrawer(Activity activity, int labelRes) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        String label = activity.getString(labelRes);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (label.equals(((TextView) row.findViewById(R.id.lbl_drawer_label)).getText().toString())) {
                drawer.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    private static List<String> drawerRows(Activity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            rows.add(((TextView) row.findViewById(R.id.lbl_drawer_label)).getText().toString());
        }
        return rows;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void notEnrolledUserIsSentBackToStartup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(StartupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceStatusRowsAreBuiltFromStoredSettingsEveryTenSeconds() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        AdministrationPreferences.pwdAndWipePreferences(app).edit().putInt("pwd_quality", 2).putInt("pwd_length", 6).commit();
        AdministrationPreferences.androidRestrictionsPreferences(app).edit().putBoolean("disableCamera", true).commit();

        MainActivity activity = startAsEnrolled();
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertTrue(LauncherStart.screen(activity).containsAll(Arrays.asList(
                activity.getString(R.string.password_quality) + " : NUMERIC",
                activity.getString(R.string.password_length) + " : 6",
                activity.getString(R.string.camera),
                "[" + activity.getString(R.string.fix_password) + "]")));

        AdministrationPreferences.pwdAndWipePreferences(app).edit().putInt("pwd_length", 8).commit();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(LauncherStart.screen(activity).contains(activity.getString(R.string.password_length) + " : 8"));

        // The password is not compliant, so the Fix password button asks the system for a new one.
        find(activity.getWindow().getDecorView(), "[" + activity.getString(R.string.fix_password) + "]").performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerHasNoApplicationsWithoutKnoxAndOpensLogsWhichCannotBeSentWithoutAnEmailApp() throws Exception {
        MainActivity activity = startAsEnrolled();
        // Applications is listed only once the Knox domain is activated; this device has no Knox.
        assertEquals(Arrays.asList(activity.getString(R.string.btn_main_device_status),
                activity.getString(R.string.btn_main_logs_title), activity.getString(R.string.btn_main_about)), drawerRows(activity));

        openFromDrawer(activity, R.string.btn_main_logs_title);
        View progress = activity.findViewById(R.id.progress_send_logs);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        // The GD container offers no send-email service provider, so the button stays disabled.
        assertFalse(activity.findViewById(R.id.button_start_sendLogs).isEnabled());
        assertFalse(activity.getActionBarMenuItem().isVisible());

        // The zip of the app's log files is still built when asked.
        File zip = LogFileHelper.getZippedLogs(app);
        try (ZipFile entries = new ZipFile(zip)) {
            assertTrue(entries.stream().anyMatch(e -> e.getName().startsWith("log_")));
        }
        zip.delete();
    }

    @Test
    public void aboutShowsVersionsFromTheDevice() {
        MainActivity activity = startAsEnrolled();
        openFromDrawer(activity, R.string.btn_main_about);

        assertEquals(activity.getString(R.string.btn_main_about), activity.getTitle().toString());
        String about = ((TextView) activity.findViewById(R.id.lbl_about)).getText().toString();
        assertTrue(about, about.startsWith("Good Agent") && about.contains("1.4.0.0"));
        // A device without the Knox SDK reports no MDM API version and hides the Knox rows.
        assertEquals(activity.getString(R.string.lbl_mdm_version, "null"),
                ((TextView) activity.findViewById(R.id.mdm_version)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.version_view_for_knox).getVisibility());
    }

    @Test
    public void helpFromTheActionBarShowsTheStockHelp() {
        MainActivity activity = startAsEnrolled();
        shadowOf(activity).clickMenuItem(R.id.actionbar_help);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        List<String> shown = LauncherStart.screen(help);
        assertTrue(shown.containsAll(Arrays.asList(help.getResources().getStringArray(R.array.help_stock_screen_titles))));
        assertTrue(shown.containsAll(Arrays.asList(help.getResources().getStringArray(R.array.help_stock_screen_contents))));
    }

    /** The view showing the given text (buttons as [text], as LauncherStart.screen lists them). */
    private static View find(View view, String text) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (text.equals(view instanceof android.widget.Button ? "[" + shown + "]" : shown)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
