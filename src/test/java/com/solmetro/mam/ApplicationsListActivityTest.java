package com.solmetro.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.mam.data.controller.ApplicationRegistry;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDContainer;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.android.gdagent.start.LauncherStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsListActivityTest {

    private static final String CATALOGUE = "{\"applications\": ["
            + "{\"id\": \"mail\", \"name\": \"Mail\", \"version\": \"2.1.57\", \"type\": \"native\","
            + " \"description\": \"Secure mail\", \"installerUrl\": \"http://127.0.0.1:1/mail.apk\","
            + " \"versions\": [{\"version\": \"2.1.57\", \"package\": \"com.example.mail\", \"size\": 1024}]}]}";

    @After
    public void resetStore() {
        // The store's singletons outlive the Application of one test.
        ReflectionHelpers.setStaticField(ApplicationRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(MAMStoreLauncher.class, "instance", null);
        ReflectionHelpers.setStaticField(CurrentActivityTracker.class, "currentActivityClass", null);
        GDContainer.getSettings(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private static File serveCatalogue(Application app, String json) throws Exception {
        File catalogue = new File(app.getFilesDir(), "catalogue.json");
        if (json != null) {
            Files.write(catalogue.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        GDContainer.getSettings(app).edit()
                .putString(GDContainer.KEY_MAM_CATALOGUE_FILE, catalogue.getPath()).commit();
        return catalogue;
    }

    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app opens the store from StartupActivity (CLASS_NAME); an entry's details install it. */
    @Test
    public void storeOpensFromStartupAndInstallsAnEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serveCatalogue(app, CATALOGUE);
        // The user has signed in to the container before opening the store.
        Activity before = Robolectric.buildActivity(Activity.class).create().get();
        GDAndroid.getInstance().activityInit(before);
        LauncherStart.signIn(before);
        Intent launch = new Intent(app, StartupActivity.class).putExtra("CLASS_NAME", ApplicationsListActivity.class.getName());
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store;
        do {
            store = shadowOf(app).getNextStartedActivity();
        } while (store != null && (store.getComponent() == null
                || !ApplicationsListActivity.class.getName().equals(store.getComponent().getClassName())));
        assertNotNull(store);
        startup.pause().stop().destroy();

        ApplicationsListActivity list = Robolectric.buildActivity(ApplicationsListActivity.class, store).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) list.findViewById(R.id.applications_list);
        listView.performItemClick(null, 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("mail", details.getStringExtra("APPLICATION_INFO_ID"));

        ApplicationDetailsActivity detailsActivity = Robolectric.buildActivity(ApplicationDetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mail", detailsActivity.getActionBar().getTitle());
        TextView action = (TextView) detailsActivity.findViewById(R.id.item_action);
        assertEquals(app.getString(R.string.label_action_install), action.getText().toString());
        assertNotNull(detailsActivity.findViewById(R.id.application_versions_list));

        press(action);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("http://127.0.0.1:1/mail.apk", installer.getDataString());
    }

    /** A catalogue the container can't serve shows the error widget; a touch asks again. */
    @Test
    public void errorWidgetRetriesOnTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File catalogue = serveCatalogue(app, null);
        ApplicationsListActivity list = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        LauncherStart.signIn(list);
        View error = (View) list.findViewById(R.id.error_widget_text).getParent();

        Files.write(catalogue.toPath(), CATALOGUE.getBytes(StandardCharsets.UTF_8));
        press(error);
        ListView listView = (ListView) list.findViewById(R.id.applications_list);
        assertEquals(1, listView.getAdapter().getCount() - listView.getFooterViewsCount());
        assertNull(list.findViewById(R.id.error_widget_text));
    }

    /** Opened before the first sign-in of a fresh container, the store lists the catalogue once the user signs in. */
    @Test
    public void storeOpenedBeforeTheFirstSignInListsTheCatalogueAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serveCatalogue(app, "{\"applications\": ["
                + "{\"id\": \"mail\", \"name\": \"Mail\", \"version\": \"2.1.57\", \"type\": \"native\"},"
                + "{\"id\": \"docs\", \"name\": \"Docs\", \"version\": \"1.0\", \"type\": \"linked\"}]}");
        ApplicationsListActivity activity = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.applications_list);
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

        LauncherStart.signIn(activity);

        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Mail", ((ApplicationInfo2) list.getItemAtPosition(0)).getName());
        assertEquals("Docs", ((ApplicationInfo2) list.getItemAtPosition(1)).getName());
    }
}
