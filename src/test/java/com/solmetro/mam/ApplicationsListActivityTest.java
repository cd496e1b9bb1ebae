package com.solmetro.mam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDContainer;
import com.solmetro.mam.data.model.ApplicationInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApplicationsListActivityTest {

    @Test
    public void listsTheCatalogueEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File catalogue = new File(app.getFilesDir(), "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"applications\": ["
                + "{\"id\": \"mail\", \"name\": \"Mail\", \"version\": \"2.1.57\", \"type\": \"native\"},"
                + "{\"id\": \"docs\", \"name\": \"Docs\", \"version\": \"1.0\", \"type\": \"linked\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        GDContainer.getSettings(app).edit()
                .putString(GDContainer.KEY_MAM_CATALOGUE_FILE, catalogue.getPath()).commit();
        // The user signs in to the container before the store starts.
        GDAndroid.getInstance().activityInit(Robolectric.buildActivity(Activity.class).create().get());
        shadowOf(Looper.getMainLooper()).idle();

        MAMStoreLauncher.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationsListActivity activity = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.applications_list);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Mail", ((ApplicationInfo2) list.getItemAtPosition(0)).getName());
        assertEquals("Docs", ((ApplicationInfo2) list.getItemAtPosition(1)).getName());
    }
}
