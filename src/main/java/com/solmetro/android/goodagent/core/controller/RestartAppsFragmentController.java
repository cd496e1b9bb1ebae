/*
 * Drives the restart step of setup: tapping the Restart button enables processing of the postponed
 * app-info command and hides the button behind a progress dialog the user cannot dismiss. A
 * background task then checks four conditions on the setup state: Knox compatibility, an activated
 * license, activated Knox and enterprise apps to move. When all four hold, it replays the payload
 * saved in setup preferences through SetAppInfoCmdExecutor, removes that payload, marks Knox fully
 * enforced and asks the command manager for the next server command. Back on the main thread, the
 * result either brings the button back for another try or tells the startup flow controller that
 * domain activation finished.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.device.SetAppInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.RestartAppsFragment;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.mdm.android.api.Command;

public class RestartAppsFragmentController extends FragmentControllerBase {

	private static final String TAG = RestartAppsFragmentController.class.getSimpleName();
	
	/**
	 * Replaced with a new dialog on each tap by showRestartDialog and dismissed by
	 * hideRestartDialog; it stays null until the first tap.
	 */
	private ProgressDialog mProgressDialog = null;
	private SetupStateProvider mSetupStateProvider;
	private RestartAppsFragment.IViewsProvider mViewsProvider;

	public RestartAppsFragmentController(IControllableStartupActivity activity, SetupStateProvider setupStateProvider,
			RestartAppsFragment.IViewsProvider viewsProvider) {
		super(activity);
		mSetupStateProvider = setupStateProvider;
		mViewsProvider = viewsProvider;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views provider owns the layout, so the restart button it returns must exist by the
		// time the listener is attached below.
		View view = mViewsProvider.getContentView(inflater, container, savedInstanceState);

		mViewsProvider.getRestartButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				handleRestartClick();
			}
		});

		return view;
	}

	/**
	 * The preference flag is written and the dialog shown on the main thread before the task is
	 * created, so the button is already gone when background work starts.
	 */
	private void handleRestartClick() {
		Log.info("STARTUP_CORE", "");
		
		// Allow SetAppInfoCommand processing
		setAllowToProcessSetAppInfoCmd();

		// Prevent the user from tapping "Restart" again
		showRestartDialog();

		// Runs its checks on a background thread. False means only that the executor rejected the
		// device; true covers both a completed replay and the case where nothing was due, and the
		// flow advances in both.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(final Void... pParams) {
				try {
					// The setup state is fetched again through the provider for each condition. If
					// any of the four is false, no command is replayed and the task still returns
					// true.
					if (mSetupStateProvider.getSetupState().isDevicePremiumKnoxCompatible() &&
                            mSetupStateProvider.getSetupState().isLicenseActivated() &&
							mSetupStateProvider.getSetupState().isKnoxActivated() &&
							mSetupStateProvider.getSetupState().hasEnterpriseAppsToMove()) {

						//propagate postponed SetAppInfo command
						final String payload = DMPrefs.getSetupAndStatesPrefs(mActivity.getActivity()).getString
								("postponed_set_app_info_cmd_payload", null);
						Log.debug("STARTUP_CORE", "uninstallManagedAppsPostponed command payload: " + payload);
						// The payload is null when no postponed command was stored; it is handed
						// to the executor as read.
						Command command = new Command();
						command.setPayload(payload);

						try {
							// Holding the application-wide startup lock serializes this execution
							// with any other code that synchronizes on the same lock.
							synchronized (GoodAgentApplication.sStartupLock) {
								new SetAppInfoCmdExecutor(mActivity.getActivity()).executeCommand(command);
							}
						} catch (UnsupportedDeviceException usdc) {
							Log.error(usdc.getMessage());
							// On false the progress dialog is closed, the Restart button is shown
							// again, and the saved payload and Knox flag are left untouched.
							return false;
						}

						//clean KNOX Enterprise capabilities-related data
						DMPrefs.getSetupAndStatesPrefs(mActivity.getActivity()).edit().
								remove("postponed_set_app_info_cmd_payload").commit();
						// Reached only when executeCommand returned normally; commit() is
						// synchronous, so the payload is removed before the Knox flag changes.
						mSetupStateProvider.getSetupState().setKnoxFullyEnforced(true);

						//request and process next command
						CommandManager.getInstance().setShouldDoExtraGet(true);
						// The extra-get flag is set just before this fetch is requested.
						CommandManager.getInstance().getNextCommandFromServer(mActivity.getApplicationContext());

					} else {
						Log.debug("STARTUP_CORE", "no uninstallManagedAppsPostponed command");
					}
				} catch (UnsupportedDeviceException usdc) {
					// An exception from the setup-state checks is only logged, and the method
					// falls through to return true, so the flow advances as if nothing were
					// pending.
					Log.warning(usdc.getMessage());
				}
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean pResult) {
				Log.debug("STARTUP_CORE", "");
				// A null result is treated like true; only an explicit false sends the user back
				// to the Restart button.
				if(pResult != null && pResult == false) {
					Log.warning();
					hideRestartDialog();
					mViewsProvider.getRestartButton().setVisibility(View.VISIBLE);
				} else {
					//disable the PROGRESS DIALOG
					hideRestartDialog();
					//as PROGRESS DIALOG is disabled anyway, we can proceed further now
					mStartupFlowController.onDomainActivationFinished();
				}
			}
		}.execute();
	}
	
	private void setAllowToProcessSetAppInfoCmd() {
		DMPrefs.setAllowToProcessSetAppInfoCmd(mActivity.getActivity(), true);

	}

	/**
	 * The dialog ignores back presses and outside touches, so it only closes when
	 * hideRestartDialog runs from onPostExecute.
	 */
	private void showRestartDialog() {
		Log.info("STARTUP_CORE", "");

		mViewsProvider.getRestartButton().setVisibility(View.GONE);
		mProgressDialog = new ProgressDialog(mActivity.getActivity());
		mProgressDialog.setMessage("Moving apps to their domains...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void hideRestartDialog() {
		// The guard makes this a no-op before any dialog exists or after the dialog is already
		// closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			Log.info("STARTUP_CORE", "");
			mProgressDialog.dismiss();
		}
	}
	
}
