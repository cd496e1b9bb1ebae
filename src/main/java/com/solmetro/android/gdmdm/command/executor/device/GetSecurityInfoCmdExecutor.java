/*
 * Answers a security-info request with password restrictions only.
 * CommandExecutorUtils.getSecurityInfo builds the full security info, and only its
 * getPwdRestrictions part is serialized with Gson as the result. The request must parse to a
 * non-null GetSecurityInfoCmd; otherwise the status is INVALID.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.security.GetSecurityInfoCmd;
import com.google.gson.Gson;

public class GetSecurityInfoCmdExecutor extends AbstractCommandExecutor {

    public GetSecurityInfoCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetSecurityInfoCmd getSecurityInfo =
                gson.fromJson(command.getPayload(), GetSecurityInfoCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(command);

        if (getSecurityInfo != null) {
            commandResult.setStatus(CommandResult.Status.OK);

            // The other parts of the security info object are dropped, so the caller receives only
            // the password restriction data as JSON.
            commandResult.setResult(gson.toJson(CommandExecutorUtils.getSecurityInfo(context).getPwdRestrictions()));

        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
