package com.solmetro.android.gdagent.start;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with Google Play services installed and up to date (Robolectric has none, and its own
 * play-services shadows are not served here). MainActivity checks for them in onCreate
 * (GcmRegistrar.checkPlayServices); without this the real check stops at the missing
 * com.google.android.gms.version meta-data (play-services-basement's manifest, not merged by this
 * build), and its error dialog needs the library's R class. Use: @Config(shadows = PlayServicesDevice.class).
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesDevice {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
