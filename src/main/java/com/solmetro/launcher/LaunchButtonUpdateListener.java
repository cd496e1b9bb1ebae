package com.solmetro.launcher;

import com.solmetro.launcher.utils.EventBus;

/**
 * "update_launch_button": lays the owner's button out again while it is attached to an activity.
 */
class LaunchButtonUpdateListener implements EventBus.Listener {
    final LauncherButton owner;

    LaunchButtonUpdateListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        if (owner.container != null) {
            owner.scheduleRefresh();
        }
    }
}
