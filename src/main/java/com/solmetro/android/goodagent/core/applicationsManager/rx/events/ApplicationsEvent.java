/*
 * Carries one applications update: either data, a map of application lists keyed by the integer
 * the list pages use as header resource id, or a refresh marker announcing that new data is being
 * fetched.
 */
package com.solmetro.android.goodagent.core.applicationsManager.rx.events;

import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationsEvent {

    private HashMap<Integer, ArrayList<App>> mApplicationsMap;
    private boolean                          mIsRefreshEvent;


    /**
     * Stores the caller's map reference without copying it.
     */
    public ApplicationsEvent(HashMap<Integer, ArrayList<App>> applicationsMap) {
        mApplicationsMap = applicationsMap;
        mIsRefreshEvent = false;
    }

    public ApplicationsEvent() {
        // The empty map lets readers call getApplicationsMap on refresh events without a null
        // check.
        mApplicationsMap = new HashMap<>(0);
        mIsRefreshEvent = true;
    }


    public HashMap<Integer, ArrayList<App>> getApplicationsMap() {
        return mApplicationsMap;
    }

    public boolean isRefreshEvent() {
        return mIsRefreshEvent;
    }

}
