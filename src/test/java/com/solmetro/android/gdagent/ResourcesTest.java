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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * View classes the layouts name whose Java code is not in the build yet. A layout may fail
     * only because one of these is absent; once a class is there its layouts must inflate.
     */
    private static final Set<String> PENDING_VIEW_CLASSES = new HashSet<>(Arrays.asList(
            "com.solmetro.android.goodagent.ui.view.PinInputView",
            "com.solmetro.android.goodagent.ui.view.TitledTextView",
            "com.solmetro.android.goodagent.ui.view.TouchlessScrollView",
            "com.solmetro.gd.widget.GDTextView",
            "com.solmetro.mam.ui.gallery.Gallery",
            "com.solmetro.mam.data.view.LeftPanelLayout",
            "com.solmetro.mam.ui.spinner.ProgressSpinnerView",
            "android.support.v13.app.FragmentTabHost"));

    private Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = themed();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        List<String> pending = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        assertTrue(layouts.length > 50);
        for (Field field : layouts) {
            try {
                View view = inflater.inflate(field.getInt(null), new FrameLayout(context), false);
                assertNotNull(field.getName(), view);
            } catch (Exception | LinkageError e) {
                String missing = missingClass(e);
                if (missing != null && PENDING_VIEW_CLASSES.contains(missing) && !loadable(missing)) {
                    pending.add(field.getName() + " (" + missing + ")");
                } else {
                    failures.add(field.getName() + ": " + e);
                }
            }
        }
        if (!pending.isEmpty()) {
            System.out.println("Layouts waiting for view classes: " + pending);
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

    private static String missingClass(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
                String name = t.getMessage();
                return name == null ? null : name.replace('/', '.').trim();
            }
        }
        return null;
    }

    private static boolean loadable(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
