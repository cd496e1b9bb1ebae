/*
 * Removes the Exchange account named in the payload. It looks up the stored configuration for that
 * name and passes the name and the configuration to the shared helper. The status that helper
 * returns becomes the command result unchanged.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.exchange.command.RemoveExchangeAccountCmd;
import com.google.gson.Gson;

public class RemoveExchangeAccountCmdExecutor extends AbstractCommandExecutor {
    public RemoveExchangeAccountCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command cmd) {
        Gson gson = new Gson();
        RemoveExchangeAccountCmd removeExchangeAccountCmd = gson.fromJson(cmd.getPayload(), RemoveExchangeAccountCmd.class);
        String exchangeAccountName = removeExchangeAccountCmd.getName();

        CommandResult commandResult = CommandManager.newCommandResult(cmd);

        // The configuration lookup happens before the removal, so the helper receives the
        // account's stored settings along with its name.
        ExchangeAccountConfigObject exchangeAccount = CommandExecutorUtils.getExchangeAccountConfigObject(context, exchangeAccountName);
        // This executor sets no status of its own; the removal helper decides OK or failure.
        commandResult.setStatus(CommandExecutorUtils.removeExchangeAccount(context, exchangeAccountName, exchangeAccount));

        return commandResult;
    }
}
