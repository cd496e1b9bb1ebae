/*
 * Runs one-time migration steps when the build's version code is higher than the one stored in
 * preferences, and stores the new code only if every step succeeded, so a failed migration is
 * retried on the next start.
 */
package com.solmetro.android.gdagent;

import android.content.Context;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.enrollment.EnrollmentManager;

public class ApplicationUpgradeChecker {

    // Hurricane app version code
    public static final int HURRICANE_MR_A = 6;

    /**
     * Checks if application upgrade steps required and applies changes if need.
     */
    public static void checkUpgrade(Context context) {
        int oldVersion = DMPrefs.getCurrentAppVersionInt(context);
        int newVersion = BuildConfig.VERSION_CODE;
        Log.debug("STARTUP_CORE", "Application upgrade check: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Equal or lower codes, for example a stored 19 with VERSION_CODE 19, skip migration
        // entirely.
        if (newVersion > oldVersion) {
            boolean changesApplied = onApplicationUpgrade(context, oldVersion, newVersion);
            if (changesApplied) {
                DMPrefs.setCurrentAppVersionInt(context, newVersion);
            }
        }
    }

    private static boolean onApplicationUpgrade(Context context, int oldVersion, int upgradeVersion) {
        Log.debug("STARTUP_CORE");
        boolean success = true;
        // apply all steps required
        try {
            // Example: stored 5 and new 19 runs the step; stored 6 skips it yet still counts as
            // success, so 19 is stored.
            if (oldVersion < HURRICANE_MR_A && upgradeVersion >= HURRICANE_MR_A) {
                success = prepareForHurricaneOrLater(context);
            }
        } catch (Exception e) {
            Log.error("STARTUP_CORE", "Exception while upgrading app", e);
            // Leaves the stored version unchanged, so checkUpgrade repeats the whole migration on
            // the next launch.
            success = false;
        }
        return success;
    }

    // If old version is enrolled, we mark current version as enrolled.
    private static boolean prepareForHurricaneOrLater(Context context) {
        Log.debug("STARTUP_CORE");
        EnrollmentState newState = EnrollmentManager.getEnrollState(context);
        if (EnrollmentState.ENROLLED.equals(newState)) {
            Log.debug("STARTUP_CORE", "Previous app version detected as enrolled. Marking current version as enrolled.");
            DMPrefs.setAppEnrollmentFinished(context, true);
        }
        // Always reports success; a device that is not enrolled simply gets no flag set.
        return true;
    }
}
