package com.solmetro.android.gdmdm.command;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.braroria.dm.enrollment.EnrollmentManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.mdm.android.api.CommandResult;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.MdmCommandServer;

/**
 * The command channel of an enrolled device for tests: the stand-in MDM command server on 127.0.0.1, the
 * check-in URL pref enrollment writes (https_checkin_url) pointing at it, and the enrolled state. A command is
 * queued on the server, fetched by CommandManager and its result read back as the server received it.
 * Use: open() in @Before, close() in @After; run(type, payload) for one command, or enqueue() then a trigger
 * (CommandManager.getNextCommandFromServer, the ping alarm, a GCM push) and awaitResult(uuid).
 */
public final class CommandChannel {

    public static final long TIMEOUT_MS = 20000;

    public final Context context;
    public final MdmCommandServer server;

    private CommandChannel(Context context, MdmCommandServer server) {
        this.context = context;
        this.server = server;
    }

    /** Starts the server, points the check-in URL at it and marks the device enrolled. */
    public static CommandChannel open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MdmCommandServer server = startServer(context);
        EnrollmentManager.setEnrollState(context, EnrollmentState.ENROLLED, "enrolled by test");
        return new CommandChannel(context, server);
    }

    /** Starts the stand-in server and points the check-in URL (https_checkin_url) at it. */
    public static MdmCommandServer startServer(Context context) throws IOException {
        MdmCommandServer server = new MdmCommandServer(0, null);
        server.start();
        DMPrefs.getSettingsSyncPrefs(context).edit().putString("https_checkin_url", server.getUrl()).commit();
        return server;
    }

    /** Queues a command of the given payload class (its name is the command type). */
    public String enqueue(Class<?> type, String payloadJson) {
        return server.enqueue(type.getName(), payloadJson);
    }

    /** Queues the command, has CommandManager fetch it, and returns the result the server received. */
    public JsonObject run(Class<?> type, String payloadJson) throws InterruptedException {
        return run(type.getName(), payloadJson);
    }

    public JsonObject run(String type, String payloadJson) throws InterruptedException {
        String uuid = server.enqueue(type, payloadJson);
        CommandManager.getInstance().getNextCommandFromServer(context);
        return awaitResult(uuid);
    }

    /**
     * Waits for the result of uuid, running the main looper meanwhile (executors may post to it), and then until
     * the device has dropped it from its result store (the upload is answered). Null on timeout.
     */
    public JsonObject awaitResult(String uuid) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        String json = null;
        while (json == null && System.currentTimeMillis() < end) {
            json = server.awaitResult(uuid, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (json != null && isStored(uuid) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }

    /** Whether the device still holds a result for uuid (not yet uploaded). */
    public boolean isStored(String uuid) {
        for (CommandResult result : DMCommandStorageUtils.getInstance(context).listResults()) {
            if (uuid.equals(String.valueOf(result.getUuid()))) {
                return true;
            }
        }
        return false;
    }

    /** The status a result carries (OK, ERROR, LATER, INVALID). */
    public static String status(JsonObject result) {
        return result == null ? null : result.get("status").getAsString();
    }

    /** Stops the server and leaves the device unenrolled with its stores cleared. */
    public void close() {
        server.stop();
        clearStores(context);
    }

    /**
     * Clears the device's stores as the unenroll cleanup does (DeactivationUtils.cleanup): the encrypted stores
     * outlive the Application in one test JVM.
     */
    private static void clearStores(Context context) {
        DMPrefs.clearAllDmPrefs(context);
        PreferenceHelper.clearAll(context);
        AdministrationPreferences.clearAll(context);
    }
}
