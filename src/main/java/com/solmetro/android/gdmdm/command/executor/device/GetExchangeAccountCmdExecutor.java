/*
 * Lists the configured accounts. CommandExecutorUtils.getExchangeAccounts fills an empty list and
 * returns a status, and the list is wrapped together with the requested name in a
 * GetExchangeAccountCmdResult that Gson serializes as the result. The name is only echoed back and
 * is not passed to the lookup, so every account the utility returns is included.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.exchange.command.GetExchangeAccountCmd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GetExchangeAccountCmdExecutor extends AbstractCommandExecutor {

    public GetExchangeAccountCmdExecutor(Context context) {
        super(context);
    }

    /**
     * Defines the shape of the JSON reply: Gson writes the fields configs and name, so renaming
     * either field changes the reply format.
     */
    static class GetExchangeAccountCmdResult {
        List<ExchangeAccountConfigObject> configs;
        String name;
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetExchangeAccountCmd getAccountCommand =
                gson.fromJson(command.getPayload(), GetExchangeAccountCmd.class);

        // A null parsed command gives a null name, which Gson omits from its output by default;
        // the account lookup still runs.
        String name = getAccountCommand != null ? getAccountCommand.getName() : null;
        ArrayList<ExchangeAccountConfigObject> outConfigs =
                new ArrayList<ExchangeAccountConfigObject>();

        CommandResult commandResult = CommandManager.newCommandResult(command);
        CommandResult.Status cmdStatus = CommandExecutorUtils.getExchangeAccounts(context, outConfigs);
        commandResult.setStatus(cmdStatus);

        GetExchangeAccountCmdResult result = new GetExchangeAccountCmdResult();
        result.name = name;
        result.configs = outConfigs;

        commandResult.setResult(gson.toJson(result));
        commandResult.setStatus(cmdStatus);

        return commandResult;
    }
}
