package com.solmetro.mam;

import android.widget.TabHost;

import com.solmetro.mam.ui.ApplicationDetailsFragment;

/**
 * OnTabChangeListener for the Application Details section
 */
class ApplicationDetailsTabListener implements TabHost.OnTabChangeListener
{
    /**
     * Source of appInfo, which is handed to whichever tab becomes current.
     */
    final ApplicationDetailsActivity activity;

    /**
     * Constructor that saves a reference to its ApplicationDetailsActivity
     *
     * @param activity Details screen activity owning this listener
     */
    ApplicationDetailsTabListener(ApplicationDetailsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Listener method called when the user selects another tab
     *
     * @param tabId The ID of the selected tab
     */
    @Override
    public void onTabChanged(String tabId)
    {
        // Each tab's fragment is tagged with its tab id. A tab whose fragment has not been added
        // yet is skipped.
        ApplicationDetailsFragment currentTabFragment = (ApplicationDetailsFragment) activity
                .getFragmentManager().findFragmentByTag(tabId);
        if (currentTabFragment != null)
            currentTabFragment.showApplication(activity.appInfo);
    }
}
