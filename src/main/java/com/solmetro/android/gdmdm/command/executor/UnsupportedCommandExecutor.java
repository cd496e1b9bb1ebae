/*
 * Answers every command with an ERROR result built by CommandManager for that command; it never
 * reads the command's type or payload.
 */
package com.solmetro.android.gdmdm.command.executor;

import android.content.Context;

import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

/**
 * Executor for unsupported commands; always reports an error.
 */
public class UnsupportedCommandExecutor extends AbstractCommandExecutor {

    public UnsupportedCommandExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        // Only the status is changed afterwards, so the result keeps whatever else
        // newCommandResult gives it.
        CommandResult result = CommandManager.newCommandResult(command);

        //Return error result
        result.setStatus(CommandResult.Status.ERROR);
        return result;
    }

    /**
     * Always false; executeCommand reads no Knox state.
     */
    @Override
    protected boolean shouldDeferTillFullKnoxActivation() {
        return false;
    }
}
