/*
 * Applies a server command that turns the Good for Knox premium mode on or off. executeCommand
 * parses the payload's enable flag, persists it, then branches on device capability and app
 * enrollment. When enabling, it launches the license setup screen if the KLMS license is not yet
 * accepted. When disabling on an activated, licensed device, it stores an OK result and starts a
 * background thread. That thread polls result storage until the result disappears or about a
 * minute passes, then clears KLMS preferences, removes domain apps, deactivates Knox and its
 * license, and restarts the app.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.solmetro.android.goodagent.license.ILicenseStrategy;
import com.solmetro.android.goodagent.license.LicenseManagement;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.SetGoodForKnoxStateCmd;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

public class SetGoodForKnoxStateCmdExecutor extends AbstractCommandExecutor {

    private final Context mContext;

    /**
     * Poll interval for the disable thread; with MAX_NUMBER_OF_ITERATIONS = 120 and the loop's <=
     * test, the thread sleeps at most 121 times, about 60.5 seconds, before disabling anyway.
     */
    private static final int WAITING_INTERVAL_IN_MS = 500;
    private static final int INITIAL_VALUE = 0;
    private static final int MAX_NUMBER_OF_ITERATIONS = 120;

    public SetGoodForKnoxStateCmdExecutor(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The target state is saved before the capability check, so it persists even when the result
     * is ERROR; that ERROR branch leaves the ELM command preferences untouched, while both
     * enrollment branches clear them.
     */
    @Override
    public CommandResult executeCommand(Command command) {
        CommandResult cmdResult = CommandManager.newCommandResult(command);
        boolean isGoodForKnoxEnabled = isGoodForKnoxEnabled(command);
        DMPrefs.setGoodForKnoxEnabled(context, isGoodForKnoxEnabled);
        if (!isPremiumFeaturesCompatible()) {
            cmdResult.setStatus(CommandResult.Status.ERROR);
        } else {
            if (isAppEnrollmentFinished()) {
                if (isGoodForKnoxEnabled) {
                    handleGoodForKnoxEnabled(cmdResult);
                } else {
                    handleGoodForKnoxDisabled(cmdResult);
                }
            } else {
                //application activation is not finished yet,
                //need to determine the state of command processing using ELM command received / processed status and target state.
                if (!DMPrefs.isElmCommandReceived(mContext) || isGoodForKnoxEnabled != DMPrefs.hasElmCommandKlmsLicense(mContext)) {
                    cmdResult.setStatus(CommandResult.Status.LATER);
                } else {
                    cmdResult.setStatus(CommandResult.Status.OK);
                }
            }
            //Clear ELM received / ELM received/processed status
            DMPrefs.clearElmCommandPrefs(mContext);
        }
        return cmdResult;
    }

    /**
     * Asks EnterpriseLicenseReceiver with a null second argument and logs the answer; both the
     * enable and the disable handler call it.
     */
    private boolean isKlmsLicenceAccepted() {
        boolean isKlmsLicenceAccepted = EnterpriseLicenseReceiver.checkKlmsLicense(mContext, null);
        Log.debug("" + isKlmsLicenceAccepted);
        return isKlmsLicenceAccepted;
    }

    /**
     * Casts the application context to AppSharedState; the SPDGFK capability flag of its setup
     * state decides between ERROR and the normal path.
     */
    private boolean isPremiumFeaturesCompatible() {
        return ((AppSharedState) mContext.getApplicationContext()).getSetupState().isSPDGFKCapable();
    }

    private boolean isAppEnrollmentFinished() {
        return DMPrefs.isAppEnrollmentFinished(mContext.getApplicationContext());
    }

    /**
     * Parses the payload with a fresh Gson into SetGoodForKnoxStateCmd; a null payload makes
     * fromJson return null, so isEnable() then throws NullPointerException out of executeCommand.
     */
    private boolean isGoodForKnoxEnabled(Command command) {
        Gson gson = new Gson();
        SetGoodForKnoxStateCmd setGoodForKnoxStateCmd = gson.fromJson(command.getPayload(), SetGoodForKnoxStateCmd.class);
        return setGoodForKnoxStateCmd.isEnable();
    }

    /**
     * Reports OK right away, even while the license flow is still to run; when the KLMS license is
     * not accepted, it first records a Good for Knox license process at the licenseStarted step.
     */
    private void handleGoodForKnoxEnabled(CommandResult cmdResult) {
        Log.debug();
        if (!isKlmsLicenceAccepted()) {
            DMPrefs.setIsGooDForKnoxLicenseProcess(mContext, true);
            DMPrefs.setInitialLicenseStep(mContext, ILicenseStrategy.LicenseEvent.licenseStarted);
            // The launch is posted to the main looper, so it runs on the UI thread after this
            // method returns; NEW_TASK is required to start an activity from a non-Activity
            // context, and CLEAR_TASK clears the existing task first.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent start = new Intent(mContext, StartupActivity.class);
                    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    start.setAction(AdministrationPreferences.platformLicenseKey);
                    mContext.startActivity(start);
                }
            });
        }
        cmdResult.setStatus(CommandResult.Status.OK);
    }

    /**
     * Tear-down runs only when the device is capable, Knox is activated and the KLMS license is
     * accepted; otherwise the method reports OK without changing anything.
     */
    private void handleGoodForKnoxDisabled(CommandResult cmdResult) {
        Log.debug();
        if (isPremiumFeaturesCompatible()
                && isKnoxActivated()
                && isKlmsLicenceAccepted()) {
            waitTillGaCanPerformGoodForKnoxDisabled(cmdResult);
        } else {
            cmdResult.setStatus(CommandResult.Status.OK);
        }
    }

    /**
     * Stores the result, then waits in a background thread until it has been sent
     * and disables premium features in the application.
     */
    private void waitTillGaCanPerformGoodForKnoxDisabled(CommandResult cmdResult) {
        // The result is marked OK and stored before the thread starts because the thread counts it
        // as sent once its UUID is missing from storage; storing it later could let the first
        // check see it as already sent.
        final DMCommandStorageUtils storageProvider = DMCommandStorageUtils.getInstance(mContext);
        cmdResult.setStatus(CommandResult.Status.OK);
        storageProvider.addResult(cmdResult.getUuid(), cmdResult);
        final CommandResult result = cmdResult;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int currentIteration = INITIAL_VALUE;
                // Exits when the result leaves storage or after the iteration cap; either way
                // premium features are disabled, so a result still pending after about 60 seconds
                // does not block tear-down. An interrupt is only logged, and looping continues.
                while (!isResultSentToServer(result) && currentIteration <= MAX_NUMBER_OF_ITERATIONS) {
                    currentIteration++;
                    try {
                        Log.debug("Wait till result is sent");
                        Thread.sleep(WAITING_INTERVAL_IN_MS);
                    } catch (InterruptedException e) {
                        Log.warning(e.getMessage());
                    }
                }
                disablePremiumFeatures();
            }

            // Tear-down order: KLMS state is removed, the stored KLMS key is read and removed,
            // domain apps are removed before Knox is deactivated, the license is deactivated only
            // when a key was stored, and the app restarts last. An UnsupportedDeviceException from
            // any step skips the remaining steps, including the restart.
            private void disablePremiumFeatures() {
                try {
                    removeKlmsState();
                    String klmsLicense = getKlmsLicenseAndClearPrefs();
                    DomainControl domainControl = DomainControl.getInstance(mContext);
                    domainControl.removeAllAppsFromDomain();
                    domainControl.deactivateGoodKnox();
                    if (StringUtils.isNotEmpty(klmsLicense)) {
                        Log.debug("Deactivate License");
                        LicenseManagement.getInstance(mContext).deactivateLicense(Constants.GoodKnoxLicenseType.KLMS_LICENSE, klmsLicense);
                    }
                    AgentUtils.restartApp(mContext, true);
                } catch (UnsupportedDeviceException e) {
                    Log.warning(e.getMessage());
                }
            }

            // Linear scan of all stored results by UUID: true means no stored result has this
            // UUID, which the loop takes as sent. The parameter shadows the outer cmdResult.
            private boolean isResultSentToServer(CommandResult cmdResult) {
                for (CommandResult currentCmdResult : storageProvider.listResults()) {
                    if (currentCmdResult.getUuid().equals(cmdResult.getUuid())) {
                        return false;
                    }
                }
                return true;
            }
        }).start();
    }

    /**
     * A missing ELM key is written as null, which for SharedPreferences.Editor removes
     * vendorEnrolmentConfig. The KLMS key is read before it is removed and then returned, null if
     * absent, so the caller skips license deactivation. commit() writes synchronously, before Knox
     * is deactivated.
     */
    private String getKlmsLicenseAndClearPrefs() {
        // Copy the ELM key to the server preferences
        SharedPreferences knoxSP = AdministrationPreferences.knoxSettingsPreferences(mContext);
        String elmKey = knoxSP.getString("good_knox_elm_key", null);
        PreferenceHelper.serverPrefs(context).edit()
                .putString("vendorEnrolmentConfig", elmKey).commit();
        // get klms key
        String klmsKey = knoxSP.getString("good_knox_klms_key", null);
        knoxSP.edit().remove("good_knox_klms_key").commit();
        return klmsKey;
    }

    /**
     * Returns false when the setup-state lookup throws UnsupportedDeviceException, so
     * handleGoodForKnoxDisabled then reports OK without tearing down.
     */
    private boolean isKnoxActivated() {
        boolean result = false;
        try {
            result = ((AppSharedState) context.getApplicationContext())
                    .getSetupState().isKnoxActivated();
        } catch (UnsupportedDeviceException e) {
            // treated as not activated
        }
        return result;
    }

    /**
     * Deletes the "klms" entry from the SharedPreferences that PreferenceHelper returns for
     * EnterpriseLicenseReceiver and "klms"; this is the first tear-down step.
     */
    private void removeKlmsState() {
        Log.debug();
        SharedPreferences knoxSP = PreferenceHelper.getPrefs(mContext,
                EnterpriseLicenseReceiver.class, "klms");
        knoxSP.edit().remove("klms").commit();
    }
}
