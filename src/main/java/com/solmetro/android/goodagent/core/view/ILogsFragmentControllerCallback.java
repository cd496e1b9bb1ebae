/*
 * Callbacks through which a logs fragment controller gets its Context and ActionBar and sets a
 * title.
 */
package com.solmetro.android.goodagent.core.view;

import android.app.ActionBar;
import android.content.Context;

public interface ILogsFragmentControllerCallback {
    Context getContext();

    ActionBar getActionBar();

    void setTitle(int resId);
}
