package com.solmetro.gd.goodknoxcorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;
import com.solmetro.gd.goodknoxcorelib.DomainControl.impl.DeviceMonitorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The input-method watcher (InputMethodChangedReceiver -> DeviceMonitorService -> Device -> the app).
 * The licences-activated broadcast is sent only after a granted licence, which the Knox licence stand-ins
 * never give; the refused activation is covered by EnterpriseLicenseReceiverTest.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxInputMethodTest {

    @After
    public void tearDown() {
        Device device = ReflectionHelpers.getStaticField(Device.class, "mInstance");
        if (device != null) {
            device.unregisterDeviceMonitorObserver();
        }
        KnoxDevice.reset();
    }

    /**
     * On a device the stand-in makes a premium Knox device the app registers as the Device observer (as
     * GoodAgentApplication.onCreate does there). The broadcast starts DeviceMonitorService, whose task asks
     * Device for the new input method; its SEAMS domain lookup is refused without a Knox licence, so the
     * change ends in UnsupportedDeviceException, no input-method notification is posted, and the service stops.
     */
    @Test
    public void inputMethodChangeReachesDeviceMonitorService() throws Exception {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        KnoxDevice.makePremium(app);
        assertTrue(app.getSetupState().isDevicePremiumKnoxCompatible());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.ImeService");

        Device device = Device.getInstance(app);
        device.registerDeviceMonitorObserver(app);
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!Intent.ACTION_INPUT_METHOD_CHANGED.equals(started.getAction()));
        assertEquals(DeviceMonitorService.class.getName(), started.getComponent().getClassName());

        DeviceMonitorService service = ReflectionHelpers.getField(device, "mBoundService");
        assertNotNull(service);
        service.onStartCommand(started, 0, 1);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
