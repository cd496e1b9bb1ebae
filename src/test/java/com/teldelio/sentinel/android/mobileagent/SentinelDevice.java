package com.teldelio.sentinel.android.mobileagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solmetro.android.gdmdm.command.CommandChannel;
import com.solmetro.android.gdagent.start.AppLog;
import com.solmetro.mdm.android.device.DeviceStatusCmd;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.MdmCommandServer;

/**
 * What Android does for the sentinel tests and Robolectric leaves to the test: it runs the services
 * the app starts (PolicyEngineService) and fires due alarms. What reaches the integrity service
 * callback the app set (MessageFileProcessor) is read where that callback leaves it: the line it
 * logs for every message, and for an INFO message the device status it sends the MDM server (the
 * stand-in on 127.0.0.1 the check-in URL points at). close() resets what the app keeps in statics
 * between tests.
 */
public final class SentinelDevice {

    /** The line MessageFileProcessor logs for each message it is handed: command uuid, message type. */
    private static final Pattern CALLBACK_LINE =
            Pattern.compile("D/MessageFileProcessor: CommandUUID = (\\S+); MessageType = (\\S+)");

    public final Application app = RuntimeEnvironment.getApplication();
    private final MdmCommandServer server;
    private ServiceController<PolicyEngineService> engine;
    private int startId;

    public SentinelDevice() {
        try {
            server = CommandChannel.startServer(app);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The messages the app's integrity service callback was handed so far, as "TYPE commandUuid", in
     * order (read from the app's log).
     */
    public List<String> received() throws IOException {
        List<String> messages = new ArrayList<String>();
        for (Matcher line = CALLBACK_LINE.matcher(AppLog.read(app)); line.find(); ) {
            messages.add(line.group(2) + " " + line.group(1));
        }
        return messages;
    }

    /**
     * The device info of the device status the app sent the server for an INFO message, or null if
     * none arrived in time.
     */
    public JSONObject awaitDeviceInfo() throws Exception {
        String[] status = new String[1];
        await(() -> (status[0] = server.awaitCommand(DeviceStatusCmd.class.getName(), 0)) != null);
        return status[0] == null ? null : new JSONObject(new JSONObject(status[0]).getString("payload"))
                .getJSONObject("deviceStatus").getJSONObject("deviceInfo");
    }

    /** Delivers pending broadcasts and runs the policy engine for every start the app asked for. */
    public void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (!PolicyEngineService.class.getName().equals(start.getComponent().getClassName())) {
                continue;
            }
            if (engine == null) {
                engine = Robolectric.buildService(PolicyEngineService.class, start).create();
            }
            engine.withIntent(start).startCommand(0, ++startId);
        }
    }

    /** Fires the next alarm the app set (a PendingIntent broadcast) and delivers what follows. */
    public Intent fireNextAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        deliver();
        return fired;
    }

    /** Waits for work done on the policy thread. */
    public static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public SentinelSqliteOpenHelper db() {
        SentinelSqliteOpenHelper helper = OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class);
        OpenHelperManager.releaseHelper();
        return helper;
    }

    /** Stops the engine and the server and closes the shared database helper. */
    public void close() {
        if (engine != null) {
            engine.destroy();
        }
        server.stop();
        OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class).close();
        OpenHelperManager.setHelper(null);
    }
}
