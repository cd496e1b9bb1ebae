/*
 * Gets the installed home screen apps from Device as one flat list. SystemAppsFilter then keeps
 * the installed ones and groups them by each app's own space under that space's header id.
 */
package com.solmetro.android.goodagent.backend.filter;

import android.content.Context;

import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;

import java.util.ArrayList;

public class LaunchersFilter extends SystemAppsFilter {

    public LaunchersFilter(Context context, ArrayList<ApplicationsSpacesProvider.AppSpace> appSpaces) {
        super(context, appSpaces);
    }

    @Override
    protected ArrayList<App> getAppsForFilter() throws UnsupportedDeviceException {
        return Device.getInstance(mContext).getInstalledHomeScreens();
    }
}
