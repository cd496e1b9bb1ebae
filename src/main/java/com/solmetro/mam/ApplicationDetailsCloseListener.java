package com.solmetro.mam;

import android.view.View;

/** OnClickListener for the Close button on the Application Details section */
class ApplicationDetailsCloseListener implements View.OnClickListener
    {
        /**
         * Owning activity; closing has no other effect than finishing it, and no result is set.
         */
        final ApplicationDetailsActivity activity;
        
        /** Constructor ApplicationDetailsCloseListener */
        ApplicationDetailsCloseListener(ApplicationDetailsActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Listener method called when the user taps the close button
         *
         * @param v  The view tapped
         */
        @Override
        public void onClick(View v)
        {
            activity.finish();
        }
    }
