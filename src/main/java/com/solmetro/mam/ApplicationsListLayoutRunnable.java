/*
 * Positions and reveals the application details container beside the list's left panel: it sets
 * the container's margins from the panel's size and the content view, asks the activity to add the
 * details fragment, then makes the container visible.
 */
package com.solmetro.mam;

import android.view.View;
import android.view.ViewGroup;

class ApplicationsListLayoutRunnable implements Runnable
    {
        final ApplicationsListActivity activity;

        ApplicationsListLayoutRunnable(ApplicationsListActivity activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            View wrapper = activity.findViewById(android.R.id.content);
        
            //Set margins on the details container
            ViewGroup.MarginLayoutParams details = (ViewGroup.MarginLayoutParams) activity.detailsContainer.getLayoutParams();
            // The left margin is the panel width minus twice the shadow offset, so the details
            // overlap the panel. For example, a 400 px panel with an 8 px offset gives 384 px.
            // getWidth is 0 before the panel has been laid out.
            details.setMargins(
                activity.leftPanelLayout.getWidth() - (activity.getResources().getDimensionPixelSize(R.dimen.default_shadow_offset) * 2),
                wrapper.getTop(),
                activity.getResources().getDimensionPixelSize(R.dimen.app_details_section_margin_right),
                0);
            
            //Add details fragment
            activity.addDetailsFragment();
        
            //Show details container
            activity.detailsContainer.setVisibility(View.VISIBLE);
        }
    }
