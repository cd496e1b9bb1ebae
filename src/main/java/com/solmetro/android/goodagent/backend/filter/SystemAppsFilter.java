/*
 * Used by filters whose source returns apps from all spaces in one list. initApplications passes
 * that list to splitIntoSpaces, which keeps the installed apps and appends each one to the list of
 * its own app_space under that space's header id. A list is created the first time a space is
 * seen.
 */
package com.solmetro.android.goodagent.backend.filter;

import android.content.Context;

import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;

public abstract class SystemAppsFilter extends DeviceApplicationsFilter {

    public SystemAppsFilter(Context context, ArrayList<ApplicationsSpacesProvider.AppSpace> appSpaces) {
        super(context, appSpaces);
    }

    protected abstract ArrayList<App> getAppsForFilter() throws UnsupportedDeviceException;

    @Override
    protected void initApplications() throws UnsupportedDeviceException {
        splitIntoSpaces(getAppsForFilter());
    }

    protected void splitIntoSpaces(ArrayList<App> apps) {
        for (App app : apps) {
            if (app.installed) {
                // Each installed app's space must be in the header map; a missing space returns
                // null, and unboxing it to int throws NullPointerException.
                int appSpaceHeaderId = mAppSpacesHeadersMap.get(app.app_space);
                ArrayList<App> appsPerSpace = mApplicationsMap.get(appSpaceHeaderId);
                // A list is created only the first time a space is seen, and later apps of that
                // space are appended to it.
                if(appsPerSpace == null) {
                    appsPerSpace = new ArrayList<>();
                    mApplicationsMap.put(appSpaceHeaderId, appsPerSpace);
                }
                appsPerSpace.add(app);
            }
        }
    }
}
