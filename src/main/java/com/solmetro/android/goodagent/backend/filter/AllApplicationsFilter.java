/*
 * Builds, for each space in the header map, a list of that space's installed apps and stores it
 * under the space's header resource id. Enterprise and shared spaces are read from AppControl's
 * space contents, and every other space from Device's main launcher apps. Apps not marked
 * installed are dropped. Spaces missing from the map are given empty lists later by the base
 * class's filter. findAppsUnfiltered is protected so that QueryApplicationsFilter can reuse the
 * same per-space lookup and add a text match.
 */
package com.solmetro.android.goodagent.backend.filter;

import android.content.Context;

import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;

import java.util.ArrayList;

public class AllApplicationsFilter extends DeviceApplicationsFilter {

    public AllApplicationsFilter(Context context, ArrayList<ApplicationsSpacesProvider.AppSpace> appSpaces) {
        super(context, appSpaces);
    }

    @Override
    protected void initApplications() throws UnsupportedDeviceException {
        for (Constants.GoodKnoxSpace space : mAppSpacesHeadersMap.keySet()) {
            ArrayList<App> unfilteredApps = findAppsUnfiltered(mContext, space);
            ArrayList<App> filteredApps = new ArrayList<App>(unfilteredApps.size());
            for (App app : unfilteredApps) {
                if (app.installed) {
                    filteredApps.add(app);
                }
            }
            // The space comes from this map's own key set, so the lookup is never null and
            // unboxing cannot fail.
            int appSpaceHeaderId = mAppSpacesHeadersMap.get(space);
            mApplicationsMap.put(appSpaceHeaderId, filteredApps);
        }
    }

    protected ArrayList<App> findAppsUnfiltered(Context context, Constants.GoodKnoxSpace appSpace) throws UnsupportedDeviceException {
        ArrayList<App> appsUnfiltered;

        if (appSpace == Constants.GoodKnoxSpace.ENTERPRISE_SPACE
                || appSpace == Constants.GoodKnoxSpace.SHARED_SPACE) {
            appsUnfiltered = AppControl.getInstance(context).getSpaceContents(appSpace);
        } else {
            appsUnfiltered = Device.getInstance(context).getMainLauncherAppsInSpace(appSpace);
        }

        return appsUnfiltered;
    }


}
