/*
 * Runs the startup sequence for bring-your-own enrollment, where GD activation performs the
 * enrollment itself and onAuthorized can arrive with no user action. showByoSetup goes either to
 * the gd step or straight to adminActivation. The first onAuthorized sets mState to
 * adminActivation, and that step runs at once or waits until onActivityResumed. After that, admin
 * activation leads to mdmCredentials, then EULA, Knox licenses and domain activation lead to the
 * main screen. Most later callbacks first call isAdminActivated, which schedules unenrollment and
 * stops the flow when device admin has been turned off.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.controller.StartupFlowController.StartupState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.enrollment.EnrollmentManager;

/**
 * Corporate enrollment callbacks are no-ops here, and isCorporateEnrollment always returns false.
 */
public class ByoStartupFlowController extends StartupFlowControllerBase {

	/* BYO related members */
	private boolean mSkipGdOnAuthorizedCall;
	/**
	 * Set by every onActivityResumed call and cleared only after
	 * handleStartupStepAfterGdAuthorized runs a step immediately, so it tells whether the activity
	 * is in a state to show the next step.
	 */
	private boolean mIsOnActivityResumedCalled;
	// this is necessary due to nature of BYO enrollment which is done by GD
	// OnAuthorized callback not by user
	private boolean mIsHandlingStartupOnResumeRequired;

	/**
	 * The arguments reach the base constructor in a different order: parent controller before
	 * setup state provider.
	 */
	ByoStartupFlowController(IControllableStartupActivity controllableActivity, SetupStateProvider setupStateProvider, StartupFlowController parentController) {
		super(controllableActivity, parentController, setupStateProvider);
	}

	@Override
	public void onClEnroll(String email, String pin, String mdmServerAddress, String mdmServerPort) {
		Log.debug("STARTUP_CORE", "");
		// do nothing, as corporate enrollment is not supported
	}

	@Override
	public void onEulaAccepted() {
		// If admin is inactive, isAdminActivated has already scheduled unenrollment, so the EULA
		// acceptance is dropped.
		if (!isAdminActivated()) {
			return;
		}
		// Standard Knox devices go on to the Knox license step; other devices are marked ENROLLED
		// here and finish at the main screen.
		if (mSetupStateProvider.getSetupState().isDeviceStandardKnoxCompatible()) {
			Log.debug("STARTUP_CORE", " showing KNOX licenses");
			handleStartupStep(StartupState.knoxActivation);
		} else {
			EnrollmentManager.setEnrollState(mActivity.getApplicationContext(), EnrollmentState.ENROLLED,
					mActivity.getActivity().getString(R.string.state_enrolled_description));
			Log.debug("STARTUP_CORE", " showing main screen");
			mParentController.markAsEnrolledAndShowMainScreen();
		}
	}

	@Override
	public void onSecurityPolicyUpdateNeeded() {
		Log.warning("STARTUP_CORE", "onSecurityPolicyUpdateNeeded - finishing");
	}

	@Override
	public void onActivityResumed() {
		mIsOnActivityResumedCalled = true;
		Log.debug("STARTUP_CORE", "");
		// Runs a step postponed by handleStartupStepAfterGdAuthorized, normally adminActivation
		// set in onAuthorized, then clears the flag so later resumes do not repeat it.
		if (mIsHandlingStartupOnResumeRequired) {
			Log.debug("STARTUP_CORE", "Handling startup step here as previously it was uninstallManagedAppsPostponed");
			handleStartupStep(mState);
			mIsHandlingStartupOnResumeRequired = false;
		}
	}

	@Override
	public void onKnoxLicensesAccepted() {
		if (!isAdminActivated()) {
			return;
		}
		Log.debug("STARTUP_CORE", "");
		EnrollmentManager.setEnrollState(mActivity.getApplicationContext(), EnrollmentState.ENROLLED,
				mActivity.getActivity().getString(R.string.state_enrolled_description));
		// Domain activation needs all three: premium Knox support, Good for Knox enabled in
		// policy, and device policy allowing premium features; otherwise enrollment ends at the
		// main screen.
		if (mSetupStateProvider.getSetupState().isDevicePremiumKnoxCompatible() && mParentController.isGoodForKnoxEnabledInPolicy() &&
				DomainControl.getInstance(mActivity.getApplicationContext()).isDevicePolicyAllowingPremiumFeatures()) {
			handleStartupStep(StartupState.domainActivation);
		} else {
			mParentController.markAsEnrolledAndShowMainScreen();
		}
	}

	@Override
	public void onAdminActivationSuccessful() {
		Log.debug("STARTUP_CORE", "Enabled device administration");
		// In this flow the MDM credentials step always comes after admin activation succeeds.
		handleStartupStep(StartupState.mdmCredentials);
	}

