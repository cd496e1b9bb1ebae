/*
 * Returns restriction state for a GetKnoxRestrictionsCmd. When the payload parses to a non-null
 * command, CommandExecutorUtils.getKnoxRestrictions is queried and Gson serializes its object as
 * the result with status OK. Otherwise the result is INVALID with no body.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.restriction.command.GetKnoxRestrictionsCmd;
import com.google.gson.Gson;

public class GetKnoxRestrictionsCmdExecutor extends AbstractCommandExecutor {

    public GetKnoxRestrictionsCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetKnoxRestrictionsCmd getRestrictionsCmd =
                gson.fromJson(command.getPayload(), GetKnoxRestrictionsCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(command);

        // The parsed command's fields are never read; a non-null parse is the only precondition
        // for the query.
        if (getRestrictionsCmd != null) {
            commandResult.setStatus(CommandResult.Status.OK);

            commandResult.setResult(gson.toJson(CommandExecutorUtils.getKnoxRestrictions(context)));
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }
        return commandResult;
    }
}
