/*
 * Locks the device through the platform obtained from SentinelISProvider when the payload parses
 * to a LockCmd, and reports INVALID otherwise.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.LockCmd;
import com.google.gson.Gson;

public class LockCmdExecutor extends AbstractCommandExecutor {

    public LockCmdExecutor(Context context) {
        super(context);
    }

    /**
     * OK is set before lockDevice is called and the lock call's outcome is not inspected, so the
     * result is OK whenever the payload parses.
     */
    @Override
    public CommandResult executeCommand(Command cmd) {
        Gson gson = new Gson();

        LockCmd
                setLockCmd =
                gson
                        .fromJson(cmd.getPayload(),
                           LockCmd.class);

        CommandResult commandResult = CommandManager.newCommandResult(cmd);

        // Gson returns null for a null or empty payload, which is the case that leads to INVALID
        // here.
        if (setLockCmd != null) {
            commandResult.setStatus(CommandResult.Status.OK);
            Platform pl = SentinelISProvider.getManager().getPlatform(context);

            pl
                    .lockDevice(context);
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
