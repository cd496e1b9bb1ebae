/*
 * Holds process-wide server settings and device checks as static members. The static block runs
 * once, on first use of the class. It reads the server address from a system property, falls back
 * to a built-in host chosen by the extended flag, fixes the port at 443, and then fills serverHost
 * and serverPort through initServerSettings. The remaining methods classify the current user, the
 * app package and the device type on demand.
 */
package com.braroria.dm;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.platform.DeviceManager3LM;
import com.braroria.dm.platform.SystemPropertyReader;

public class DmEnvironment
{
    /**
     * Fetched lazily by getDeviceType and reused afterwards.
     */
    private static DeviceManager3LM deviceManager = null;

    public static String address;
        
    public static String serverHost, serverPort;

    public static String port;

    public static String addressWithPort;

    public static String extendedMode;

    //Device type, discovered by calling DeviceManager-specific features or reading system properties
    public static enum DeviceType
    {
        WITH_3LM, WITH_3LM_EXTENDED, MOTOROLA_5_3LM, MOTOROLA_45_3LM, LITE
    };

    public static enum AppVariant
    {
        US, KDDI, DCM, DEBUG, GDAGENT, UNKNOWN
    };
    
    public static String fallbackAddress;
    public static String fallbackHost, fallbackPort;
    static
    {
        // Only the exact value 1 counts as extended; a missing property reads as the default 0.
        boolean extended = (SystemPropertyReader.getSystemPropertyInt("ro.3LM.extended", 0) == 1);
        String configuredAddress = SystemPropertyReader.getSystemProperty("ro.3LM.address", "");
        if (configuredAddress == null || configuredAddress.equals(""))
        {
            // An empty or absent property selects the built-in host for the current mode, and
            // addressWithPort then gets ":443" appended.
            configuredAddress = (!extended) ? "dm.example" : "dm-extended.example";
        }
        address = configuredAddress;
        port = "443";
        addressWithPort = configuredAddress + ":443";
        initServerSettings();
    }

    /**
     * Only the user with serial number 0 counts as owner; below API 17 the check is skipped and
     * true is returned.
     */
    public static boolean isUserOwner(Context ctx)
    {
        if (Build.VERSION.SDK_INT >= 17)
        {
            UserManager mgr = (UserManager) ctx.getSystemService(Context.USER_SERVICE);
            long key = mgr.getSerialNumberForUser(android.os.Process.myUserHandle());
            if (key != 0)
                return false;
        }

        return true;
    }

    /**
     * Matches the exact package name; a null context or any other package name gives UNKNOWN.
     */
    public static AppVariant getAppVariant(Context c)
    {
        String pkgName = "";

        if (c == null)
        {
            Log.debug("NULL context");
        }
        else
        {
            pkgName = c.getPackageName();

            if (pkgName.equals("com.braroria.dm"))
            {
                return AppVariant.US;
            }
            else if (pkgName.equals("com.braroria.dm.app.kddi"))
            {
                return AppVariant.KDDI;
            }
            else if (pkgName.equals("com.braroria.dm.app.docomo"))
            {
                return AppVariant.DCM;
            }
            else if (pkgName.equals("com.braroria.dm.app.debug"))
            {
                return AppVariant.DEBUG;
            }
            else if (pkgName.equals("com.solmetro.android.gdagent"))
            {
                return AppVariant.GDAGENT;
            }
        }

        return AppVariant.UNKNOWN;
    }

    /**
     * A missing getVersion method (NoSuchMethodException) gives LITE. Otherwise extended=1 gives
     * WITH_3LM_EXTENDED whatever the version; without the flag, a version above 2000 gives the
     * _5_3LM type, 1001 to 2000 the _45_3LM type, and up to 1000 stays WITH_3LM. For example,
     * version 1500 without the flag gives the _45_3LM type.
     */
    public static DeviceType getDeviceType()
    {
        DeviceType type = DeviceType.WITH_3LM;

        if (deviceManager == null)
            deviceManager = DeviceManager3LM.getInstance();

        try
        {
            int version = deviceManager.getVersion();

            boolean has3LMExtended = (SystemPropertyReader.getSystemPropertyInt("ro.3LM.extended", 0) == 1);

            if (!has3LMExtended)
            {
                if (version > 2000)
                    type = DeviceType.MOTOROLA_5_3LM;
                else if (version > 1000)
                    type = DeviceType.MOTOROLA_45_3LM;
            }
            else
            {
                type = DeviceType.WITH_3LM_EXTENDED;
            }
        }
        catch (NoSuchMethodException ex)
        {
            type = DeviceType.LITE;
        }

        return type;
    }

    /**
     * Overwrites any earlier serverHost and serverPort values with the configured address and port
     * 443.
     */
    public static void initServerSettings()
    {
        serverHost = address;
        serverPort = "443";
    }

}
