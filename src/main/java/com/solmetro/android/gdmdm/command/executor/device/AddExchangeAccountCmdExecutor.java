/*
 * Handles an add-account command by decoding the command payload with Gson into an
 * AddExchangeAccountCmd, then decoding that command's config string a second time into an
 * ExchangeAccountConfigObject. The config's name field and the whole config go to
 * CommandExecutorUtils.addExchangeAccount, and the status it returns becomes the status of the
 * result that CommandManager builds for this command.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.exchange.command.AddExchangeAccountCmd;
import com.google.gson.Gson;

public class AddExchangeAccountCmdExecutor extends AbstractCommandExecutor {
    public AddExchangeAccountCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        String name;
        Gson gson = new Gson();
        AddExchangeAccountCmd addAccountCommand =
                gson.fromJson(command.getPayload(), AddExchangeAccountCmd.class);
        // The config travels as a nested JSON string inside the payload, so it needs its own parse
        // into the config type.
        ExchangeAccountConfigObject config = gson.fromJson(addAccountCommand.getConfig(),
                ExchangeAccountConfigObject.class);

        name = config.name;
        CommandResult commandResult = CommandManager.newCommandResult(command);
        // No other status is ever assigned, so success or failure is decided entirely inside
        // addExchangeAccount.
        commandResult.setStatus(CommandExecutorUtils.addExchangeAccount(context, name, config));

        return commandResult;
    }
}
