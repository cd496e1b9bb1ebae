package com.solmetro.launcher;

import com.solmetro.launcher.utils.EventBus;

/**
 * "launcher_visibility_change" (Boolean): shows or hides the owner's button.
 */
class VisibilityChangeListener implements EventBus.Listener {
    final LauncherButton owner;

    VisibilityChangeListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        owner.setLauncherVisible((Boolean) event);
    }
}
