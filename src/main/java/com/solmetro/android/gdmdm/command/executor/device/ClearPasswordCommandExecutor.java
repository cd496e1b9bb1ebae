/*
 * Resets the device password through DevicePasswordUtils, built from the platform that
 * SentinelISProvider supplies, and maps a true result from resetPassword to OK and false to ERROR.
 * That outcome is not assigned directly; CommandExecutorUtils.getStatus combines it with the
 * result's initial status.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.utils.DevicePasswordUtils;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

public class ClearPasswordCommandExecutor extends AbstractCommandExecutor {
    /**
     * Holds the same Context that is passed to the superclass; executeCommand reads this copy
     * rather than the inherited field.
     */
    private Context mContext;

    public ClearPasswordCommandExecutor(Context context) {
        super(context);
        mContext = context;

    }


    @Override
    public CommandResult executeCommand(Command command) {
        Platform sentinel = SentinelISProvider.getManager().getPlatform(mContext);
        DevicePasswordUtils utils = new DevicePasswordUtils(sentinel, mContext);

        boolean result = utils.resetPassword();

        return newCommandResult(command, result ? CommandResult.Status.OK : CommandResult.Status.ERROR);
    }

    private CommandResult newCommandResult(Command command, CommandResult.Status status) {
        CommandResult commandResult = CommandManager.newCommandResult(command);
        // getStatus receives the status CommandManager placed on the fresh result together with
        // the reset outcome, and its return value is the status the result reports.
        commandResult.setStatus(CommandExecutorUtils.getStatus(commandResult.getStatus(), status));
        return commandResult;
    }
}
