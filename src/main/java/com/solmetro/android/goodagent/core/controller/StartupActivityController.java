/*
 * Decides what the startup activity shows when it is created and passes activity callbacks on to
 * the startup flow controller. onCreate finishes the activity when enrollment finished but
 * deactivation is pending, or opens the enforce screen. Otherwise it sets the setup layout, may
 * force GD activity init, and then chooses between finalizing enrollment from a notification,
 * showing the main screen, or restoring a saved startup state. The forced-init flag set in
 * onCreate changes which flow step onAuthorized calls later. onResume and onPause keep the
 * visibility flag, and request codes from returned activities select the next flow step.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.enforceGoodForKnox.EnforceGoodForKnoxActivity;
import com.solmetro.android.goodagent.core.enforceGoodForKnox.GoodAppsSwitch;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.GDAndroid;
import com.solmetro.mam.MAMStoreLauncher;
import com.braroria.dm.DmEnvironment;

public class StartupActivityController implements IStartupActivityController {
	
	/**
	 * Request codes matched in onActivityResult; any code not handled there falls through to a
	 * fresh application startup.
	 */
	static public final int REQ_ENABLE_ADMIN = 10;
	static public final int REQ_DOMAIN_ACTIVATION = 20;
	
	/**
	 * Intent extra naming an activity class to launch; handleLauncherEvent reads it and removes it
	 * once it matches.
	 */
	static public final String LAUNCH_ACTION_CLASS_NAME_KEY = "CLASS_NAME";

	private IActivity mActivity;
	private IStartupFlowController mStartupFlowController;
	/**
	 * Set when onCreate forced GD activityInit on a fresh creation; the next onAuthorized reads it
	 * and clears it.
	 */
	private boolean mIsActivityInitForced;
	/**
	 * True between onResume and onPause.
	 */
	private boolean mIsVisible;
	
	public StartupActivityController(IActivity activity,
			SetupStateProvider setupStateProvider,
			StartupFlowController controller) {
		mActivity=activity;
		mStartupFlowController=controller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Checked before any layout is set, so a pending deactivation never shows a setup screen.
		if (isDeactivationPendingAfterEnrollment()) {
			mActivity.finish();
		} else {
			// check if there is a Enforce Screen feature enabled after the Agent was deactivated
			if (new GoodAppsSwitch().isEnforceScreenAfterDeactivationEnabled(mActivity.getApplicationContext())) {
				// shows the enforce screen
				mActivity.startActivity(new Intent(mActivity.getActivity(),EnforceGoodForKnoxActivity.class));
				// don't allow to execute the code below
				mActivity.finish();
			} else {
				mActivity.setContentView(R.layout.setup_start);

				// check if it is a consecutive run after auto-restart
				boolean isRestarted = DMPrefs.getSetupAndStatesPrefs(mActivity.getApplicationContext()).getBoolean
						("application_restarted", false);

				// Runs only on a fresh creation, not on recreation from saved state and not after
				// an auto-restart. If GD already reports activated, activityInit is called
				// directly, and onAuthorized later runs the regular startup step instead.
				if (savedInstanceState == null) {
					if (!isRestarted && GDAndroid.getInstance().isActivated(mActivity.getActivity())) {
						Log.debug("STARTUP_CORE", "Detected GD is already activated. Forcing call to GD " +
								"activity init");
						mIsActivityInitForced = true;
						GDAndroid.getInstance().activityInit(mActivity.getActivity());
					}
				}

				final boolean enrollmentFinished=DMPrefs.isAppEnrollmentFinished(mActivity.getApplicationContext());
				Intent intent = mActivity.getIntent();
				// handle MDM notification
				final boolean isNotification=intent != null && intent.getAction() != null &&
						AdministrationPreferences.platformLicenseKey.equals(intent.getAction());
				// For example, a notification with enrollment finished finalizes enrollment. No
				// notification, enrollment finished and no restart flag shows the main screen.
				// Every other combination goes through handleEnrollment with the restart flag.
				if (isNotification) {
					if (enrollmentFinished) {
						finalizeEnrollmentFromNotification();
					} else {
						handleEnrollment(isRestarted);
					}

				} else if (enrollmentFinished && !isRestarted) {
					showMainScreen();
				} else {
					handleEnrollment(isRestarted);
				}

				// The launcher extra is handled in every branch of this else, after the screen has
				// been chosen.
				if (intent != null) {
					handleLauncherEvent(intent);
				}
			}
		}
	}

	@Override
	public void onResume() {
		mIsVisible=true;
		mStartupFlowController.onActivityResumed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancelled request, takes the failure path.
		if (requestCode == REQ_ENABLE_ADMIN) {
			if (resultCode == Activity.RESULT_OK) {
				mStartupFlowController.onAdminActivationSuccessful();
			} else {
				mStartupFlowController.onAdminActivationFailed();
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// Admin granted for a provisioning intent (ProvisionIntentHandler): the corporate flow
			// provisions with the credentials the intent left in DmEnvironment.
			mStartupFlowController.showClSetup();
			mStartupFlowController.onClEnroll(DmEnvironment.fallbackAddress, DmEnvironment.extendedMode,
					DmEnvironment.serverHost, DmEnvironment.serverPort);
		} else if (requestCode == REQ_DOMAIN_ACTIVATION) {
			// The result code is ignored; the domain activation step counts as finished whatever
			// it returned.
			mStartupFlowController.onDomainActivationFinished();

		} else if (requestCode == 1991) {

			if (resultCode == 100) {
				Log.debug("STARTUP_UI", "User tapped Launcher Settings button");
			}
		} else {
			// Reached for unhandled codes and for code 3 without RESULT_OK, both of which restart
			// the flow from application startup; code 1991 never reaches this branch, whatever its
			// result.
			mStartupFlowController.onApplicationStartup();
		}
	}

	@Override
	public void onBackPressed() {
		mStartupFlowController.onBackButtonPressed();
	}

	@Override
	public void onAuthorized() {
		// The deactivation restart runs before the flow step below, so both happen when this
		// preference is set.
		if (DMPrefs.isDeactivateOnAuthorized(mActivity.getActivity())) {
			//if activation happened in the deactivation pending state, restart it
			DeactivationUtils.restartDeactivation(mActivity.getActivity());
		}
		// When onCreate forced init, the flow still needs its startup step rather than the
		// authorization callback; clearing the flag keeps later authorizations on the normal path.
		if (mIsActivityInitForced) {
			Log.debug("STARTUP_CORE", "As activityInit() was forced, calling regular app startup step");
			mIsActivityInitForced = false;
			mStartupFlowController.onApplicationStartup();
		} else {
			Log.debug("STARTUP_CORE", "As activityInit() was not forced, calling onAuthorized");
			mStartupFlowController.onAuthorized();
		}
	}

	@Override
	public IStartupFlowController getStartupFlowController() {
		return mStartupFlowController;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// react only on the activation notification action
		final String action = intent.getAction();

		// Unlike onCreate, this finalizes enrollment without checking whether enrollment had
		// finished.
		if (action != null && AdministrationPreferences.platformLicenseKey.equals(action)) {
			finalizeEnrollmentFromNotification();
		}
	}

	@Override
	public void onPause() {
		mIsVisible = false;
	}

	@Override
	public boolean isVisible() {
		return mIsVisible;
	}

	public boolean isDeactivationPendingAfterEnrollment() {
		// True only when the enrollment flag stored in the DM state preferences is set and
		// deactivation is also pending.
		return DMPrefs.getDMStatePrefs(mActivity.getApplicationContext()).
				getBoolean("application_enrollment_finished", false) &&
				DeactivationUtils.isDeactivationPending(mActivity.getActivity());
	}

	private void handleLauncherEvent(Intent intent) {
		Log.info("STARTUP_UI", "");
		String className = intent.getStringExtra(LAUNCH_ACTION_CLASS_NAME_KEY);
		Log.debug("STARTUP_UI", "LAUNCH_ACTION_CLASS_NAME_KEY : " + className);

		// The comparison ignores case; an absent extra or any other class name leaves the intent
		// untouched.
		if (className != null &&
				MAMStoreLauncher.getLaunchActivityClass().getName()
						.equalsIgnoreCase(className)) {

			Log.info("STARTUP_UI", "LAUNCH MAMStoreLauncher : ");
			// Removing the extra stops a later pass over the same intent from launching the store
			// a second time.
			intent.removeExtra(LAUNCH_ACTION_CLASS_NAME_KEY);

			Intent tmpIntent = new Intent();
			tmpIntent.setClass(mActivity.getApplicationContext(),
					MAMStoreLauncher.getLaunchActivityClass());
			// The two flags are distinct bits, so adding them gives the same value as a bitwise
			// or.
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT + Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mActivity.startActivity(tmpIntent);
		}
	}

	/**
	 * Disables SetAppInfo processing, which the restart screen turns back on when Restart is
	 * tapped. It clears the enrollment-finished flag so a later onCreate goes through
	 * handleEnrollment instead of the main screen, and saves knoxActivation to preferences before
	 * restoring it in the flow.
	 */
	private void finalizeEnrollmentFromNotification() {
		Log.debug("STARTUP_UI", "User tapped activation notification");

		//change setup mode to KnoxActivation
		DMPrefs.setAllowToProcessSetAppInfoCmd(mActivity.getApplicationContext(), false);
		DMPrefs.setAppEnrollmentFinished(mActivity.getApplicationContext(), false);
		DMPrefs.setStartupState(mActivity.getApplicationContext(), StartupFlowController.StartupState.knoxActivation);
		mStartupFlowController.restoreState(StartupFlowController.StartupState.knoxActivation, false);
	}

	/**
	 * If the saved state is appStartup, the enrollment is not corporate and GD is already
	 * activated, the BYO setup is shown and onApplicationStartup is skipped. Otherwise an intent
	 * plus the restart flag restores restartOtherApps, any other saved state is restored as is,
	 * and then the flow starts.
	 */
	private void handleEnrollment(boolean isRestarted) {
		Intent intent = mActivity.getIntent();
		final StartupFlowController.StartupState startupState=getStartupStateFromSharedPrefs();

		if (isByoAppStartupAndGDActivated(startupState)) {
			Log.debug("STARTUP_CORE", "Detected GD is already activated. Skipping GD init and calling " +
					"admin activation");
			restoreStateAfterGDActivation();

		} else {
			if (intent != null && isRestarted) {
				restoreStateAfterDomainActivation();
			} else {
				restoreStartupState(startupState);
			}
			mStartupFlowController.onApplicationStartup();
		}
	}

	private void restoreStateAfterGDActivation(){
		mStartupFlowController.showByoSetup();
	}

	private boolean isByoAppStartupAndGDActivated(final StartupFlowController.StartupState startupState) {
		return startupState == StartupFlowController.StartupState.appStartup
                && !mStartupFlowController.isCorporateEnrollment()
                && GDAndroid.getInstance().isActivated(mActivity.getActivity());
            }

	private StartupFlowController.StartupState getStartupStateFromSharedPrefs(){

		return  DMPrefs.getStartupState(mActivity.getApplicationContext());

	}


	private void restoreStartupState(final StartupFlowController.StartupState startupState) {
		Log.debug("STARTUP_UI", "");
		// Nothing is restored for appStartup; the caller's onApplicationStartup alone begins the
		// flow.
		if (startupState != StartupFlowController.StartupState.appStartup) {
			mStartupFlowController.restoreState(startupState,
					DMPrefs.isStartupCorporateEnrollment(mActivity.getApplicationContext()));
		}
	}

	/**
	 * Called after the parent enterprise KNOX domain activation is completed after the app restarted itself.
	 */
	private void restoreStateAfterDomainActivation(){
		// The restart flag is cleared first, so the next onCreate treats the launch as normal and
		// no longer takes this path.
		Log.debug("STARTUP_UI", "");

		// Remove the flag used to implement auto-restart of the app.
		DMPrefs.getSetupAndStatesPrefs(mActivity.getApplicationContext()).edit().
				remove("application_restarted").commit();

		mStartupFlowController.restoreState(StartupFlowController.StartupState.restartOtherApps,
				DMPrefs.isStartupCorporateEnrollment(mActivity.getApplicationContext()));
	}

	private void showMainScreen() {
		mStartupFlowController.markAsEnrolledAndShowMainScreen();
	}

}
