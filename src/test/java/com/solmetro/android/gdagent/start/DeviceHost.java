package com.solmetro.android.gdagent.start;

import android.provider.Settings;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * What a device has before any app starts and Robolectric lacks: an ANDROID_ID and the platform's
 * "BC" crypto provider (the agent derives its storage keys from both, Utils.generateCipherSecret),
 * and bindService reaching the app's own service (the Application binds MDMProvider). The shell
 * search path of a device (no host su for the setup's root check) is set by surefire (pom.xml).
 * Robolectric calls this before it creates the Application of each test
 * (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
public class DeviceHost implements TestEnvironmentLifecyclePlugin {

    public static final String ANDROID_ID = "3f8a2c41d09e7b56";

    @Override
    public void onSetupApplicationState() {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        System.setProperty("robolectric.bindRealServices", "true");
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}
