package com.solmetro.launcher.utils;

import android.content.Context;

/**
 * Unit conversions for the launcher views.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Density-independent pixels to pixels on this screen.
     */
    public static float toPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
