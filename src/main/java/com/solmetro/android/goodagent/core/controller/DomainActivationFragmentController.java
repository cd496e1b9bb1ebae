/*
 * Runs the domain activation setup screen: when it resumes on a premium Knox device it reports
 * installed non-system packages to the server, then waits in the background until the setup state
 * says there are enterprise apps to move before it enables the Activate button. Pressing the
 * button checks the current activation status and then restarts the agent, re-enables the button,
 * or starts activation on a background task. Each activation result comes back on the UI thread. A
 * failure shows a dialog whose Close and Try Again buttons come back through onDismiss. A shared
 * pending-restart preference is set before activation or restart and cleared on the other
 * outcomes.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.fragment.UserMessageFragment;
import com.solmetro.android.goodagent.ui.setup.DomainActivationFragment;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainResult;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.solmetro.mdm.android.api.Command;

import java.util.ArrayList;

public class DomainActivationFragmentController extends FragmentControllerBase implements UserMessageFragment.OnDismissListener {

    private static final String TAG = DomainActivationFragmentController.class.getSimpleName();

    /**
     * Milliseconds between forced checkins while waiting for the app info answer. The wait loop
     * starts its counter at this value, so its first pass checks in at once.
     */
    private static final int mAppInfoCmdMaximumWaitTime = 30000;
    /**
     * Sleep per pass of the wait loop. With 30000 and 3000, ten uninterrupted sleeps pass between
     * two forced checkins.
     */
    private static final int mAppInfoCmdWaitSleepInterval = 3000;
    private AsyncTask<Void, Void, Boolean> checkQueryAppInfoCmdResultTask;
    /**
     * Built in onPreExecute only when none exists yet and dismissed in onPostExecute, so a second
     * query does not stack a new dialog over a showing one.
     */
    private ProgressDialog mProgressDialog;
    private DomainActivationFragment.IViewsProvider mViewsProvider;
    private IActivity mActivity;
    private SetupStateProvider mSetupStateProvider;


    public DomainActivationFragmentController(IControllableStartupActivity activity, SetupStateProvider setupStateProvider, DomainActivationFragment.IViewsProvider viewProvider) {
        super(activity);
        mActivity = activity;
        mSetupStateProvider = setupStateProvider;
        mViewsProvider = viewProvider;        
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View contentView = mViewsProvider.getContentView(inflater, container, savedInstanceState);
        // Only the status check inside tryActivateDomain throws here, and the exception is just
        // logged as a warning.
        mViewsProvider.getActivateButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            tryActivateDomain();
                        } catch (UnsupportedDeviceException e) {
                            Log.warning(e.getMessage());
                        }
                    }
                });

        return contentView;
    }

    /**
     * Runs on every resume, so coming back to this screen repeats the whole send-and-wait cycle on
     * a premium Knox device.
     */
    @Override
    public void onResume() {
        // Only premium Knox devices query the server for domains
        if (DeviceCapabilities.getInstance(mActivity.getApplicationContext()).getDeviceInfo().isPremiumKnoxDevice) {
            queryServerForDomains();
        }
    }

    @Override
    public void onDismiss(String msgKey, String buttonText) {
        // Receives the Close and Try Again choices from the dialogs built in
        // onDomainActivationResult. Any other button text does nothing.
        if (UserMessageFragment.ButtonTag.TRY_AGAIN.is(buttonText)) {
            Log.debug("STARTUP_CORE", "user selected to try again");
            try {
                tryActivateDomain();
            } catch (UnsupportedDeviceException e) {
                Log.warning(e.getMessage());
            }
        } else if (UserMessageFragment.ButtonTag.CLOSE.is(buttonText)) {
            Log.info("STARTUP_CORE", "user selected close");
            // Close brings back the manual path: the error text and an enabled Activate button are
            // shown, and the restart hint is hidden.
            mViewsProvider.getActivationErrorText().setVisibility(View.VISIBLE);
            mViewsProvider.getActivateButton().setVisibility(View.VISIBLE);
            mViewsProvider.getActivateButton().setEnabled(true);
            mViewsProvider.getActivationRestartText().setVisibility(View.GONE);
        }
    }

    /**
     * Send QueryAppInfoCommand to server. keep checking if this command response is already received.
     * If not, send ForcedCheckin to server.
     */
    private void queryServerForDomains() {

        Log.debug("STARTUP_CORE", "");

        checkQueryAppInfoCmdResultTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mProgressDialog == null) {
                    Log.info("STARTUP_CORE", "showing query server for domains dialog");
                    mProgressDialog = new ProgressDialog(mActivity.getActivity());
                    mProgressDialog.setMessage(mActivity.getActivity().getString(R.string.query_domain_applications_dialog_text));
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.debug("STARTUP_CORE", "");

                boolean result;

                // Returns null rather than false when the answer is already stored, so
                // onPostExecute can tell this case apart from a failure and still enable the
                // button without sending any command.
                if (mSetupStateProvider.getSetupState().hasEnterpriseAppsToMove()) {
                    Log.info("STARTUP_CORE", "setupState.hasEnterpriseAppsToMove() == true, returning");
                    return null;
                }

                Log.debug("STARTUP_CORE", "setupState.hasEnterpriseAppsToMove() == false, continue");

                ArrayList<String> list_of_package_names = new ArrayList<String>();

                ArrayList<PackageInfo> installedPackages = Device.getInstance(mActivity.getActivity()).getAllInstalledPkgs();
                try {

                    AppControl appControl = AppControl.getInstance(mActivity.getActivity());

                    // Collects every installed package that AppControl does not place in the
                    // system space. These names go into the query command.
                    for (PackageInfo pi : installedPackages) {
                        if (appControl.getGoodKnoxSpaceFromPackageName(pi.packageName) != Constants.GoodKnoxSpace.SYSTEM_SPACE) {
                            list_of_package_names.add(pi.packageName);
                        }
                    }

                    // do not include this app's own package in the list
                    list_of_package_names.remove(mActivity.getApplicationContext().getPackageName());

                    // The command only goes out here. The reply arrives separately and is noticed
                    // only through the setup state flag polled below.
                    Command command = CommandExecutorUtils.getQueryAppInfoCommand(mActivity.getApplicationContext(), list_of_package_names);
                    CommandManager.getInstance().sendCommandToServer(command);

                    Log.debug("STARTUP_CORE", "QueryAppInfoCmd sent to the server");

                    // Trace: the counter starts at 30000, so the first pass forces a checkin and
                    // resets it to 0. Ten 3000 ms sleeps bring it back to 30000, and the next pass
                    // checks in again.
                    int numberMillisecondsPassedSinceForcedCheckin = mAppInfoCmdMaximumWaitTime;

                    // The only way out of the loop is the setup state flag turning true. An
                    // UnsupportedDeviceException from AppControl leaves through the catch below.
                    while (!mSetupStateProvider.getSetupState().hasEnterpriseAppsToMove()) {

                        if (numberMillisecondsPassedSinceForcedCheckin >= mAppInfoCmdMaximumWaitTime) {
                            CommandManager.getInstance().getNextCommandFromServer(mActivity.getActivity());
                            Log.debug("STARTUP_CORE", "Forced checkin sent to the server");
                            numberMillisecondsPassedSinceForcedCheckin = 0;
                        }

                        try {
                            // wait a bit
                            Thread.sleep(mAppInfoCmdWaitSleepInterval);
                            // An interrupted sleep skips this increment, so that pass does not
                            // count toward the next checkin.
                            numberMillisecondsPassedSinceForcedCheckin += mAppInfoCmdWaitSleepInterval;
                        } catch (Exception ex) {
                            Log.error("STARTUP_CORE", "Error when waiting for server response.", ex);
                        }
                    }
                } catch (UnsupportedDeviceException e) {
                    // Returning false makes onPostExecute stop after dismissing the dialog,
                    // without enabling the button.
                    Log.error("Trying to activate domain on non knox device!");
                    result = false;
                    return result;
                }

                result = true;
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Null (answer already known) and true both go on to enable the button. Only false
                // returns here, after the dialog is dismissed.
                if ((result != null) && !result) {
                    Log.warning();
                    return;
                }

                Log.debug("STARTUP_CORE", "SetAppInfoCmd stored. Proceed to activate domain.");

                // setupState.hasEnterpriseAppsToMove() is true at this point
                enableDomainActivationButton();
            }
        };

        checkQueryAppInfoCmdResultTask.execute();
    }

    private void enableDomainActivationButton() {
        mViewsProvider.getActivateButton().setVisibility(View.VISIBLE);
        mViewsProvider.getActivateButton().setVisibility(View.VISIBLE);
        mViewsProvider.getActivateButton().setEnabled(true);
    }

    /**
     * Hides and disables the button first, then branches on the stored activation status. Already
     * activated marks a pending restart and restarts the agent. A failed policy check clears the
     * flag and gives the button back. Any other status goes to background activation.
     */
    private void tryActivateDomain() throws UnsupportedDeviceException {
        Log.debug("STARTUP_CORE", "");

        mViewsProvider.getActivateButton().setEnabled(false);
        mViewsProvider.getActivateButton().setVisibility(View.GONE);
        DomainResult did = DomainControl.getInstance(mActivity.getActivity()).getGoodKnoxActivationStatus();

        if (did == DomainResult.DomainActivated) {
            Log.debug("STARTUP_CORE", "domain is already activated previously, app needs to be restarted");
            setAppRestartPrefs();
            restartApp();
        } else if (did == DomainResult.PolicyCheckFailed) {
            Log.warning("STARTUP_CORE", "failed to check domain policy");
            clearAppRestartPrefs();
            enableDomainActivationButton();
        } else {
            Log.debug("STARTUP_CORE", "domain needs to be activated");
            activateGoodDomain();
        }
    }

    /**
     * Called on the UI thread from activateGoodDomain's onPostExecute. Every failure branch shows
     * a dialog with this controller as its dismiss listener, clears the restart flag and
     * re-enables the button, so the user can retry either way.
     */
    private void onDomainActivationResult(DomainResult result) {

        switch (result) {
        case DomainActivated:
            Log.debug("STARTUP_CORE", "Good Domain Activated. Now restart Agent to finish Domain Activation");
            // setPackage limits the completion broadcast to this app's own package, and it is sent
            // before the restart begins.
            mActivity.getApplicationContext().sendBroadcast(new Intent(Constants.GOOD_KNOX_DOMAIN_ACTIVATION_COMPLETED_BROADCAST)
                    .setPackage(mActivity.getApplicationContext().getPackageName()));
            restartApp();
            break;
        case DomainNotActivated:
            Log.debug("STARTUP_CORE", "Good Domain Not Activated");
            UserMessageFragment.createInstance(this,
                                               "Activate Good Domain Result",
                                               "Good Domain Not Activated",
                                               UserMessageFragment.ButtonTag.CLOSE,
                                               UserMessageFragment.ButtonTag.TRY_AGAIN)
                               .show(mActivity.getFragmentManager(), null);
            clearAppRestartPrefs();
            enableDomainActivationButton();
            break;
        case PolicyCheckFailed:	
            Log.debug("STARTUP_CORE", "Good Domain Status Policy Check Failed");
            UserMessageFragment.createInstance(this,
                                               "Activate Good Domain Result",
                                               "Good Domain Status Policy Check Failed",
                                               UserMessageFragment.ButtonTag.CLOSE,
                                               UserMessageFragment.ButtonTag.TRY_AGAIN)
                               .show(mActivity.getFragmentManager(), null);
            clearAppRestartPrefs();
            enableDomainActivationButton();
            break;
        // Hands off to the flow controller's restart-other-apps screen instead of restarting this
        // app. The button is not re-enabled here.
        case DomainAlreadyActivated:{
            Log.debug("STARTUP_CORE", "Good Domain Already Activated");
            clearAppRestartPrefs();
            mStartupFlowController.showRestartOtherApps();
            break;
        }
        default:
            Log.debug("STARTUP_CORE", "Good Domain Unknown status");
            UserMessageFragment.createInstance(this,
                                               "Activate Good Domain Result",
                                               "Good Domain Unknown status",
                                               UserMessageFragment.ButtonTag.CLOSE,
                                               UserMessageFragment.ButtonTag.TRY_AGAIN)
                               .show(mActivity.getFragmentManager(), null);
            clearAppRestartPrefs();
            enableDomainActivationButton();
        }
    }

    /**
     * The activation call runs off the UI thread, and its result is passed to
     * onDomainActivationResult.
     */
    private void activateGoodDomain() {
        Log.debug("STARTUP_CORE", "");
        new AsyncTask<Void, Void, DomainResult>() {

            @Override
            protected DomainResult doInBackground(Void... params) {

                // mark a pending restart before activating
                setAppRestartPrefs();
                DomainResult result;
                
                // A device without Knox support is reported as PolicyCheckFailed, so the user gets
                // the policy message with Close and Try Again.
                try{
                    result = DomainControl.getInstance(mActivity.getApplicationContext()).activateGoodKnox();
                } catch(UnsupportedDeviceException e) {
                    result = DomainResult.PolicyCheckFailed;
                }

                Log.debug("STARTUP_CORE", "activateGoodKnox() result: " + result);
                return result;
            }

            @Override
            protected void onPostExecute(DomainResult result) {
                onDomainActivationResult(result);
            }
        }.execute();
    }

    /**
     * @comment - Sets the shared preference to clear restart flag
     * 
     */
    private void clearAppRestartPrefs() {
        DMPrefs.setPendingRestartPref(mActivity.getApplicationContext(), false);
    }

    /**
     * @comment - Sets the shared preference to set restart flag
     * 
     */
    private void setAppRestartPrefs() {
        // Set before the activation call and before a direct restart. Of the activation outcomes,
        // only DomainActivated leaves it true.
        DMPrefs.setPendingRestartPref(mActivity.getApplicationContext(), true);
    }

    /**
     * @comment - Triggers restart of the app via the wake-up broadcast
     * 
     */
    private void restartApp() {
        Log.debug("STARTUP_CORE", "");
        // Restart Good Agent
        final Intent intentRestart = new Intent("com.solmetro.android.goodagent.action.WAKEUP");
        // A broadcast PendingIntent for the wake-up action, with request code 0 and no flags, is
        // passed to AgentUtils.terminateApp together with true.
        final PendingIntent pIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0, intentRestart, 0);
        AgentUtils.terminateApp(mActivity.getApplicationContext(), true, pIntent);
    }
}
