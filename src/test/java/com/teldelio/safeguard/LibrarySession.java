package com.teldelio.safeguard;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.teldelio.safeguard.password.DBPasswordManager;
import com.teldelio.safeguard.password.ISqlCipherManager;
import com.teldelio.safeguard.password.KeysDataSource;
import com.teldelio.safeguard.password.PrefsDataSource;
import com.teldelio.safeguard.password.SqlCipherManager;
import com.teldelio.safeguard.password.SqlCipherManagerProxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the library keeps its key store and data sources in singletons, which outlive a
 * Robolectric test (and its data directory) within one sandbox. Each test starts the library on a
 * fresh application and drops those singletons when it ends.
 */
public final class LibrarySession {

    public static final String PASSWORD = "pass code 1";

    private LibrarySession() {
    }

    /** Starts the library on this test's application, as a one-app build does. */
    public static Application start() {
        end();
        Application app = RuntimeEnvironment.getApplication();
        // The secure file system's name IVs are derived from ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d4e7b836");
        SZSecurityLibFactory.initialize(app);
        return app;
    }

    /** Creates the encrypted config store, unlocks it and sets up the file system key. */
    public static ISqlCipherManager unlockedContainer(Application app) {
        ISqlCipherManager manager = SZSecurityLibFactory.getSqlCipherManager();
        manager.createDatabase(PASSWORD, app);
        assertTrue(manager.unlock(PASSWORD, app, DBPasswordManager.PASSWORD));
        manager.setupFilesystemKey(app);
        return manager;
    }

    /** Closes and drops the library's singletons. */
    public static void end() {
        KeysDataSource keys = ReflectionHelpers.getStaticField(KeysDataSource.class, "instance");
        if (keys != null) {
            keys.close();
        }
        PrefsDataSource prefs = ReflectionHelpers.getStaticField(PrefsDataSource.class, "instance");
        if (prefs != null) {
            prefs.close();
        }
        ReflectionHelpers.setStaticField(KeysDataSource.class, "instance", null);
        ReflectionHelpers.setStaticField(PrefsDataSource.class, "instance", null);
        ReflectionHelpers.setStaticField(SqlCipherManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SqlCipherManagerProxy.class, "instance", null);
    }
}
