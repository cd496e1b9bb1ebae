package com.solmetro.android.gdagent.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solmetro.gd.ui.GDInternalActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher does and prints what the screen shows. Robolectric builds the
 * Application named in the manifest; the launcher activity comes from the manifest's MAIN/LAUNCHER
 * filter through the PackageManager. Run: mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    /** Taps the launcher icon: starts the MAIN/LAUNCHER activity with the launcher's intent. */
    public static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    /** Like launch, with the controller that moves the started activity through its lifecycle. */
    public static ActivityController<? extends Activity> launchController() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return started;
    }

    /**
     * The GD sign-in screen the activity started on a fresh container: shown as the system shows a
     * started activity, it closes, and the user is authorized.
     */
    public static void signIn(Activity activity) {
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(GDInternalActivity.class.getName(), signIn.getComponent().getClassName());
        Robolectric.buildActivity(GDInternalActivity.class, signIn).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The visible texts of the screen and of a dialog over it; buttons as [text]. */
    public static List<String> screen(Activity activity) {
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), shown);
        }
        return shown;
    }

    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            shown.add(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String line : screen(activity)) {
            System.out.println(line);
        }
    }
}
