package com.solmetro.launcher;

import com.solmetro.launcher.utils.EventBus;

/**
 * "gd_authorized_state_changed" (Boolean): the button appears once the user is authorized and
 * hides when the user is locked out.
 */
class AuthorizedStateListener implements EventBus.Listener {
    final LauncherButton owner;

    AuthorizedStateListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        if ((Boolean) event) {
            owner.onResume();
        } else {
            owner.setLauncherVisible(false);
        }
    }
}
