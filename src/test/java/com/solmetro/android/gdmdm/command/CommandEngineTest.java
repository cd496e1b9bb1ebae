package com.solmetro.android.gdmdm.command;

import static com.solmetro.android.gdmdm.command.CommandChannel.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.braroria.dm.GcmService;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.solmetro.android.gdagent.ConnectionCheckService;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.controller.DeviceStatusController;
import com.solmetro.mdm.android.device.GetDeviceInfoCmd;
import com.solmetro.mdm.android.device.SetMdmPrivileges;
import com.solmetro.mdm.android.security.GetSecurityInfoCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.MdmCommandServer;

/**
 * The command engine: what makes the device fetch (the polling alarm, a GCM push, the check-in from the status
 * screen), what an unknown or malformed command gets back, and a result kept while the server can't be reached
 * and sent once the connection is back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandEngineTest {

    private CommandChannel channel;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
    }

    @After
    public void tearDown() {
        channel.close();
    }

    @Test
    public void alarmPushAndCheckInFetchCommands() throws Exception {
        String first = channel.enqueue(GetSecurityInfoCmd.class, "{}");
        DMIncommingCommReceiver.schedulePing(channel.context);
        assertEquals("OK", status(channel.awaitResult(first)));

        // the repeating ping alarm fetches again
        ShadowAlarmManager alarms = shadowOf((AlarmManager) channel.context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm ping = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && channel.context.getString(R.string.ACTION_PING_SERVER)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                ping = alarm;
            }
        }
        assertNotNull(ping);
        String byAlarm = channel.enqueue(GetSecurityInfoCmd.class, "{}");
        ping.operation.send();
        assertEquals("OK", status(channel.awaitResult(byAlarm)));

        // a GCM push is only a tickle to fetch
        String byPush = channel.enqueue(GetSecurityInfoCmd.class, "{}");
        channel.context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(channel.context.getPackageName()));
        runStartedService(GcmService.class);
        assertEquals("OK", status(channel.awaitResult(byPush)));

        String byCheckIn = channel.enqueue(GetSecurityInfoCmd.class, "{}");
        new DeviceStatusController(null).forceCheckin(channel.context);
        assertEquals("OK", status(channel.awaitResult(byCheckIn)));
    }

    @Test
    public void unknownTypeIsAnErrorAndMalformedPayloadInvalid() throws Exception {
        assertEquals("ERROR", status(channel.run("com.solmetro.mdm.android.device.NoSuchCmd", "{}")));
        // a privileges command without its privilege list
        assertEquals("INVALID", status(channel.run(SetMdmPrivileges.class, "{}")));
        assertEquals("INVALID", status(channel.run(GetDeviceInfoCmd.class, "")));
    }

    @Test
    public void resultKeptOfflineIsSentOnResume() throws Exception {
        // results go up to the address the engine first used
        assertEquals("OK", status(channel.run(GetSecurityInfoCmd.class, "{}")));
        int port = channel.server.getPort();
        channel.server.stop();

        // a command fetched from elsewhere while that address is down
        MdmCommandServer elsewhere = CommandChannel.startServer(channel.context);
        String offline = elsewhere.enqueue(GetSecurityInfoCmd.class.getName(), "{}");
        CommandManager.getInstance().getNextCommandFromServer(channel.context);
        assertTrue(awaitStored(offline));
        elsewhere.stop();

        // the server is back and the connection comes up again
        MdmCommandServer back = new MdmCommandServer(port, null);
        back.start();
        DMPrefs.getSettingsSyncPrefs(channel.context).edit().putString("https_checkin_url", back.getUrl()).commit();
        channel.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedService(ConnectionCheckService.class);

        String next = back.enqueue(GetSecurityInfoCmd.class.getName(), "{}");
        CommandManager.getInstance().getNextCommandFromServer(channel.context);
        try {
            assertNotNull(back.awaitResult(next, CommandChannel.TIMEOUT_MS));
            assertNotNull(back.awaitResult(offline, CommandChannel.TIMEOUT_MS));
        } finally {
            back.stop();
        }
    }

    /**
     * Waits until the engine has handled a failed upload (it schedules the connection retry as it
     * pauses, and keeps the results it could not send), then tells whether the result is stored.
     */
    private boolean awaitStored(String uuid) throws InterruptedException {
        long end = System.currentTimeMillis() + CommandChannel.TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf((Application) channel.context).getBroadcastIntents()) {
                if ("com.solmetro.android.gdagent.RetryNetworkConnectionScheduler.RUN".equals(sent.getAction())) {
                    return channel.isStored(uuid);
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs the service the app started last of this class, as the system would. */
    private void runStartedService(Class<? extends android.app.IntentService> service) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        Intent next;
        while ((next = shadowOf((Application) channel.context).getNextStartedService()) != null) {
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        Robolectric.buildIntentService(service, started).create().handleIntent();
    }
}
