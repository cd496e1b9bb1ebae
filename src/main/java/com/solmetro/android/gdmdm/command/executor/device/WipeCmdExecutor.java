/*
 * Schedules a delayed wipe of both internal and removable storage when the MDM privileges
 * preferences allow device erase; otherwise it reports ERROR and logs the reason. A payload that
 * Gson parses to null yields INVALID.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.WipeCmd;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

/**
 * Wipes device clearing removable and internal storage in a pending manner with a
 * specified delay.
 */
public class WipeCmdExecutor extends AbstractCommandExecutor {

    public WipeCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {

        WipeCmd cmd = new Gson().fromJson(command.getPayload(), WipeCmd.class);
        CommandResult result = CommandManager.newCommandResult(command);

        if (cmd == null) {
            result.setStatus(CommandResult.Status.INVALID);
        } else {
            SharedPreferences mdmPrivilegesPrefs = DMPrefs.getMdmPrivilegesPrefs(context);
            // A missing allow_erase_device key reads as false, so no wipe happens until that
            // privilege has been stored as true.
            boolean allowDeviceErase = mdmPrivilegesPrefs.getBoolean(
                    "allow_erase_device", false);
            if (allowDeviceErase) {

                new ArrayList<String>();

                // The ORMLite helper is obtained with the application context and handed to the
                // data store that performs the wipe.
                SentinelSqliteOpenHelper dbhelper =
                        OpenHelperManager.getHelper(context.getApplicationContext(),
                                SentinelSqliteOpenHelper.class);

                long delay = 30000L;
                // The two storage ids are OR-ed into one mask, so a single wipe call covers both
                // storage types.
                AgentUtils.createDataStore(context, dbhelper).wipe(
                        delay,
                        MobileAgentApi.StorageType.INTERNAL.storageId |
                        MobileAgentApi.StorageType.REMOVABLE.storageId);

                // With a delay of 30000 the log reports 30 seconds. OK here means the wipe is
                // pending, not that it has finished.
                Log.debug("Wipe Pending. Delay wipe by " + delay / 1000 + " seconds");
                result.setStatus(CommandResult.Status.OK);
            } else {
                // privileges_set tells apart privileges that were never received from an erase
                // privilege that was explicitly set to false. Either way, no wipe: ERROR.
                result.setStatus(CommandResult.Status.ERROR);
                if (!mdmPrivilegesPrefs.getBoolean("privileges_set", false)) {
                    Log.debug("mdm privileges command not sent");
                } else {
                    Log.debug("mdm privilege for wipe set to false");
                }
            }
        }
        return result;
    }
}
