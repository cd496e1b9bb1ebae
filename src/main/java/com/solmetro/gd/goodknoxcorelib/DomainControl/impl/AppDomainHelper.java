/*
 * Controls whether an installed app is running through the enterprise ApplicationPolicy service:
 * stop it, stop and start it again, or just report its state. Each method looks up the policy from
 * the given Context under the "enterprise_policy" service name. Each one catches a
 * SecurityException and logs it, so a caller without the needed permission gets no action or a
 * false result instead of an exception.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl.impl;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;

public class AppDomainHelper {

    /**
     * The app is stopped only if the policy reports it running. A SecurityException is logged at
     * debug level and the method returns normally.
     */
    public static void stopAppIfRunning( Context context, String packageName ) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
        ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
        try {
            if ( true == applicationPolicy.isApplicationRunning( packageName )) {
                Log.debug("stopAppIfRunning. App " + packageName + " is running. Stopping so can move domain");
                applicationPolicy.stopApp( packageName);
            }
        }
        catch (SecurityException e) {
            Log.debug("stopAppIfRunning SecurityException: " + e);
        }
    }

    /**
     * A restart here is a stop followed by a start with null extra data. It is done only for an
     * app that is already running, so a stopped app stays stopped.
     */
    public static void restartAppIfRunning( Context context, String packageName ) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
        ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
        try {
            if ( true == applicationPolicy.isApplicationRunning( packageName )) {
                Log.debug("restartAppIfRunning. App " + packageName + " is running. Now restarting");
                applicationPolicy.stopApp( packageName );
                applicationPolicy.startApp( packageName, null );
            }
        }
        catch (SecurityException e) {
            Log.warning(e.getMessage());
        }
    }

    public static boolean checkIfAppIsRunning( Context context, String packageName ) {
        // Starting from false means a SecurityException is reported to the caller as not running.
        boolean running = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
        ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
        try {
            running = applicationPolicy.isApplicationRunning( packageName );
            Log.debug("checkIfAppIsRunning. App " + packageName + " is running = " + running);
        }
        catch (SecurityException e) {
            Log.warning(e.getMessage());
        }
        return running;
    }

}
