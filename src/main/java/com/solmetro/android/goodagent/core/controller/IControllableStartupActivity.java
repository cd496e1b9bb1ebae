/*
 * Activity contract for setup controllers: it adds access to the startup flow controller and a
 * visibility query.
 */
package com.solmetro.android.goodagent.core.controller;

public interface IControllableStartupActivity extends IActivity {

    public abstract IStartupFlowController getStartupFlowController();

    public abstract boolean isVisible();

}
