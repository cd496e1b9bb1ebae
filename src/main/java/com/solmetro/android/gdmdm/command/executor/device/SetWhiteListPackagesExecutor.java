/*
 * Forwards a server-sent set of allowed package names to an injected callback and reports OK.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.SetWhiteListPackages;
import com.google.gson.Gson;

import java.util.Set;

public class SetWhiteListPackagesExecutor extends AbstractCommandExecutor {

    /**
     * The field is public so the generated members injector can assign it; it is filled during
     * construction by inject(this).
     */
    public BlackWhiteListCallback mBlackWhiteListCallback;

    public SetWhiteListPackagesExecutor(Context context) {
        super(context);
        // Injection runs inside the constructor, so mBlackWhiteListCallback is already assigned
        // before executeCommand can be called.
        AppSharedState.getGoodAgentComponent().inject(this);
    }

    @Override
    public CommandResult executeCommand(Command command) throws Exception {
        CommandResult result = CommandManager.newCommandResult(command);
        // The status is set to OK before parsing. A parse failure escapes as an exception instead
        // of changing the status, and OK only means the set was handed to the callback.
        result.setStatus(CommandResult.Status.OK);

        SetWhiteListPackages whitelistCmd = new Gson().fromJson(command.getPayload(), SetWhiteListPackages.class);

        Set<String> packageNames = whitelistCmd.getPackageNames();

        mBlackWhiteListCallback.onWhiteListReceived(packageNames);
        return result;
    }
}
