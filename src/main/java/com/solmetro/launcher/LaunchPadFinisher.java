/*
 * Closes the launch pad activity when an event-bus event reports false for authorization. A
 * non-Boolean event fails the cast in onEvent, and a null Boolean fails on unboxing.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.utils.EventBus;

class LaunchPadFinisher implements EventBus.Listener {
	final LaunchPadActivity activity;
	
	LaunchPadFinisher (LaunchPadActivity activity) {		
		this.activity = activity;
	}
	
    public void finishIfNotAuthorized(Boolean authorized) {
        if (!authorized) {
        	activity.finish();
        }
    }

    @Override
    public void onEvent(Object event) {
        finishIfNotAuthorized((Boolean) event);
    }
}
