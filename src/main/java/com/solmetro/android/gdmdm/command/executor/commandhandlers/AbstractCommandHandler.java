package com.solmetro.android.gdmdm.command.executor.commandhandlers;

import android.content.Context;

import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

/**
 * Base class for command handlers, holding the context.
 */
public abstract class AbstractCommandHandler {

	/**
	 * Subclasses use this context for system services, resources and preferences.
	 */
	protected Context context;

	public AbstractCommandHandler(Context aContext) {
		this.context = aContext;
	}

	/**
	 * Handles one command and returns its result. Handlers that take commands override this; the
	 * base handles none and answers ERROR, as UnsupportedCommandExecutor does.
	 */
	public CommandResult commandHandler(Command command) {
		CommandResult result = CommandManager.newCommandResult(command);
		result.setStatus(CommandResult.Status.ERROR);
		return result;
	}
}
