/*
 * Finishes the activity it is given at once, with no other work.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;

import android.app.Activity;
import com.braroria.dm.testing.TestHandler;

public class FinishOnly extends TestHandler {
	private final String tag = FinishOnly.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		activity.finish();
	}
}
