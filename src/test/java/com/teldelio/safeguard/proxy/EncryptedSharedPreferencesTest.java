package com.teldelio.safeguard.proxy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.provider.Settings;

import com.teldelio.sentinel.android.mobileagent.prefs.EncryptedSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * EncryptedSharedPreferences (behind DMPrefs) stores its values through OpensslAesUtility.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedSharedPreferencesTest {

    @Test
    public void committedValueReadsBackAfterTheFileIsDecryptedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The prefs' key-wrapping secrets are derived from ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d4e7b836");
        SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(app, "sg_test_prefs", true);
        prefs.edit().putString("server", "https://127.0.0.1:8443/dm").putInt("retries", 3).commit();

        // The file observer's reload reads and decrypts the data file.
        ((EncryptedSharedPreferences) prefs).onEvent(FileObserver.CLOSE_WRITE, "sg_test_prefs");

        assertEquals("https://127.0.0.1:8443/dm", prefs.getString("server", null));
        assertEquals(3, prefs.getInt("retries", 0));

        // An applied value is written too, so the next reload keeps it.
        prefs.edit().putString("mode", "auto").apply();
        ((EncryptedSharedPreferences) prefs).onEvent(FileObserver.CLOSE_WRITE, "sg_test_prefs");
        assertEquals("auto", prefs.getString("mode", null));
    }
}
