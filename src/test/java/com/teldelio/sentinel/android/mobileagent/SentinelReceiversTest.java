package com.teldelio.sentinel.android.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;

import com.solmetro.android.gdagent.KeepAliveService;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISCallbackService;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sentinel's own receivers, services and block screen acting on what Android delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class SentinelReceiversTest {

    private SentinelDevice device;

    @Before
    public void setUp() {
        device = new SentinelDevice();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void bootOfEnrolledDeviceRelocksAndStartsMonitorAndKeepAlive() {
        PreferenceHelper.serverPrefs(device.app).edit()
                .putInt("enrollState", EnrollmentState.ENROLLED.ordinal()).commit();
        PreferenceHelper.getLockPreferences(device.app).edit().putBoolean("lockedDevice", true).commit();

        device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setComponent(new ComponentName(device.app, BootReceiver.class)));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<String>();
        Intent monitor = null;
        for (Intent i; (i = shadowOf(device.app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (ActivityStartMonitor.class.getName().equals(i.getComponent().getClassName())) {
                monitor = i;
            }
        }
        assertTrue(started.toString(), started.contains(KeepAliveService.class.getName()));
        assertTrue(started.contains(PolicyEngineService.class.getName()));
        assertTrue(monitor.getBooleanExtra("KGWON", false));
        assertTrue(PreferenceHelper.getVersionPreferences(device.app).contains("appVersion"));

        // the monitor's screen-lock receiver is there for the screen events, and gone with it
        Robolectric.buildService(ActivityStartMonitor.class, monitor).create().startCommand(0, 1);
        assertTrue(shadowOf(device.app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))
                .stream().anyMatch(r -> r instanceof ScreenLockStatusReceiver));
        device.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        device.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildService(ActivityStartMonitor.class, new Intent().putExtra("KGWOFF", true))
                .create().startCommand(0, 2);
        assertFalse(shadowOf(device.app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))
                .stream().anyMatch(r -> r instanceof ScreenLockStatusReceiver));
    }

    @Test
    public void passwordCheckPromptsWithHalvingDelayUntilPasswordIsSufficient() {
        DevicePolicyManager dpm = (DevicePolicyManager) device.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActivePasswordSufficient(false);
        DevicePasswordChangeReceiver.scheduleCheck(device.app);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD,
                shadowOf(device.app).getNextStartedActivity().getAction());

        // first check again in 20 minutes, then half that
        AlarmManager am = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
        long wait = shadowOf(am).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 19 * 60 * 1000 && wait <= 20 * 60 * 1000);
        device.fireNextAlarm();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD,
                shadowOf(device.app).getNextStartedActivity().getAction());
        assertEquals(10 * 60 * 1000, shadowOf(shadowOf(am).peekNextScheduledAlarm().operation)
                .getSavedIntent().getIntExtra("AggressivePasswordChangeReceiver.DELAY", -1));

        shadowOf(dpm).setActivePasswordSufficient(true);
        device.fireNextAlarm();
        assertNull(shadowOf(device.app).getNextStartedActivity());
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void blockScreenIgnoresBackAndKillsTheNamedPackageWhenLeft() {
        ActivityController<BlockingActivity> block = Robolectric.buildActivity(BlockingActivity.class,
                new Intent(device.app, BlockingActivity.class)
                        .putExtra("com.teldelio.sentinel.android.extra.PROCESS_TO_KILL", "com.example.blocked"))
                .setup();
        block.get().onBackPressed();
        assertFalse(block.get().isFinishing());
        assertNotNull(block.get().findViewById(android.R.id.icon));
        block.pause();
        assertEquals("com.example.blocked", shadowOf((ActivityManager) device.app
                .getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void callbackServiceHandsTheSentFileToTheCallbackAndReplies() throws Exception {
        File sent = File.createTempFile("info", ".json");
        try (FileWriter w = new FileWriter(sent)) {
            w.write("{\"type\":\"INFO\",\"deviceInfo\":{\"buildModel\":\"Model-7\"}}\n");
        }
        Messenger service = new Messenger(Robolectric.buildService(SentinelISCallbackService.class)
                .create().get().onBind(new Intent(device.app, SentinelISCallbackService.class)));

        HandlerThread replies = new HandlerThread("replies");
        replies.start();
        CountDownLatch replied = new CountDownLatch(1);
        String[] replyName = new String[1];
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_COMMANDUUID", "uuid-1");
        data.putString("BUNDLE_KEY_MESSAGETYPE", "INFO");
        data.putString("BUNDLE_KEY_TEMP_FILE_NAME", sent.getName());
        data.putParcelable("BUNDLE_KEY_PFD", ParcelFileDescriptor.open(sent, ParcelFileDescriptor.MODE_READ_ONLY));
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(replies.getLooper(), m -> {
            replyName[0] = m.getData().getString("BUNDLE_KEY_TEMP_FILE_NAME");
            replied.countDown();
            return true;
        }));
        service.send(msg);

        assertTrue(replied.await(5, TimeUnit.SECONDS));
        replies.quit();
        assertEquals(sent.getName(), replyName[0]);
        // the app's callback sends what the INFO message reports to the server as the device status
        assertEquals("Model-7", device.awaitDeviceInfo().getString("model"));
    }
}
