package com.teldelio.safeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.sec.clipboard.data.list.ClipboardDataText;

import com.teldelio.safeguard.content.TeldelioClipboardDataStorage;
import com.teldelio.safeguard.content.TeldelioClipboardExManager;
import com.teldelio.safeguard.libs.SecondaryDexLib;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformHooksTest {

    private static final int FORMAT_TEXT = 2;

    @After
    public void tearDown() {
        LibrarySession.end();
    }

    @Test
    public void samsungClipboardKeepsCopiesInsideTheContainer() {
        Application app = LibrarySession.start();
        TeldelioClipboardExManager clipboard = new TeldelioClipboardExManager(app, new Handler(Looper.getMainLooper()));
        ClipboardDataText copied = new ClipboardDataText();
        copied.SetText("account 0042");

        assertTrue(clipboard.setData(app, copied));
        assertTrue(clipboard.hasDataOf(FORMAT_TEXT));
        assertEquals(1, clipboard.getDataListSize());
        assertEquals("account 0042", clipboard.getData(app, FORMAT_TEXT).toString());
        assertEquals("account 0042", TeldelioClipboardDataStorage.getClipData().getItemAt(0).getText().toString());
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        TeldelioClipboardDataStorage.setData(ClipData.newPlainText("", "plain copy"));
        assertFalse(clipboard.hasData(app, FORMAT_TEXT));
        assertEquals("plain copy", TeldelioClipboardDataStorage.getClipData().getItemAt(0).getText().toString());
    }

    @Test
    public void secondaryDexLoaderWithoutItsAssetFindsOnlyTheAppsClasses() {
        Application app = LibrarySession.start();
        // No secondary_dex.jar asset is built here: the copy fails and is logged.
        SecondaryDexLib.init(app);
        assertFalse(new File(app.getDir("dex", 0), "secondary_dex.jar").exists());

        assertSame(Log.class, SecondaryDexLib.getClass(Log.class.getName()));
        try {
            SecondaryDexLib.getClass("com.teldelio.safeguard.plugin.Missing");
            fail("RuntimeException expected");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
    }
}
