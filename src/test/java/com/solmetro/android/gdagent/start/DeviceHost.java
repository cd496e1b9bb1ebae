package com.solmetro.android.gdagent.start;

import android.provider.Settings;

import com.braroria.dm.BootKeyStore;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.teldelio.sentinel.android.mobileagent.prefs.EncryptedSharedPreferences;

import java.io.IOException;
import java.nio.file.WatchService;
import java.security.Security;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device has before any app starts and Robolectric lacks: an ANDROID_ID and the platform's
 * "BC" crypto provider (the agent derives its storage keys from both, Utils.generateCipherSecret),
 * and bindService reaching the app's own service (the Application binds MDMProvider). The shell
 * search path of a device (no host su for the setup's root check) is set by surefire (pom.xml).
 * Each test is a fresh process: the stores a previous test's Application left in static fields (the
 * encrypted preferences, each a FileObserver whose Robolectric watch service holds an inotify instance
 * until closed, the boot key store and the deactivation pending in memory) are dropped.
 * Robolectric calls this before it creates the Application of each test
 * (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
public class DeviceHost implements TestEnvironmentLifecyclePlugin {

    public static final String ANDROID_ID = "3f8a2c41d09e7b56";

    @Override
    public void onSetupApplicationState() {
        dropStaticStores();
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        System.setProperty("robolectric.bindRealServices", "true");
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    private static void dropStaticStores() {
        Map<String, EncryptedSharedPreferences> open =
                ReflectionHelpers.getStaticField(EncryptedSharedPreferences.class, "instances");
        if (open != null) {
            for (EncryptedSharedPreferences prefs : open.values()) {
                prefs.stopWatching();
                try {
                    ReflectionHelpers.<WatchService>getField(Shadow.extract(prefs), "watchService").close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        ReflectionHelpers.setStaticField(EncryptedSharedPreferences.class, "instances", null);
        ReflectionHelpers.setStaticField(BootKeyStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DeactivationUtils.class, "sIsDeactivationPending", false);
    }
}
