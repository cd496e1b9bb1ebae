/*
 * Reports whether the device counts as a standard Knox device, read from the capabilities
 * singleton's device info for the given context.
 */
package com.teldelio.sentinel.android.platforms;

import android.content.Context;

import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;

public class KnoxDeviceCheck
{

    public static boolean isKnoxDevice(Context ctx)
    {
        return DeviceCapabilities.getInstance(ctx).getDeviceInfo().isStandardKnoxDevice;
    }

}
