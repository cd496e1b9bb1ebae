package com.solmetro.mam;

import android.app.Activity;

import com.solmetro.mam.util.Logger;

/** A base activity that saves a reference to the currently-active Activity class */
public class CurrentActivityTracker extends Activity
{
    /**
     * @return a reference to the Class of the currently-active activity
     */
    public static Class getCurrentActivityClass()
    {
        return currentActivityClass;
    }

    /**
     * Called when the activity is starting
     *
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Set in onStart and never cleared, so this holds the class of the subclass started most
        // recently. It is null until the first start.
        currentActivityClass = this.getClass();
        Logger.debug(CurrentActivityTracker.class, "Saved current activity class " + currentActivityClass.getName());
    }

    /**
     * Static, so one value is shared by every subclass.
     */
    private static Class currentActivityClass;
}
