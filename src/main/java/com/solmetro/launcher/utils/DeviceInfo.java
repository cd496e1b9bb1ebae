package com.solmetro.launcher.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts the launch pad lays itself out by.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet is a device whose smallest screen side is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
