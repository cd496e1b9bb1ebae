/*
 * Base for test actions: subclasses must implement execute, and may override the destroy hook,
 * which does nothing by default.
 */
package com.braroria.dm.testing;

import android.content.Intent;

import android.app.Activity;

public abstract class TestHandler {

	public void onActivityDestroy(final Activity context) {
		/* default no-op */
	}
	
	public abstract void execute(final Activity context, final Intent intent);
}
