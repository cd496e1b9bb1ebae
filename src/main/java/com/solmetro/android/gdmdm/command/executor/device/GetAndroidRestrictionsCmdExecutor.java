/*
 * Answers a request for the device's Android restrictions. The payload is parsed with Gson only to
 * check that a GetAndroidRestrictionsCmd is present. If it is, the object returned by
 * CommandExecutorUtils.getAndroidRestrictions is serialized to JSON as the result with status OK;
 * a null parse result yields INVALID with no result body.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.restriction.command.GetAndroidRestrictionsCmd;
import com.google.gson.Gson;

/**
 *Command Executor class for command: GetAndroidRestrictionsCmd on DM side
 */
public class GetAndroidRestrictionsCmdExecutor extends AbstractCommandExecutor {

    private static final String TAG = SetAndroidRestrictionsCmdExecutor.class.getSimpleName();

    public GetAndroidRestrictionsCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetAndroidRestrictionsCmd getRestrictionsCmd =
                gson.fromJson(command.getPayload(), GetAndroidRestrictionsCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(command);

        // No field of the parsed command is read; its presence alone allows the query.
        if (getRestrictionsCmd != null) {
            commandResult.setStatus(CommandResult.Status.OK);

            // The Gson instance that parsed the request also serializes the reply.
            commandResult.setResult(gson.toJson(CommandExecutorUtils.getAndroidRestrictions(context)));
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }
        return commandResult;
    }
}
