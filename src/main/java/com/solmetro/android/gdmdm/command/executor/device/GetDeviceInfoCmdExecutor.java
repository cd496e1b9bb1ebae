/*
 * Reports device information. When the payload parses into a GetDeviceInfoCmd, the platform from
 * SentinelISProvider supplies a DeviceInfo, CommandExecutorUtils.getDMDeviceInfo converts it
 * together with the context, and Gson serializes the converted object as the result. A missing
 * command yields INVALID, and no platform call is made.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.GetDeviceInfoCmd;
import com.google.gson.Gson;

public class GetDeviceInfoCmdExecutor extends AbstractCommandExecutor {
    public GetDeviceInfoCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetDeviceInfoCmd getDeviceInfoCmd =
                gson.fromJson(command.getPayload(), GetDeviceInfoCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(command);

        if (getDeviceInfoCmd != null) {
            // OK is set before the platform query, so an exception from getDeviceInfo or from the
            // conversion leaves the method without ever returning this result.
            commandResult.setStatus(CommandResult.Status.OK);
            Platform sentinel = SentinelISProvider.getManager().getPlatform(context);
            DeviceInfo deviceInfo = sentinel.getDeviceInfo(context);
            commandResult.setResult(gson.toJson(CommandExecutorUtils.getDMDeviceInfo(context, deviceInfo)));
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
