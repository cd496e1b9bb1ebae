/*
 * Picks the device-management backend and returns it handed to a LoggingMobileAgent, which callers
 * receive as the Platform. On standard Knox devices the backend is a VendorPlatform, a subclass of
 * DeviceAdminPlatform; on all other devices it is DeviceAdminPlatform itself.
 */
package com.teldelio.sentinel.android.platforms;

import android.content.Context;

import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;

public class PlatformFactory
{
    public static Platform create(Context ctx, SentinelSqliteOpenHelper sqh)
    {
        DeviceAdminPlatform da_Platform;

        if (KnoxDeviceCheck.isKnoxDevice(ctx))
        {
            da_Platform = new VendorPlatform(ctx, sqh);
        }
        else
        {
            da_Platform = new DeviceAdminPlatform(ctx, sqh);
        }

        return new LoggingMobileAgent(ctx, da_Platform);
    }
}
