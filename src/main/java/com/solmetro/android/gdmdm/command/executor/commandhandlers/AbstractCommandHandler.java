package com.solmetro.android.gdmdm.command.executor.commandhandlers;

import android.content.Context;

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
}
