/*
 * Parses the command payload, then parses its config string a second time as an
 * ExchangeAccountConfigObject. That object and its name field are passed to
 * CommandExecutorUtils.updateExchangeAccount, whose returned status becomes the result status.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.exchange.command.UpdateExchangeAccountCmd;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Updates an Exchange account on an android device
 * from the configuration attached to the UpdateExchangeAccountCmd.
 */
public class UpdateExchangeAccountCmdExecutor extends AbstractCommandExecutor {

    public UpdateExchangeAccountCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {

        Gson gson = new Gson();
        UpdateExchangeAccountCmd cmd = gson.fromJson(command.getPayload(), UpdateExchangeAccountCmd.class);
        // The account configuration arrives as a JSON string nested inside the payload JSON, which
        // is why fromJson is called a second time below.
        String src = cmd.getConfig();

        ExchangeAccountConfigObject json = gson.fromJson(src, ExchangeAccountConfigObject.class);

        String name = json.name;

        CommandResult result = CommandManager.newCommandResult(command);

        // Only the update call sits inside the try. When it throws, the status becomes ERROR and
        // the exception message becomes the single entry of the error list.
        try {
            result.setStatus(CommandExecutorUtils.updateExchangeAccount(context, name, json));
        } catch (Exception e) {
            result.setStatus(CommandResult.Status.ERROR);
            ArrayList<String> errors = new ArrayList<String>();
            errors.add(e.getMessage());
            result.setErrors(errors);
        }

        return result;
    }
}
