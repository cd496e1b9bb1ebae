package com.teldelio.sentinel.android.mobileagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISCallback;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Android does for the sentinel tests and Robolectric leaves to the test: it runs the services
 * the app starts (PolicyEngineService), fires due alarms, and records what reaches the integrity
 * service callback. close() resets what the app keeps in statics between tests.
 */
public final class SentinelDevice implements SentinelISCallback {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> delivered = new ArrayList<String>();
    public final List<String> contents = new ArrayList<String>();
    private final SentinelISCallback previous;
    private ServiceController<PolicyEngineService> engine;
    private int startId;

    public SentinelDevice() {
        previous = ReflectionHelpers.getField(SentinelISProvider.getManager(), "realCallback");
        SentinelISProvider.getManager().setCallback(this);
    }

    @Override
    public synchronized void deliverResult(String commandUuid, String messageType, File result) {
        delivered.add(messageType);
        try {
            contents.add(new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            contents.add(null);
        }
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

    /** Stops the engine, restores the callback and closes the shared database helper. */
    public void close() {
        if (engine != null) {
            engine.destroy();
        }
        SentinelISProvider.getManager().setCallback(previous);
        OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class).close();
        OpenHelperManager.setHelper(null);
    }
}
