/*
 * Holds the state machine shared by the per-flow startup controllers. The current StartupState
 * starts at appStartup, and each transition goes through handleStartupStep. That method stores the
 * new state, saves it with the corporate flag to DMPrefs, then asks the parent
 * StartupFlowController to render it. Common events map to fixed next states: provisioning success
 * leads to eula, full access to gd, and back on the enrollment key screen to appStartup.
 * Subclasses supply the failure dialog and the state that is saved in place of gd.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.Fragment;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.platform.ApiChecker;
import com.braroria.rpc.provision.ProvisionResponse;

import org.apache.commons.lang3.StringUtils;

public abstract class StartupFlowControllerBase implements IStartupFlowController {
    protected IControllableStartupActivity mActivity;
    protected StartupFlowController.StartupState mState;
    protected StartupFlowController mParentController;
    protected SetupStateProvider mSetupStateProvider;

    public StartupFlowControllerBase(IControllableStartupActivity activity, StartupFlowController parentController,
                                     SetupStateProvider accessConfirmationFlowProvider) {
        mActivity = activity;
        mParentController = parentController;
        mState = StartupFlowController.StartupState.appStartup;
        mSetupStateProvider = accessConfirmationFlowProvider;
    }

    @Override
    public void onAuthorized() {
        ApiChecker.checkCompatibility(mActivity.getActivity(), mSetupStateProvider.getSetupState());
    }

    @Override
    public void onBackButtonPressed() {
        Log.debug("STARTUP_CORE", "CurrentState = " + mState);
        // Back only acts when the enrollment key fragment is attached under its tag and is the
        // current state's fragment. In that case it returns to appStartup; on any other screen
        // nothing happens here.
        Fragment fragment = mParentController.getCurrentFragment();
        if (fragment != null &&
                mParentController.getFragmentTagForState(StartupFlowController.StartupState.enrollmentKey).equals(fragment.getTag())) {
            handleStartupStep(StartupFlowController.StartupState.appStartup);
        }
    }

    @Override
    public void onApplicationStartup() {
        Log.debug("STARTUP_CORE", "");
        handleStartupStep(mState);
    }

    @Override
    public void onAdminActivationFailed() {
        Log.warning("STARTUP_CORE", "Failed to enable device administration");
        // A failure immediately asks the parent to show the admin prompt again. There is no retry
        // limit in this method.
        mParentController.showAdminActivation();
    }

    @Override
    public void onProvisioningSuccess() {
        Log.debug("STARTUP_CORE", "");
        handleStartupStep(StartupFlowController.StartupState.eula);
    }

    @Override
    public void onProvisioningFail(ProvisionResponse response, int errorCode) {
        String errorString;
        // A null response gives an empty text. When errorString is null or empty, the numeric code
        // is shown instead, e.g. errorCode 5 gives "5".
        if (response != null) {
            errorString = response.getErrorString();
        }
        else {
            errorString = "";
        }
        if (StringUtils.isEmpty(errorString)) {
            errorString = ((Integer) errorCode).toString();
        }
        Log.warning("STARTUP_CORE", "Failed to provision, reason = " + errorCode + ", error=" + errorString);
        final String finalErrorString = errorString;
        // The dialog is built on the UI thread and only while the activity reports itself visible.
        // Otherwise the failure is only logged.
        mActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isVisible()) {
                    showAuthFailureDialog(finalErrorString);
                }
            }
        });
    }

    @Override
    public void markAsEnrolledAndShowMainScreen() {
        // Only logs. The parent's markAsEnrolledAndShowMainScreen does the enrollment work itself
        // and does not call down to this method.
        Log.debug("STARTUP_CORE", "");
    }

    @Override
    public void showRestartOtherApps() {
        Log.debug("STARTUP_CORE", "");
        handleStartupStep(StartupFlowController.StartupState.restartOtherApps);
    }

    @Override
    public void onFullAccessEnabled() {
        Log.debug("STARTUP_CORE", "");
        handleStartupStep(StartupFlowController.StartupState.gd);
    }

    @Override
    public void restoreState(StartupFlowController.StartupState startupState, boolean isCorporateEnrollment) {
        Log.debug("STARTUP_CORE", "startupState=" + startupState + ", isCorporateEnrollment=" + isCorporateEnrollment);
        mState = startupState;
    }

    @Override
    public StartupFlowController.StartupState getCurrentState() {
        Log.debug("STARTUP_CORE", "CurrentState=" + mState);
        return mState;
    }

    /**
     * The order is assign, save, then render, so the persisted state already matches newState when
     * the parent draws the screen or starts GD.
     */
    void handleStartupStep(StartupFlowController.StartupState newState) {
        Log.debug("STARTUP_CORE", mState.toString() + " ==> " + newState.toString());

        mState = newState;

        saveCurrentStateToSharedPrefs();

        mParentController.handleStartupStep(newState);
    }

    private void saveCurrentStateToSharedPrefs() {
        Log.debug("STARTUP_CORE", mState.toString());

        // gd itself is never written by this method. The subclass's
        // getStepToSaveOnDestroyInsteadOfGd supplies the value that is stored in its place.
        if (mState == StartupFlowController.StartupState.gd) {
            StartupFlowController.StartupState onDestroyStep = getStepToSaveOnDestroyInsteadOfGd();
            DMPrefs.setStartupState(mActivity.getApplicationContext(), onDestroyStep);
        }
        else {
            DMPrefs.setStartupState(mActivity.getApplicationContext(), mState);
        }

        // The flag comes from the subclass's isCorporateEnrollment and is saved on every
        // transition alongside the state.
        DMPrefs.setStartupIsCorporateEnrollment(mActivity.getApplicationContext(), isCorporateEnrollment());
    }

    protected abstract StartupFlowController.StartupState getStepToSaveOnDestroyInsteadOfGd();
    protected abstract void showAuthFailureDialog(String errorText);
    protected abstract StartupFlowController.StartupState getStartupStepAfterProvisionFail();
}
