package com.solmetro.android.goodagent.core.managedapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solmetro.android.goodagent.core.AppModule;
import com.solmetro.android.goodagent.core.DaggerGoodAgentComponent;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storesAndReadsBackAManagedAppThroughTheComponent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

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
