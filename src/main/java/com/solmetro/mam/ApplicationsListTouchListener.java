/*
 * Refreshes the application list on touch: each touch-down asks the application registry for an
 * update and shows the activity's progress indicator.
 */
package com.solmetro.mam;

import android.view.MotionEvent;
import android.view.View;

import com.solmetro.mam.data.controller.ApplicationRegistry;

class ApplicationsListTouchListener implements View.OnTouchListener
{
    final ApplicationsListActivity activity;
    
    ApplicationsListTouchListener(ApplicationsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean result = false;

        // Only ACTION_DOWN is handled and returns true, which claims the gesture; later events of
        // that gesture return false and do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            result = true;

            //Request an update of the applications and show progress meanwhile
            ApplicationRegistry.getInstance().updateApplications();
            activity.showProgress();
        }

        return result;
    }
}
