/*
 * Parses the black/white list setting from the payload and hands it to the injected callback,
 * returning OK. The callback field is filled by the Dagger component when the constructor runs.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.SetBlacklistWhitelistSettingCmd;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;
import com.google.gson.Gson;

public class SetBlackWhiteListSettingPackagesExecutor extends AbstractCommandExecutor {

    /**
     * Public so the members injector can assign it during the constructor's inject call.
     */
    public BlackWhiteListCallback mBlackWhiteListCallback;

    public SetBlackWhiteListSettingPackagesExecutor(Context context) {
        super(context);
        AppSharedState.getGoodAgentComponent().inject(this);
    }

    @Override
    public CommandResult executeCommand(Command cmd) throws Exception {
        CommandResult commandResult = CommandManager.newCommandResult(cmd);
        commandResult.setStatus(CommandResult.Status.OK);

        Gson gson = new Gson();
        SetBlacklistWhitelistSettingCmd settings = gson.fromJson(cmd.getPayload(), SetBlacklistWhitelistSettingCmd.class);
        BlackWhitelistSettingEnum setting = settings.getSetting();
        mBlackWhiteListCallback.onBlackWhiteListSettingReceived(setting);
        return commandResult;
    }
}
