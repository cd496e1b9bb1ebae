/*
 * Runs the startup sequence for corporate enrollment. onClEnroll stores email, pin, server address
 * and port from the setup screen and shows admin activation. When that succeeds, the stored values
 * go into a provision intent handed to DeviceManagerFragmentController. After the EULA comes Knox
 * licenses or enableFullAccess, and after Knox licenses comes domain activation or
 * enableFullAccess. GD authorization marks GD enrolled and shows the main screen. If provisioning
 * fails, the auth failure dialog lets the user quit with unenrollment, or retry from the
 * enrollment key step.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.controller.StartupFlowController.StartupState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.braroria.dm.ProvisioningController;
import com.braroria.dm.enrollment.EnrollmentManager;

public class ClStartupFlowController extends StartupFlowControllerBase {

	/* CL related members */
	private String mClEmail;
	/**
	 * Set by onClEnroll and read by onAdminActivationSuccessful, so onClEnroll must come first for
	 * provisioning to get real values.
	 */
	private String mClPin;
	private String mClServerAddress;
	private String mClServerPort;

	ClStartupFlowController(IControllableStartupActivity controllableActivity, SetupStateProvider setupStateProvider, StartupFlowController parentController) {
		super(controllableActivity, parentController, setupStateProvider);
	}

	@Override
	public void onClEnroll(String email, String pin, String mdmServerAddress, String mdmServerPort) {
		Log.debug("STARTUP_CORE", "");
		mClEmail = email;
		mClPin = pin;
		mClServerAddress = mdmServerAddress;
		mClServerPort = mdmServerPort;

		// The credentials are held until admin activation finishes rather than provisioned at
		// once.
		mParentController.showAdminActivation();
	}

	@Override
	public void onEulaAccepted() {
		// Standard Knox devices go to the license step; others are marked ENROLLED and go to
		// enableFullAccess.
		if (mSetupStateProvider.getSetupState().isDeviceStandardKnoxCompatible()) {
			Log.debug("STARTUP_CORE", "showing KNOX licenses");
			handleStartupStep(StartupState.knoxActivation);
		} else {
			EnrollmentManager.setEnrollState(mActivity.getApplicationContext(), EnrollmentState.ENROLLED,
					mActivity.getActivity().getString(R.string.state_enrolled_description));
			Log.debug("STARTUP_CORE", "");
			handleStartupStep(StartupState.enableFullAccess);
		}
	}

	@Override
	public void onSecurityPolicyUpdateNeeded() {
		Log.warning("STARTUP_CORE", "");
		// do nothing
	}

	@Override
	public void onActivityResumed() {
		Log.debug("STARTUP_CORE", "");
		// do nothing
	}

	@Override
	public void onKnoxLicensesAccepted() {
		Log.debug("STARTUP_CORE", "");
		EnrollmentManager.setEnrollState(mActivity.getApplicationContext(), EnrollmentState.ENROLLED,
				mActivity.getActivity().getString(R.string.state_enrolled_description));
		// Domain activation needs premium Knox support, Good for Knox enabled in policy and device
		// policy allowing premium features; otherwise the flow goes to enableFullAccess.
		if (mSetupStateProvider.getSetupState().isDevicePremiumKnoxCompatible() && mParentController.isGoodForKnoxEnabledInPolicy() &&
				DomainControl.getInstance(mActivity.getApplicationContext()).isDevicePolicyAllowingPremiumFeatures()) {
			handleStartupStep(StartupState.domainActivation);
		} else {
			handleStartupStep(StartupState.enableFullAccess);
		}
	}

	@Override
	public void onAdminActivationSuccessful() {
		Log.debug("STARTUP_CORE", "Enabled device administration");
		// The admin activation fragment is hidden before provisioning starts with the stored
		// credentials.
		mParentController.hideCurrentFragment();
		startProvisioning(mClEmail, mClPin, mClServerAddress, mClServerPort);
	}

	@Override
	public void onDomainActivationFinished() {
		Log.debug("STARTUP_CORE", "");
		handleStartupStep(StartupState.enableFullAccess);
	}

	@Override
	public void showClSetup() {
		Log.debug("STARTUP_CORE", "");
		// Corporate setup begins at the enrollment key step.
		handleStartupStep(StartupState.enrollmentKey);
	}

	@Override
	public void showByoSetup() {
		Log.debug("STARTUP_CORE", "");
		// do nothing, as it is corporate enrollment
	}

	@Override
	public boolean isCorporateEnrollment() {
		Log.debug("STARTUP_CORE", "");
		return true;
	}

	@Override
	public void onAuthorized() {
		// Every authorization records GD as enrolled and finishes at the main screen.
		super.onAuthorized();
		mSetupStateProvider.getSetupState().setGdEnrolled(true);
		Log.debug("STARTUP_CORE", "");
		mParentController.markAsEnrolledAndShowMainScreen();
	}

	@Override
	protected StartupState getStartupStepAfterProvisionFail() {
		// After a failed provisioning, the retry button in showAuthFailureDialog returns here, to
		// the enrollment key step.
		return StartupState.enrollmentKey;
	}

	@Override
	protected StartupState getStepToSaveOnDestroyInsteadOfGd() {
		// On destroy, enableFullAccess is saved in place of the gd step.
		return StartupState.enableFullAccess;
	}

	@Override
	protected void showAuthFailureDialog(String error) {
		// A non-cancelable dialog, so the user must pick cancel (quit and unenroll) or retry.
		new AlertDialog.Builder(mActivity.getActivity()).setTitle(R.string.login_wait_more_for_mdm_credentials_title)
				.setMessage(mActivity.getActivity().getString(R.string.login_error_prefix) + " " + error)
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Log.warning("STARTUP_CORE", "Failed to provision, user cancels startup");
							mActivity.getActivity().finish();
							// The activity is finished first; an unenrollment failure is only
							// logged.
							try {
								DeactivationUtils.unenrollAgent(mActivity.getApplicationContext(), false, false);
							} catch (Exception e) {
								Log.warning("STARTUP_CORE", "Failed to deactivate GA: "+e.getMessage());
							}
						}
					}).setPositiveButton(R.string.login_retry_wait_for_mdm_credentials, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.debug("STARTUP_CORE", "Failed to provision, user retries startup");
							// A retry hides the current fragment and clears the MDM enrollment
							// preferences before going back to the step from
							// getStartupStepAfterProvisionFail.
							mParentController.hideCurrentFragment();
							DMPrefs.clearMdmEnrollmentPrefs(mActivity.getActivity());

							handleStartupStep(getStartupStepAfterProvisionFail());
						}
					}).setCancelable(false).create().show();
	}

	/**
	 * The pin arrives as activationCode and the server address as ipAddr; each goes into its own
	 * extra on the provision intent.
	 */
	private void startProvisioning(String email, String activationCode, String ipAddr, String port) {
		// Get the provision intent
		Intent provisionIntent = new Intent("com.solmetro.android.gdagent.action.INTENT_PROVISION");
		provisionIntent.putExtra("com.braroria.user.email", email);
		provisionIntent.putExtra("com.braroria.user.serveraddr", ipAddr);
		provisionIntent.putExtra("com.braroria.user.serverport", port);
		provisionIntent.putExtra("com.braroria.user.activationcode", activationCode);

		// Hands the intent, a new ProvisioningController and this controller to the shared
		// provisioning entry point.
		DeviceManagerFragmentController.startProvisioning(provisionIntent, new ProvisioningController(mActivity.getActivity()),mActivity.getActivity(), this);
	}

}
