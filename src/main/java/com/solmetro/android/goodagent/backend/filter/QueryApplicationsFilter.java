/*
 * Runs the same per-space lookup as AllApplicationsFilter, but keeps an installed app only when
 * its label, package name or description contains the query, ignoring case. The PackageManager is
 * taken once in the constructor and used to supply labels that are missing. That label is written
 * into the App object itself, so it stays set for anyone else holding the same object.
 */
package com.solmetro.android.goodagent.backend.filter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;

public class QueryApplicationsFilter extends AllApplicationsFilter {

    private String mQuery;
    private PackageManager mPackageManager;

    public QueryApplicationsFilter(Context context,
                                   ArrayList<ApplicationsSpacesProvider.AppSpace> appSpaces,
                                   String query) {
        super(context, appSpaces);
        mPackageManager = context.getPackageManager();
        mQuery = query;
    }

    @Override
    protected void initApplications() throws UnsupportedDeviceException {
        for (Constants.GoodKnoxSpace space : mAppSpacesHeadersMap.keySet()) {
            ArrayList<App> unfilteredApps = findAppsUnfiltered(mContext, space);
            ArrayList<App> filteredApps = new ArrayList<>(unfilteredApps.size());
            for (App app : unfilteredApps) {
                if (app.installed) {
                    // A missing label is filled in before the match so that apps without a stored
                    // label can still match by their visible name.
                    if (Utils.isNullOrEmpty(app.nameLabel) && app.application_info != null) {
                        app.nameLabel = mPackageManager.getApplicationLabel(app.application_info).toString();
                    }
                    // Example: the query "mail" keeps an app whose package name is
                    // "org.sample.mailer" even if its label and description do not contain it.
                    if (Utils.containsIgnoreCase(app.nameLabel, mQuery)
                            || Utils.containsIgnoreCase(app.package_name, mQuery)
                            || Utils.containsIgnoreCase(app.description, mQuery)) {
                        filteredApps.add(app);
                    }
                }
            }
            int appSpaceHeaderId = mAppSpacesHeadersMap.get(space);
            mApplicationsMap.put(appSpaceHeaderId, filteredApps);
        }
    }
}
