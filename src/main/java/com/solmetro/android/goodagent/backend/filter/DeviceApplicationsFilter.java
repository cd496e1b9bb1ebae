/*
 * Holds the shared state of the app filters and runs them in a fixed order. filter first calls the
 * subclass's initApplications to fill mApplicationsMap, keyed by the header resource id of each
 * space. It then gives every space in mAppSpaces that has no entry an empty list, and records the
 * index of the first space whose list has apps. getData returns the live map itself.
 */
package com.solmetro.android.goodagent.backend.filter;

import android.content.Context;

import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DeviceApplicationsFilter implements IApplicationsFilter {
    protected HashMap<Integer, ArrayList<App>> mApplicationsMap;

    protected HashMap<Constants.GoodKnoxSpace, Integer> mAppSpacesHeadersMap;
    /**
     * Position in mAppSpaces, not a header id; it stays 0 when every space is empty.
     */
    protected int mFirstNonEmptySpace;
    /**
     * Once set, later spaces cannot overwrite the recorded index.
     */
    private boolean mIsNonEmptySpaceInitialized;
    protected ArrayList<ApplicationsSpacesProvider.AppSpace> mAppSpaces;

    protected Context mContext;

    public DeviceApplicationsFilter(Context context, ArrayList<ApplicationsSpacesProvider.AppSpace> appSpaces) {
        mContext = context;
        mAppSpaces = appSpaces;
        mApplicationsMap = new HashMap<Integer, ArrayList<App>>();
        mAppSpacesHeadersMap = ApplicationsSpacesProvider.getAppSpacesHeadersMap(appSpaces);
        mFirstNonEmptySpace = 0;
        mIsNonEmptySpaceInitialized = false;
    }

    protected abstract void initApplications() throws UnsupportedDeviceException;

    @Override
    public void filter() throws UnsupportedDeviceException {
        initApplications();
        initEmptySpacesAndFindFirstNonEmpty();
    }

    @Override
    public HashMap<Integer, ArrayList<App>> getData() {
        return mApplicationsMap;
    }

    @Override
    public Integer getFirstNonEmptySpace() {
        return mFirstNonEmptySpace;
    }

    /**
     * Example: with spaces [A, B, C], where A has no entry, B has an empty list and C has two
     * apps, A gets a new empty list, B is skipped, and 2 is recorded. A space that only gains its
     * empty list here is never a candidate.
     */
    private void initEmptySpacesAndFindFirstNonEmpty() {
        for (int i = 0; i < mAppSpaces.size(); i++) {
            ApplicationsSpacesProvider.AppSpace appSpace = mAppSpaces.get(i);
            ArrayList<App> applications = mApplicationsMap.get(appSpace.getHeaderResId());
            if(applications == null) {
                applications = new ArrayList<>();
                mApplicationsMap.put(appSpace.getHeaderResId(), applications);
            } else {

                if (!mIsNonEmptySpaceInitialized) {
                    if (applications.size() > 0) {
                        mFirstNonEmptySpace = i;
                        mIsNonEmptySpaceInitialized = true;
                    }
                }
            }
        }
    }

}
