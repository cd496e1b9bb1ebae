package com.solmetro.launcher;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Holds an activity's original decor content beneath the owner's button.
 */
class ContentWrapper extends FrameLayout {
    final LauncherButton owner;

    ContentWrapper(LauncherButton owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }
}
