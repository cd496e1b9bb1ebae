package com.solmetro.launcher;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Makes the activity that opened the launch pad take touches again.
 */
class LaunchPadDelayedRunnable implements Runnable {
    final LauncherButton owner;
    private final Activity activity;

    LaunchPadDelayedRunnable(LauncherButton owner) {
        this.owner = owner;
        this.activity = owner.activity;
    }

    @Override
    public void run() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
