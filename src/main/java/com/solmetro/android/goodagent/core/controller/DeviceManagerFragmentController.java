/*
 * Drives device-management enrollment during startup. When its view is created it starts a
 * Handler-based poll that shows a blocking progress dialog and checks every five seconds whether
 * an enrollment key has arrived. After sixty seconds it asks the user to wait again or restart.
 * Once credentials exist, it clears stored DM command results and builds a provision intent. The
 * values come from launch-intent extras when EXTRA_SKIP_GD_ACTIVATION is true, and from the
 * application's MDM provider listener otherwise. The static startProvisioning validates them,
 * copies them into DmEnvironment and reports success or failure to the startup flow controller.
 * Other static helpers start and stop the command manager and undo provisioning. Pausing the
 * fragment restarts the app.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.gdagent.NetworkConnectivityChangeReceiver;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.DmEnvironment;
import com.braroria.dm.ProvisionCallback;
import com.braroria.dm.ProvisioningController;
import com.braroria.dm.dcs.AppSharedState;
import com.braroria.dm.dcs.BootCompletedReceiver;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.notification.Notifier;
import com.braroria.dm.platform.DeviceManager3LM;
import com.braroria.rpc.provision.ProvisionResponse;

import java.util.Timer;

public class DeviceManagerFragmentController extends FragmentControllerBase {
    /**
     * Intent extra keys shared by the launch intent that isCLProvisioning reads and the provision
     * intent that startAuthentication builds and startProvisioning reads.
     */
    public static final String EXTRA_SKIP_GD_ACTIVATION = "com.braroria.user.skipgd";
    public static final String EXTRA_EMAIL = "com.braroria.user.email";
    public static final String EXTRA_SERVER_ADDR = "com.braroria.user.serveraddr";
    public static final String EXTRA_SERVER_PORT = "com.braroria.user.serverport";
    public static final String EXTRA_ACTIVATION_CODE = "com.braroria.user.activationcode";

    /**
     * With a 60-second timeout, this gives about a dozen checks: one right away, then one every 5
     * seconds until the timeout message fires.
     */
    private static final int MDM_CREDENTIALS_POLL_INTERVAL_MS = 5 * 1000; // 5 seconds
    private static final int MDM_CREDENTIALS_POLL_MAX_TIMEOUT_MS = 60 * 1000; // 60 seconds
    /**
     * Message what codes handled by mHandler: one is the repeating poll, the other is the one-shot
     * timeout.
     */
    private static final int MSG_CHECK_ENROLLMENT_KEY = 100;
    private static final int MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT = 200;


    private IViewsProviderBase mViewsProvider;

    /**
     * Created in onCreateView and handed to startProvisioning by startAuthentication, so
     * authentication can only start after the view has been created.
     */
    private ProvisioningController mProvisionHelper;
    private View mContentView;
    private Timer mTimer;
    /**
     * Built lazily by showProgressDialog. It is set to null once credentials arrive, so any later
     * poll builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    public DeviceManagerFragmentController(IControllableStartupActivity activityInterface, IViewsProviderBase viewsProvider) {
        super(activityInterface);
        mViewsProvider = viewsProvider;
    }

    /**
     * Starts the command manager singleton, then schedules a ping through DMIncommingCommReceiver.
     * tearDownCommandThread is the matching stop.
     */
    public static void startCommandThread(Context context) {
        Log.debug("STARTUP_CORE", "");

        CommandManager.getInstance().start();
        DMIncommingCommReceiver.schedulePing(context);
    }

    /**
     * Undoes provisioning in this order: stop the command manager, reset the boot keystore, then
     * return both receivers to the enabled state declared in the manifest. DONT_KILL_APP keeps the
     * running process alive while the component state changes.
     */
    public static void unprovision(Context ctx) {
        Log.debug("STARTUP_CORE", "Signalling to unprovision...");

        tearDownCommandThread(ctx);
        // Delete the keystore
        BootKeyStore.getInstance(ctx).resetKeyStore();
        Log.debug("STARTUP_CORE", "Deleted keystore");

        // Reset the network connectivity change receiver to its default enabled state
        PackageManager packageManager = ctx.getPackageManager();
        ComponentName networkconnectivitychangeName = new ComponentName(ctx, NetworkConnectivityChangeReceiver.class);
        packageManager.setComponentEnabledSetting(networkconnectivitychangeName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);

        // Reset the boot receiver to its default enabled state
        ComponentName bootReceiverComponentName = new ComponentName(ctx, BootCompletedReceiver.class);
        packageManager.setComponentEnabledSetting(bootReceiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /**
     * Picks the DM package name for this process's uid. If exactly one package shares the uid,
     * that package is used. If several share it, the first whose name starts with the default
     * prefix is used. A null array, or several packages with no match, leaves the default.
     */
    public static String getDmPackageName(Context ctx) {
        String dmPackage = "com.braroria.dm"; //default value

        int uid = android.os.Process.myUid();
        String[] packages = ctx.getPackageManager().getPackagesForUid(uid);
        // An empty array also enters this branch, because its length is not 1. The loop then finds
        // nothing and the default is kept.
        if ((packages != null) && (packages.length != 1)) {//Check if we have multiple packages with same UID
            for (String pkg : packages) {
                if (pkg.startsWith("com.braroria.dm")) {
                    dmPackage = pkg;
                    break; // Exit loop and keep the matching package
                }
            }
        } else if ((packages != null) && (packages.length == 1)) {
            dmPackage = packages[0]; // only one package with this UID
        }
        return dmPackage;
    }

    /**
     * performs DM provisioning
     *
     * @param i intent with credentials
     */
    public static void startProvisioning(Intent i, ProvisioningController helper, final Activity activity, final IStartupFlowController startupFlowController) {
        Log.debug("STARTUP_CORE", "");

        String fallbackAddress = i.getStringExtra(EXTRA_EMAIL);
        String serverHost = i.getStringExtra(EXTRA_SERVER_ADDR);
        String serverPort = i.getStringExtra(EXTRA_SERVER_PORT);
        String extendedMode = i.getStringExtra(EXTRA_ACTIVATION_CODE);

        // Email, server address and activation code must each be non-null and non-empty. The port
        // is not checked, so a null or empty port still passes.
        if ((fallbackAddress == null) || (serverHost == null) || (extendedMode == null)
                || (fallbackAddress.length() == 0) || (extendedMode.length() == 0) || (serverHost.length() == 0)
                ) {
            Log.debug("STARTUP_CORE", "No credentials given for provisioning");

            // Reported as a failure with code -4, as ProvisionIntentHandler answers the same case.
            ProvisionResponse noCredentials = new ProvisionResponse(-4);
            noCredentials.errorString = activity.getString(R.string.no_credentials);
            startupFlowController.onProvisioningFail(noCredentials, -4);
            return;
        }

        // Clears the boot lock before provisioning. A NoSuchMethodException from that call is
        // swallowed, so provisioning goes on.
        try {
            DeviceManager3LM.getInstance().setBootLock(false);
        } catch (NoSuchMethodException ex) {
            // ignored
        }

        // A cached response from an earlier attempt is shown as a toast: the localized prefix
        // followed by that response's error string. Provisioning still proceeds.
        ProvisionResponse fpr = helper.getCachedResponse();
        if (fpr != null) {
            String msg = activity.getString(R.string.provisioning_failed_previously) + fpr.errorString;
            Notifier.getInstance().showToast(activity, msg);
        }

        // The values are stored in DmEnvironment's static fields before provisioning, and
        // provision is then called with the stored address and code.
        DmEnvironment.fallbackAddress = fallbackAddress;
        DmEnvironment.serverHost = serverHost;
        DmEnvironment.serverPort = serverPort;
        DmEnvironment.extendedMode = extendedMode;

        // The outcome reaches the startup flow controller only through this callback:
        // onProvisioningSuccess on success, or onProvisioningFail with the response and result
        // code on failure.
        helper.provision(DmEnvironment.fallbackAddress, DmEnvironment.extendedMode, new ProvisionCallback() {
            @Override
            public void onSuccess() {
                Log.debug("STARTUP_CORE", "Provisioning successful");

                startupFlowController.onProvisioningSuccess();
            }

            @Override
            public void onFail(ProvisionResponse fpr, int resultCode) {
                Log.warning("STARTUP_CORE", "Provisioning FAILED: " + resultCode);
                startupFlowController.onProvisioningFail(fpr, resultCode);
            }
        });
    }

    /**
     * Synchronized on the class, so concurrent unprovision calls stop the command manager one at a
     * time.
     */
    private static synchronized void tearDownCommandThread(Context context) {
        Log.debug("STARTUP_CORE", "Tearing down Command Manager");
        CommandManager cmdMgr = CommandManager.getInstance();
        cmdMgr.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is bound to the hosting activity and is rebuilt each time the view is
        // created.
        mProvisionHelper = new ProvisioningController(mActivity.getActivity());

        mContentView = mViewsProvider.getContentView(inflater, container, savedInstanceState);

        // Polling starts as soon as the view is created, before it is shown.
        showMdmCredentialsWaitDialog();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the timer and dismisses any wait dialog once the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any pause of this screen, including going to the background, restarts the app through
        // AgentUtils.
        AgentUtils.restartApp(mActivity.getActivity(), false);
    }

    /*
     * CL handlers
     */

    private boolean isCLProvisioning() {
        // "CL" mode is on only when the launch intent carries the skip flag set to true; a missing
        // extra counts as false.
        return mActivity.getActivity().getIntent().getBooleanExtra(EXTRA_SKIP_GD_ACTIVATION, false);
    }

    private String getMDMServerPort() {
        if (isCLProvisioning()) {
            return mActivity.getActivity().getIntent().getStringExtra(EXTRA_SERVER_PORT);
        }
        // Outside CL mode the port is an empty string. This still passes startProvisioning, which
        // does not validate the port.
        return "";
    }

    private String getMDMServerAddr() {
        if (isCLProvisioning()) {
            return mActivity.getActivity().getIntent().getStringExtra(EXTRA_SERVER_ADDR);
        }
        // The application context must be an AppSharedState for this cast to succeed; the same
        // holds for the activation code and email getters.
        return ((AppSharedState) mActivity.getApplicationContext()).getMDMProviderListener().getServerURL();
    }

    private String getMDMActivationCode() {
        if (isCLProvisioning()) {
            return mActivity.getActivity().getIntent().getStringExtra(EXTRA_ACTIVATION_CODE);
        }
        return ((AppSharedState) mActivity.getApplicationContext()).getMDMProviderListener().getEnrollmentKey();
    }

    private String getMDMEmail() {
        if (isCLProvisioning()) {
            return mActivity.getActivity().getIntent().getStringExtra(EXTRA_EMAIL);
        }
        return ((AppSharedState) mActivity.getApplicationContext()).getMDMProviderListener().getEmail();
    }

    /**
     * shows progress dialog until MDM credentials arrive
     */
    private void showMdmCredentialsWaitDialog() {
        Log.info("STARTUP_CORE", "");

        // Clearing both pending messages first means a restart from the wait-more dialog does not
        // double up polls or timeouts; each call begins a full new 60-second window.
        mHandler.removeMessages(MSG_CHECK_ENROLLMENT_KEY);
        mHandler.removeMessages(MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT);

        // The first check runs right away, on the next pass of the handler's message loop.
        mHandler.sendEmptyMessage(MSG_CHECK_ENROLLMENT_KEY);

        // The timeout is queued once per wait cycle. When it fires, polling stops.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT, MDM_CREDENTIALS_POLL_MAX_TIMEOUT_MS);
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates this controller, so
     * every message runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_ENROLLMENT_KEY:
                    Log.debug("STARTUP_CORE", "handling message MSG_CHECK_ENROLLMENT_KEY");

                    // Called on every poll. It reuses the existing dialog and only shows it if it
                    // is not already showing.
                    showProgressDialog();

                    // check for enrollment key
                    boolean enrollmentKeySet = ((AppSharedState) mActivity.getApplicationContext()).getMDMProviderListener().isEnrollmentKeySet();
                    if (enrollmentKeySet) {
                        Log.debug("STARTUP_CORE", "MDM credentials available - starting authentication");

                        try {
                            // now MDM credentials are available, stopping wait dialog and going further
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;

                                mHandler.removeMessages(MSG_CHECK_ENROLLMENT_KEY);
                                mHandler.removeMessages(MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT);
                            }

                            // deleting all old DM commands
                            DMCommandStorageUtils.getInstance(mActivity.getApplicationContext()).removeAllResults();

                            // If anything in this block throws, the exception is only logged, and
                            // no new poll is queued in that case.
                            startAuthentication();

                        } catch (Exception ex) {
                            Log.warning("STARTUP_CORE", "Error while processing MSG_CHECK_ENROLLMENT_KEY", ex);
                        }

                    } else {
                        Log.debug("STARTUP_CORE", "MDM credentials NOT available - still waiting");
                        // enrollment key is still not available - repeat the process..
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ENROLLMENT_KEY, MDM_CREDENTIALS_POLL_INTERVAL_MS);
                    }

                    break;

                case MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT:
                    Log.debug("STARTUP_CORE", "handling message MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT");

                    // Stops polling, so the wait-more dialog is the only thing on screen until the
                    // user chooses.
                    mHandler.removeMessages(MSG_CHECK_ENROLLMENT_KEY);

                    // timeout reached and still no MDM credentials - asking for further action
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showWaitMoreDialog();

                    } catch (Exception ex) {
                        Log.warning("STARTUP_CORE", "Error while processing MSG_CHECK_ENROLLMENT_KEY_MAX_TIMEOUT", ex);
                    }

                    break;
            }
        }

        private void showProgressDialog() {
            // The dialog cannot be cancelled by touch or by the back key, so only this code
            // dismisses it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity.getActivity());
                mProgressDialog.setMessage(mActivity.getActivity().getString(R.string.login_wait_for_mdm_credentials));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }

            if (!mProgressDialog.isShowing()) {
                Log.info("STARTUP_CORE", "showing wait/progress dialog");
                mProgressDialog.show();
            }
        }

        private void showWaitMoreDialog() {
            Log.info("STARTUP_CORE", "showing wait more dialog");

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            // A non-cancellable choice. The negative button restarts the app. The positive button
            // starts a new wait cycle with its own 60-second timeout.
            new AlertDialog.Builder(mActivity.getActivity())
                    .setTitle(R.string.login_wait_more_for_mdm_credentials_title)
                    .setMessage(R.string.login_wait_more_for_mdm_credentials_message)

                    .setNegativeButton(R.string.login_wait_more_for_mdm_credentials_negative_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Log.info("STARTUP_CORE", "User decided to close GA after MDM activation timeout");

                            // close GA program
                            AgentUtils.restartApp(mActivity.getApplicationContext(), false);
                        }
                    })

                    .setPositiveButton(R.string.login_wait_more_for_mdm_credentials_positive_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Log.info("STARTUP_CORE", "User decided to wait more after MDM activation timeout");

                            // show wait/progress bar again
                            showMdmCredentialsWaitDialog();
                        }
                    })

                    .setCancelable(false)
                    .create()
                    .show();
        }
    };

    private void startAuthentication() {
        Log.info("STARTUP_CORE", "");

        // Carries the credentials as the same extras that startProvisioning reads, whichever
        // source they came from.
        Intent i = new Intent("com.solmetro.android.gdagent.action.INTENT_PROVISION");

        i.putExtra(EXTRA_EMAIL, getMDMEmail());
        i.putExtra(EXTRA_SERVER_ADDR, getMDMServerAddr());
        i.putExtra(EXTRA_SERVER_PORT, getMDMServerPort());
        i.putExtra(EXTRA_ACTIVATION_CODE, getMDMActivationCode());

        // mStartupFlowController comes from the base class and receives the final success or
        // failure.
        DeviceManagerFragmentController.startProvisioning(i, mProvisionHelper, mActivity.getActivity(), mStartupFlowController);
    }
}
