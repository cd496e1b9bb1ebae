package com.solmetro.android.goodagent.core.controller;

import android.content.Intent;

/**
 * Interface of the StartupActivity controller.
 */
public interface IStartupActivityController extends IActivityController {

    /**
     * Gives access to the startup flow controller that moves setup between states for this
     * activity.
     */
    IStartupFlowController getStartupFlowController();

    /**
     * Notify controller that activity has been paused, see {@link android.app.Activity#onPause()}
     */
    void onPause();

    /**
     * Returns true if activity is in visible state
     */
    boolean isVisible();

    /**
     * Handles new intent for the Activity.
     */
    void onNewIntent(Intent intent);


}
