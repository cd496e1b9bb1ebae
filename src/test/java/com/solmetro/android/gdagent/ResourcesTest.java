package com.solmetro.android.gdagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout of the app inflates with its resources, and the pinned ids of the hand-written
 * R classes are the ones in the resource table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    private Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = themed();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        assertTrue(layouts.length > 50);
        for (Field field : layouts) {
            try {
                View view = inflater.inflate(field.getInt(null), new FrameLayout(context), false);
                assertNotNull(field.getName(), view);
            } catch (Exception | LinkageError e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        assertEquals("layouts that fail to inflate", new ArrayList<String>(), failures);
    }

    @Test
    public void actionBarMenuHasSearchAndHelp() {
        Context context = themed();
        PopupMenu popup = new PopupMenu(context, new View(context));
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        assertNotNull(menu.findItem(R.id.actionbar_search));
        assertNotNull(menu.findItem(R.id.actionbar_help));
    }

    @Test
    public void handWrittenRIdsMatchTheResourceTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("newpassword", context.getResources().getResourceEntryName(com.teldelio.safeguard.R.layout.newpassword));
        assertEquals("ic_launcher", context.getResources().getResourceEntryName(com.teldelio.safeguard.R.drawable.ic_launcher));
        assertEquals("applications_list", context.getResources().getResourceEntryName(com.solmetro.mam.R.layout.applications_list));
        assertEquals("spinner_view", context.getResources().getResourceEntryName(com.solmetro.mam.R.id.spinner_view));
        assertEquals("Install", context.getString(com.solmetro.mam.R.string.label_action_install));
        assertTrue(context.getResources().getBoolean(com.solmetro.mam.R.bool.is_tablet) == false);
    }
}
