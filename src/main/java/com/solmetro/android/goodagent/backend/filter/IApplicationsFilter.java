/*
 * Contract for app filters: call filter first, then read the app lists keyed by header id and the
 * index of the first non-empty space.
 */
package com.solmetro.android.goodagent.backend.filter;

import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;
import java.util.HashMap;

public interface IApplicationsFilter {
    void filter() throws UnsupportedDeviceException;
    HashMap<Integer, ArrayList<App>> getData();
    Integer getFirstNonEmptySpace();
}
