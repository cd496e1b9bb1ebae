package com.solmetro.android.goodagent.core.managedapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.solmetro.android.goodagent.core.AppModule;
import com.solmetro.android.goodagent.core.DaggerGoodAgentComponent;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Security;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class StorageTest {

    @Test
    public void storesAndReadsBackAManagedAppThroughTheComponent() throws Exception {
        // What a device has and the JVM lacks: an ANDROID_ID and the "BC" provider the DB key
        // derivation asks for.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        IStorage storage = DaggerGoodAgentComponent.builder().appModule(new AppModule(app)).build()
                .provideManagedAppsStorage();

        Action action = new Action(Action.Type.installFromUrl, "com.example.mail");
        action.setPayload("first");
        action.setAutoRemoveEnabled(true);
        assertTrue(storage.createOrUpdateByPackageName(new ManagedApp(action)));

        // A second command for the same package replaces the stored payload.
        action.setPayload("second");
        assertTrue(storage.createOrUpdateByPackageName(new ManagedApp(action)));

        ManagedApp stored = storage.getManagedAppByPackageName("com.example.mail");
        assertEquals("second", stored.getPayload());
        assertEquals(1, storage.getAllManagedApps().size());
        assertEquals(1, storage.getManagedAppsToAutoRemove().size());
    }
}
