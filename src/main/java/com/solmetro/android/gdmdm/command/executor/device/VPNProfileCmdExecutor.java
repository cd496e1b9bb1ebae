/*
 * Delegates VPN profile commands to a VPNProfileHandler built anew for each command and returns
 * the handler's CommandResult unchanged. No parsing or status setting happens in this class; all
 * of it is done by the handler.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.VPNProfileHandler;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

public class VPNProfileCmdExecutor extends AbstractCommandExecutor {


    public VPNProfileCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        VPNProfileHandler handler = new VPNProfileHandler(context);
        return handler.commandHandler(command);
    }
}
