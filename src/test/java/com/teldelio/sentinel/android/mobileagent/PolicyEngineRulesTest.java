package com.teldelio.sentinel.android.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.solmetro.android.gdagent.start.AppLog;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.policy.action.UnenrollAction;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;

import java.util.Arrays;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the code builds (stock restrictions -1000..-1005, delayed wipe -1006, delayed unenroll
 * -1100) fire on their events as Android delivers them: system broadcasts reach
 * gdagent.PolicyEngineReceiver, alarms reach CustomPolicyEngineReceiver, boot reaches BootReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyEngineRulesTest {

    private SentinelDevice device;
    private Platform platform;
    private BluetoothAdapter bluetooth;
    private WifiManager wifi;

    @Before
    public void setUp() {
        device = new SentinelDevice();
        platform = SentinelISProvider.getManager().getPlatform(device.app);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        wifi = (WifiManager) device.app.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void bluetoothRestrictionTurnsBluetoothOffAndReportsDeviceInfo() throws Exception {
        bluetooth.enable();
        platform.allowBluetooth(false);
        // on by the time the restriction arrives: off at once, device info 30 s later
        assertFalse(bluetooth.isEnabled());
        assertEquals("com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_BLUETOOTH",
                device.fireNextAlarm().getAction());
        // the INFO message reaches the server as the device status, with the device snapshot
        JSONObject info = device.awaitDeviceInfo();
        assertEquals(Build.MODEL, info.getString("model"));

        // switched on again by the user: the state broadcast turns it off
        bluetooth.enable();
        device.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        device.deliver();
        assertTrue(SentinelDevice.await(() -> !bluetooth.isEnabled()));

        // a device outside the whitelist connecting turns Bluetooth off; a listed one does not
        platform.allowBluetooth(true);
        platform.setBluetoothWhitelist(Arrays.asList("00:11:22"));
        bluetooth.enable();
        device.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice("00:11:22:33:44:55")));
        device.deliver();
        assertTrue(SentinelDevice.await(() -> AppLog.read(device.app).contains("Connected bluetooth device '001122334455' passed whitelist check.")));
        assertTrue(bluetooth.isEnabled());
        device.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice("AA:BB:CC:33:44:55")));
        device.deliver();
        assertTrue(SentinelDevice.await(() -> !bluetooth.isEnabled()));
    }

    @Test
    public void wifiRestrictionsTurnWifiOffAndDropInsecureNetworks() throws Exception {
        wifi.setWifiEnabled(true);
        platform.allowWifi(false);
        assertFalse(wifi.isWifiEnabled());
        assertEquals("com.teldelio.sentinel.android.mobileagent.policy.events.DEVICE_INFO_WIFI",
                device.fireNextAlarm().getAction());
        assertNotNull(device.awaitDeviceInfo());

        // an open network becoming current is disabled once insecure Wi-Fi is not allowed
        platform.allowWifi(true);
        wifi.setWifiEnabled(true);
        platform.allowInsecureWifi(false);
        WifiConfiguration open = new WifiConfiguration();
        open.SSID = "\"cafe\"";
        open.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        open.status = WifiConfiguration.Status.CURRENT;
        int id = wifi.addNetwork(open);
        wifi.enableNetwork(id, true);
        device.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        device.deliver();
        assertTrue(SentinelDevice.await(() -> !shadowOf(wifi).isNetworkEnabled(id)));
    }

    @Test
    public void delayedWipeRunsOnItsAlarmAndOnBoot() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) device.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(device.app,
                DeviceAdminComponent.DeviceAdministrationChangesReceiver.class));
        AgentUtils.createDataStore(device.app, device.db()).wipe(30000L, 1);
        assertTrue(PreferenceHelper.wipePrefs(device.app).getBoolean("wipe", false));
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        device.fireNextAlarm();
        assertTrue(SentinelDevice.await(() -> shadowOf(dpm).getWipeCalledTimes() == 1));

        // a restart before the alarm still wipes: boot reaches the rule through BootReceiver
        PreferenceHelper.serverPrefs(device.app).edit()
                .putInt("enrollState", EnrollmentState.ENROLLED.ordinal()).commit();
        assertEquals(EnrollmentState.ENROLLED, EnrollmentManager.getEnrollState(device.app));
        device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setComponent(new ComponentName(device.app, BootReceiver.class)));
        device.deliver();
        assertTrue(SentinelDevice.await(() -> shadowOf(dpm).getWipeCalledTimes() == 2));

        // clearPolicies drops the rule
        PolicyEngineService.clearPolicies(device.app);
        assertEquals(0, device.db().getPolicyRuleEntityDao().countOf());
        assertEquals(0, device.db().getEventListenerDao().countOf());
    }

    @Test
    public void delayedUnenrollBroadcastsTheUnenrollOnItsAlarm() throws Exception {
        DeactivationUtils.unenrollDelayed(30000L, device.app, true);
        assertTrue(device.db().getPolicyRuleEntityDao().idExists(-1100));
        shadowOf(device.app).clearBroadcastIntents();

        // the broadcast is only looked at: delivered, gdmdm.UnenrollReceiver would unenroll and
        // end the process
        for (BroadcastReceiver r : shadowOf(device.app).getReceiversForIntent(
                new Intent(UnenrollAction.ACTION_DELAYED_UNENROLL))) {
            device.app.unregisterReceiver(r);
        }
        device.fireNextAlarm();
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(50);
            sent = shadowOf(device.app).getBroadcastIntents().stream()
                    .anyMatch(b -> UnenrollAction.ACTION_DELAYED_UNENROLL.equals(b.getAction())
                            && b.getBooleanExtra(UnenrollAction.EXTRA_IS_REMOTELY_TRIGERRED, false));
        }
        assertTrue(sent);
    }
}
