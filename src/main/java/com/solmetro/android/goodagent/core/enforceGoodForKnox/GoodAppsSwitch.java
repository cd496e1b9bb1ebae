/*
 * Decides whether the device must be unenrolled because enforcement is switched on and the device
 * fails a setup-state test, and keeps a marker file and the notification in step with that
 * decision. toggleGoodAppsIfNeeded walks a chain of checks: enrollment finished, then the feature
 * flag, then the enforcement flag, then three setup-state tests. Only when both flags are on and
 * any setup test fails does it show the notification, create the marker and call the deactivation
 * proxy. Every other branch after enrollment cancels the notification and deletes the marker.
 */
package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

import java.io.File;
import java.io.IOException;

public class GoodAppsSwitch {


    public static final String ENFORCE_GOOD_FOR_KNOX_FOLDER = "enforce";
    public static final String ENFORCE_SCREEN_FILE = "screen.txt";

    private DeactivationUtilsProxy mDeactivationUtilsProxy;
    private SetupStateProvider mSetupStateProvider;

    /**
     * Package-private so collaborators can be supplied directly; the public constructor creates
     * default ones.
     */
    GoodAppsSwitch(DeactivationUtilsProxy mDeactivationUtilsProxy, SetupStateProvider mSetupStateProvider) {
        this.mDeactivationUtilsProxy = mDeactivationUtilsProxy;
        this.mSetupStateProvider = mSetupStateProvider;
    }

    public GoodAppsSwitch() {
        this.mDeactivationUtilsProxy = new DeactivationUtilsProxy();
        this.mSetupStateProvider = new SetupStateProvider();
    }

    public void toggleGoodAppsIfNeeded(Context context) {
        Log.debug("ENFORCE_G4K", "");
        // Before enrollment finishes nothing changes; the marker and notification keep whatever
        // state they had.
        if (DMPrefs.isAppEnrollmentFinished(context)) {
            handleEnrollmentFinishedCase(context);
        } else {
            Log.debug("ENFORCE_G4K", "Enrollment is not finished");
        }
    }

    /**
     * The marker is a file in the app-private enforce directory. true creates it, which does
     * nothing if it already exists and only logs an IO failure. false deletes it, which is
     * harmless when it is absent.
     */
    public void enableEnforceScreenAfterDeactivation(boolean value, Context context) {
        File enforceScreenFile = getEnforceScreenFile(context);
        if (value) {
            try {
                enforceScreenFile.createNewFile();
                Log.debug("ENFORCE_G4K", "Enable enforce screen");
             } catch (IOException e) {
                Log.warning("ENFORCE_G4K", e.getMessage());
             }
        } else {
            enforceScreenFile.delete();
            Log.debug("ENFORCE_G4K", "Disable enforce screen");
        }
    }

    public boolean isEnforceScreenAfterDeactivationEnabled(Context context) {
        boolean isScreenNeeded = getEnforceScreenFile(context).exists();
        Log.debug("ENFORCE_G4K", "is Screen Enable " + isScreenNeeded);
        return isScreenNeeded;
    }

    private File getEnforceScreenFile(Context context) {
        // getDir creates the directory when needed, so only the file itself can be missing.
        File dir = context.getDir(ENFORCE_GOOD_FOR_KNOX_FOLDER, Context.MODE_PRIVATE);
        return new File(dir, ENFORCE_SCREEN_FILE);
    }

    private void handleEnrollmentFinishedCase(Context context) {
        if (DMPrefs.isGoodForKnoxEnabled(context)) {
            handleGoodForKnoxEnabledCase(context);
        } else {
            Log.debug("ENFORCE_G4K", "Enforcement is disabled because G4K is disabled, Good's apps are not blocked ");
            EnforceGoodForKnoxNotification.cancel(context);
            enableEnforceScreenAfterDeactivation(false, context);
        }
    }

    private void handleGoodForKnoxEnabledCase(Context context) {
        if (DMPrefs.isEnforceGoodForKnoxModeEnabled(context)) {
            handleEnforcedEnabledCase(context);
        } else {
            Log.debug("ENFORCE_G4K", "Enforcement is disabled, Good's apps are not blocked");
            EnforceGoodForKnoxNotification.cancel(context);
            enableEnforceScreenAfterDeactivation(false, context);
        }
    }

    private void handleEnforcedEnabledCase(Context context) {
        if (!isPremiumDevice()) {
            Log.debug("ENFORCE_G4K", "Device is not  premium, Good's apps are blocked");
            // If showing, marking or deactivating throws, the notification and marker are rolled
            // back before rethrowing a RuntimeException that carries only the message, so a failed
            // deactivation leaves no enforce screen pending.
            try {
                EnforceGoodForKnoxNotification.show(context);
                enableEnforceScreenAfterDeactivation(true, context);
                mDeactivationUtilsProxy.deactivateDevice(context);
            } catch (Exception e) {
                Log.warning("ENFORCE_G4K", "Device is not  premium, Error during provisioning " + e.getMessage());
                EnforceGoodForKnoxNotification.cancel(context);
                enableEnforceScreenAfterDeactivation(false, context);
                throw new RuntimeException(e.getMessage());
            }
        } else {
            Log.debug("ENFORCE_G4K", "Device is premium, Good's apps are not blocked ");
            EnforceGoodForKnoxNotification.cancel(context);
            enableEnforceScreenAfterDeactivation(false, context);
        }
    }

    private boolean isPremiumDevice() {
        // All three tests must pass for a premium result. Each test calls getSetupState
        // separately, and all three run even when an earlier one is false.
        boolean isGoodAppsPermissible = isKlmsLicenceAccepted();
        boolean isKnoxInitialised = isKnoxActivated();
        boolean isDeviceConfig = isPremiumFeaturesCompatible();
        return isGoodAppsPermissible
                && isKnoxInitialised
                && isDeviceConfig;
    }

    private boolean isKnoxActivated() {
        try {
            // An UnsupportedDeviceException here counts as not activated.
            return mSetupStateProvider.getSetupState().isKnoxActivated();
        } catch (UnsupportedDeviceException ignored) {
        }
        return false;
    }

    private boolean isPremiumFeaturesCompatible() {
        return mSetupStateProvider.getSetupState().isSPDGFKCapable();
    }

    private boolean isKlmsLicenceAccepted() {
        return mSetupStateProvider.getSetupState().isKlmsActivated();
    }

    public static String getEnforceGoodForKnoxFolder(Context context) {
        // Returns only the last name component that getDir assigned, not the full path.
        File dir = context.getDir(ENFORCE_GOOD_FOR_KNOX_FOLDER, Context.MODE_PRIVATE);
        return dir.getName();
    }
}
