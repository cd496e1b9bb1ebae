/*
 * Handles a device-status request by asking the SentinelISProvider manager to send device info
 * tagged with INFO_SCAN_REASON, rather than returning that data in the command result. The command
 * result carries only OK or, when the payload does not parse to a GetDeviceStatusCmd, INVALID.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.DeviceStatus;
import com.solmetro.mdm.android.device.GetDeviceStatusCmd;
import com.google.gson.Gson;

public class GetDeviceStatusCmdExecutor extends AbstractCommandExecutor {
    /**
     * Public reason string passed to sendDeviceInfo to mark info scans triggered by this command.
     */
    public static final String INFO_SCAN_REASON = "GetDeviceStatusCmd_info_scan";

    public GetDeviceStatusCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetDeviceStatusCmd getDeviceStatusCmd =
                gson.fromJson(command.getPayload(), GetDeviceStatusCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(command);

        if (getDeviceStatusCmd != null) {

            getDeviceStatusCmd.setDeviceStatus(new DeviceStatus());
            commandResult.setStatus(CommandResult.Status.OK);

            // The send happens after OK is set, so the result reports that the request was
            // accepted, not how the send turned out.
            SentinelISProvider.getManager().sendDeviceInfo(context, INFO_SCAN_REASON);

        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
