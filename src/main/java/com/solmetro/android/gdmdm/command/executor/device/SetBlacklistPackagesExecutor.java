/*
 * Parses a set of package names from the payload and passes it to the injected black/white list
 * callback as the blacklist, reporting OK. The callback comes from the Dagger component during
 * construction.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.SetBlackListPackages;
import com.google.gson.Gson;

import java.util.Set;

public class SetBlacklistPackagesExecutor extends AbstractCommandExecutor {

    public BlackWhiteListCallback mBlackWhiteListCallback;

    public SetBlacklistPackagesExecutor(Context context) {
        super(context);
        AppSharedState.getGoodAgentComponent().inject(this);
    }

    @Override
    public CommandResult executeCommand(Command cmd) throws Exception {
        CommandResult commandResult = CommandManager.newCommandResult(cmd);
        commandResult.setStatus(CommandResult.Status.OK);

        Gson gson = new Gson();
        SetBlackListPackages blacklistPkgs = gson.fromJson(cmd.getPayload(), SetBlackListPackages.class);
        // The set is passed on as parsed; this executor does not filter, copy or check it.
        final Set<String> packageNames = blacklistPkgs.getPackageNames();
        mBlackWhiteListCallback.onBlackListReceived(packageNames);
        return commandResult;
    }
}
