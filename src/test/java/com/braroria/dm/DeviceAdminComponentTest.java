package com.braroria.dm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.braroria.dm.dcs.BootCompletedReceiver;
import com.solmetro.android.gdagent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceAdminComponentTest {

    @Test
    public void adminEnabledBroadcastTogglesOnReceiversAndToasts() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName boot = new ComponentName(app, BootCompletedReceiver.class);

        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
                .setComponent(new ComponentName(app,
                        DeviceAdminComponent.DeviceAdministrationChangesReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));
        assertEquals(app.getString(R.string.admin_enabled_toast), ShadowToast.getTextOfLatestToast());
    }
}
