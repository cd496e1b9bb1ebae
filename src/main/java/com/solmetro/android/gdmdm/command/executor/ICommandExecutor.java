/*
 * Single-method contract for an object that carries out a given Command.
 */
package com.solmetro.android.gdmdm.command.executor;

import com.solmetro.mdm.android.api.Command;

public interface ICommandExecutor {
    public void execute(Command command);
}
