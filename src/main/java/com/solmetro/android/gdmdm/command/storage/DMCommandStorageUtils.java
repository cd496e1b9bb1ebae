package com.solmetro.android.gdmdm.command.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Persists and restores MDM command objects. Singleton class that stores commands and the
 * results of their processing in app space.
 */
public class DMCommandStorageUtils {

    /**
     * These static fields are set by the constructor, which getInstance runs only once per
     * process.
     */
    private static SharedPreferences mCmdPrefs;

    private static SharedPreferences mCmdResultPrefs;

    private static DMCommandStorageUtils mInstance;

    /**
     * This is the raw ArrayList class, so Gson reads the stored JSON array's string elements back
     * as Strings.
     */
    private static final Class<?> arraylistClass = new ArrayList<String>().getClass();

    private final Context mContext;

    private final Gson mGson;


    private DMCommandStorageUtils(Context context) {
        mContext = context;

        mGson = new Gson();

        mCmdPrefs = DMPrefs.getCommandPrefs(mContext);
        mCmdResultPrefs = DMPrefs.getCommandResultPrefs(mContext);
    }

    /**
     * The first caller's Context is kept for the life of the process; Contexts passed on later
     * calls are ignored.
     */
    public synchronized static DMCommandStorageUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DMCommandStorageUtils(context);
        }

        return mInstance;
    }


    /**
     * Stores the result of processing a MDM Command in app space.
     *
     * @param cmdUuid uuid of Command object
     * @param result  result of executing command
     */
    public void addResult(UUID cmdUuid, CommandResult result) {

        // Writes and removes on result prefs lock the same object, and commit() writes
        // synchronously before returning.
        synchronized (mCmdResultPrefs) {
            String res = mGson.toJson(result, CommandResult.class);
            mCmdResultPrefs.edit().putString(cmdUuid.toString(), res).commit();
        }
    }

    /**
     * Remove  all results
     */
    public void removeAllResults() {

        // Reads every stored result, then deletes them one commit at a time.
        ArrayList<CommandResult> commandResults = listResults();
        for (CommandResult res : commandResults) {
            UUID uuid = res.getUuid();
            removeResult(uuid);
        }
    }

    /**
     * Delete a specific result from storage.
     *
     * @param cmdUuid uuid of Command object
     */
    public void removeResult(UUID cmdUuid) {
        synchronized (mCmdResultPrefs) {
            mCmdResultPrefs.edit().remove(cmdUuid.toString()).commit();
        }
    }

    /**
     * @return the list of results persisted in app space.
     */
    public ArrayList<CommandResult> listResults() {
        ArrayList<CommandResult> commandResults = new ArrayList<CommandResult>();
        Set<? extends Map.Entry<String, ?>> entries = mCmdResultPrefs.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            // This key holds the outgoing command list and is skipped so it isn't parsed as a
            // result. Every other value must be a JSON string of a CommandResult.
            if (!entry.getKey().equals("outgoing_commands_array")) {
                commandResults.add(mGson.fromJson((String) entry.getValue(), CommandResult.class));
            }
        }

        return commandResults;
    }

    /**
     * Restore the stored commands from disk/flash.
     *
     * @return the list of serialized Command objects.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<String> readCommandStore() {
        // Returns an empty list when nothing is stored or when parsing throws.
        String jsonArray = null;

        synchronized (mCmdPrefs) {
            jsonArray = mCmdPrefs.getString("outgoing_commands_array", null);
            ArrayList<String> commands = new ArrayList<String>();
            Gson gson = new Gson();
            if (jsonArray != null) {
                try {
                    commands = (ArrayList<String>) gson.fromJson(jsonArray, arraylistClass);
                } catch (Exception ex) {
                    Log.warning("Error casting to arraylist");
                }
            }

            return commands;
        }
    }

    /**
     * Add a command to the command store on disk/flash.
     *
     * @param command the command object
     */

    public void addCommandToCommandStore(Command command) {
        // This read-modify-write runs under the mCmdPrefs lock, so concurrent adds or removes
        // can't drop each other's entries.
        synchronized (mCmdPrefs) {
            ArrayList<String> commands = readCommandStore();
            String cmdJson = new Gson().toJson(command, Command.class);

            // Commands are deduplicated by their JSON form. Adding the same Command twice leaves
            // one entry.
            if (!commands.contains(cmdJson)) {
                commands.add(cmdJson);
                writeCommandStore(commands);
            }
        }
    }

    /**
     * Remove the specified command from the store.  Called after execution is complete (success or failure)
     *
     * @param command the Command object to be removed
     */
    public void removeCommandFromCommandStore(Command command) {
        synchronized (mCmdPrefs) {
            ArrayList<String> commands = readCommandStore();
            // Matching is by exact JSON string, so the command must serialize exactly as it did
            // when added. The store is rewritten only if an entry was removed.
            String cmdJson = new Gson().toJson(command, Command.class);

            if (commands.remove(cmdJson)) {
                writeCommandStore(commands);
            }
        }
    }

    private void writeCommandStore(ArrayList<String> commands) {
        synchronized (mCmdPrefs) {
            // The whole list is stored as one JSON array string under a single key.
            String jsonArray = new Gson().toJson(commands, arraylistClass);
            mCmdPrefs.edit().putString("outgoing_commands_array", jsonArray).commit();
        }
    }


}
