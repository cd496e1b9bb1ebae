/*
 * Runs the GCM configuration command by delegating entirely to CommandExecutorUtils.setGCMConfig
 * with the command and the executor's context, returning its result unchanged.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

public class SetGCMConfigExecutor extends AbstractCommandExecutor {

    public SetGCMConfigExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        return CommandExecutorUtils.setGCMConfig(command, context);
    }
}