	@Override
	public void onDomainActivationFinished() {
		if (!isAdminActivated()) {
			return;
		}
		Log.debug("STARTUP_CORE", "");
		mParentController.markAsEnrolledAndShowMainScreen();
	}

	@Override
	public void showClSetup() {
		Log.debug("STARTUP_CORE", "");
		// do nothing, as corporate enrollment is not supported
	}

	@Override
	public void showByoSetup() {
		Log.debug("STARTUP_CORE", "");
		// An already activated GD will not repeat its enrollment, so the gd step is skipped.
		if (GDAndroid.getInstance().isActivated(mActivity.getActivity())) {
			Log.debug("STARTUP_CORE", "Detected GD is already activated. Skipping GD init and calling admin activation");
			handleStartupStep(StartupState.adminActivation);
		} else {
			Log.debug("STARTUP_CORE", "Detected GD was not activated yet. Handling GD activation");
			handleStartupStep(StartupState.gd);
		}
	}

	@Override
	public boolean isCorporateEnrollment() {
		Log.debug("STARTUP_CORE", "");
		return false;
	}

	@Override
	public void onAuthorized() {
		Log.debug("STARTUP_CORE", "");
		super.onAuthorized();
		// The flag is still false only on the first authorization, which is when the flow
		// advances. It is set to true afterwards, so later onAuthorized calls only run the base
		// handling.
		if (!mSetupStateProvider.getSetupState().isGdEnrolled()) {
			// it is because enrollment is handled by GD i.e. onAuthorized would be automatically called without showing GD UI
			// just do what's necessary and proceed
			mState = StartupState.adminActivation;
			handleStartupStepAfterGdAuthorized();
		}
		mSetupStateProvider.getSetupState().setGdEnrolled(true);
	}

	@Override
	public void showRestartOtherApps() {
		// do this only if we're activated
		if (isAdminActivated()) {
			super.showRestartOtherApps();
		}
	}

	@Override
	public void restoreState(StartupState state, boolean isCl) {
		// Any restored state past GD activation sets mSkipGdOnAuthorizedCall before the base class
		// restores mState.
		if (state != StartupState.appStartup && state != StartupState.gd) {
			mSkipGdOnAuthorizedCall = true;
		}
		super.restoreState(state, isCl);
	}

	@Override
	public StartupState getCurrentState() {
		Log.debug("STARTUP_CORE", "CurrentState = " + mState);
		return mState;
	}

	@Override
	protected StartupState getStartupStepAfterProvisionFail() {
		// A failed provisioning returns the user to the MDM credentials step.
		return StartupState.mdmCredentials;
	}

	@Override
	protected StartupState getStepToSaveOnDestroyInsteadOfGd() {
		// On destroy, appStartup is saved in place of the gd step.
		return StartupState.appStartup;
	}

	@Override
	protected void showAuthFailureDialog(String error) {
		// A non-cancelable dialog whose only button ends startup by finishing the activity.
		new AlertDialog.Builder(mActivity.getActivity()).setTitle(R.string.login_wait_more_for_mdm_credentials_title)
				.setMessage(mActivity.getActivity().getString(R.string.login_error_prefix) + " " + error)
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Log.warning("STARTUP_CORE", "Failed to provision, user cancels startup");
							mActivity.getActivity().finish();
						}
					}).setCancelable(false).create().show();
	}

	/**
	 * Has a side effect: when device admin is inactive it asks DeactivationUtils to unenroll the
	 * agent. It returns false even if that request throws, because the exception is only logged.
	 */
	private boolean isAdminActivated() {
		boolean isAdminActivated = false;
		if (DeviceAdminComponent.isInactive(mActivity.getActivity())) {
			Log.debug("STARTUP_CORE", "Detected that admin is deactivated. Scheduling unenrollment");
			try {
				DeactivationUtils.unenrollAgent(mActivity.getApplicationContext(), false);
			} catch (Exception e) {
				Log.error("STARTUP_CORE", "Could not schedule GA unenrollment: " + e.getMessage());
			}
		} else {
			isAdminActivated = true;
			Log.debug("STARTUP_CORE", "Admin is activated");
		}
		return isAdminActivated;
	}

	private void handleStartupStepAfterGdAuthorized() {
		// Clearing both flags after running the step keeps the next onActivityResumed from running
		// it again; without a resume yet, the pending flag hands the step to onActivityResumed.
		if (mIsOnActivityResumedCalled) {
			Log.debug("STARTUP_CORE", "handling startup step right away");
			handleStartupStep(mState);
			mIsHandlingStartupOnResumeRequired = false;
			mIsOnActivityResumedCalled = false;
		} else {
			Log.debug("STARTUP_CORE", "Postponing handling startup step");
			mIsHandlingStartupOnResumeRequired = true;
		}
	}

}
