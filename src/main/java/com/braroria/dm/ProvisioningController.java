/*
 * Runs device enrollment for an activity. provision claims the IN_PROGRESS state under stateLock,
 * shows a progress dialog, and starts a thread that enrolls through ProvisionDevice; that thread
 * ends the state at SUCCESS or FAILED and reports through a ProvisionCallback. Once this
 * controller reaches SUCCESS, later calls only repeat reportSuccess, and a call made while
 * IN_PROGRESS interrupts the running thread and starts over. reportSuccess marks the enrollment
 * ENROLLED and starts certificate loading and command polling. A failed enrollment response is
 * cached statically, and the callback receives -3 or -5.
 */
package com.braroria.dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.DeviceManagerFragmentController;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.activity.MainActivity;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.braroria.rpc.provision.ActivationType;
import com.braroria.rpc.provision.ProvisionResponse;

import retrofit.RetrofitError;

public class ProvisioningController
{
    /**
     * Static, so it outlives this controller: it holds the last failed response and is null after
     * a success.
     */
    private static ProvisionResponse cachedResponse = null;

    /**
     * Static and shared, so a controller in IN_PROGRESS interrupts the most recently started
     * thread, even if another controller started it.
     */
    private static Thread provisioningThread;

    /**
     * Written by the worker thread under stateLock and read on the UI thread by reportFailure and
     * notifyFail; showErrorDialog sets it back to null.
     */
    private ProvisionResponse response;

    private final Activity activity;

    private Object stateLock = new Object();

    private ProvisionState state = ProvisionState.NOT_STARTED;

    private ProgressDialog progressDialog = null;
    private AlertDialog errorDialog = null;

    private enum ProvisionState
    {
        NOT_STARTED, IN_PROGRESS, SUCCESS, FAILED
    };

    public ProvisioningController(final Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs the OTA step first, then brings MainActivity to the top with CLEAR_TOP, and finishes
     * the calling activity even if MainActivity cannot be started.
     */
    public static void finishWithMainActivity(Activity activity)
    {
        DeviceManagerOta o = new DeviceManagerOta(activity);
        o.performOta();

        final Intent dockIntent = new Intent(activity, MainActivity.class);
        dockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try
        {
            activity.startActivity(dockIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            Log.warning("Can't find MainActivity", ex);
        }

        activity.finish();
    }

    public void provision(String userName, String userPassword, ProvisionCallback provisioningCallable)
    {
        startProvisioning(userName, userPassword, provisioningCallable);
    }

    public ProvisionResponse getCachedResponse()
    {
        return cachedResponse;
    }

    public boolean isInProgress()
    {
        synchronized (stateLock)
        {
            return state == ProvisionState.IN_PROGRESS;
        }
    }

    /**
     * Builds the system request to activate DeviceAdminComponent's receiver as device admin, with
     * an explanation string; the caller must start it.
     */
    public Intent createAdminIntent()
    {
        Intent adminIntent = new Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

        adminIntent.putExtra(

            android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN,

            new ComponentName(activity, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class)
            );

        adminIntent.putExtra(

            android.app.admin.DevicePolicyManager.EXTRA_ADD_EXPLANATION,

            activity.getString(R.string.login_enable_admin_extra));

        adminIntent.addFlags(

            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        adminIntent.addFlags(

            Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return adminIntent;
    }

    private void startProvisioning(final String userName, final String p,
                                   final ProvisionCallback callback)
    {
        synchronized (stateLock)
        {
            // The running attempt is not waited for: its thread is interrupted and state is
            // overwritten below, and at each checkpoint the old thread sees isInterrupted and
            // returns without changing state.
            if (state == ProvisionState.IN_PROGRESS)
            {
                Log.debug("STARTUP_CORE", "Provisioning already in progress - forcing retry");

                if (provisioningThread != null)
                {
                    provisioningThread.interrupt();
                }
            }

            // No thread is started; the callback is told success again, and reportSuccess re-runs
            // its enrollment-state update and thread starts while stateLock is held.
            if (state == ProvisionState.SUCCESS)
            {
                Log.debug("STARTUP_CORE", "Provisioning already completed");
                reportSuccess(callback);

                return;
            }

            // Checking and setting state in one locked step makes any later call see IN_PROGRESS.
            state = ProvisionState.IN_PROGRESS;
        }

        // For a non-owner no progress dialog appears. showErrorDialog clears response before
        // reportFailure runs, so the callback gets a null response and reason -5.
        if (!DmEnvironment.isUserOwner(activity))
        {
            synchronized (stateLock)
            {
                state = ProvisionState.FAILED;
            }

            response = new ProvisionResponse();
            response.errorString = activity.getString(R.string.not_owner);

            showErrorDialog();

            reportFailure(callback);

            return;
        }

        showProgress();

        // Cleared so a response from an earlier attempt cannot be reported as this attempt's
        // result.
        response = null;

        provisioningThread = new Thread()
        {
            public void run()
            {
                try
                {
                    // Authenticate
                    ProvisionDevice provisioner = new ProvisionDevice(activity, userName, p);

                    if (isInterrupted())
                    {
                        return; // NOTE: is there a way to safely kill thread?
                    }

                    try
                    {
                        // A RetrofitError leaves response null, which the next block treats as
                        // failure; any other exception goes to the outer catch.
                        ProvisionResponse enrolled = provisioner.enroll(2);
                        synchronized (stateLock)
                        {
                            // Checking inside the lock keeps an interrupted attempt from storing
                            // its result after a newer attempt has started.
                            if (isInterrupted())
                            {
                                return; // NOTE: is there a way to safely kill thread?
                            }
                            response = enrolled;
                        }
                    }
                    catch (RetrofitError ex)
                    {
                        Log.error("STARTUP_CORE", "Failed to authenticate user: " + ex.getMessage());
                    }

                    synchronized (stateLock)
                    {
                        if (isInterrupted())
                        {
                            return; // NOTE: is there a way to safely kill thread?
                        }
                        // Success needs responseCode 0; for example, a null response after a
                        // RetrofitError, or code -4, takes the failure branch.
                        if (response != null &&
                                response.responseCode == 0)
                        {
                            cachedResponse = null;
                            // The state checks keep the same outcome from being reported twice.
                            if (state != ProvisionState.SUCCESS)
                            {
                                state = ProvisionState.SUCCESS;
                                reportSuccess(callback);
                            }
                        }
                        else
                        {
                            // Kept so the next attempt can show why this one failed.
                            cachedResponse = response;
                            if (state != ProvisionState.FAILED)
                            {
                                state = ProvisionState.FAILED;
                                reportFailure(callback);
                            }
                        }
                    }

                    if (isInterrupted())
                    {
                        return; // NOTE: is there a way to safely kill thread?
                    }

                    // Posted after the result callbacks, so on the UI thread the callback runs
                    // before the progress dialog is dismissed.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismissProgress();
                        }
                    });
                }
                catch (Exception e)
                {
                    Log.warning("STARTUP_CORE", "Exception in provisioning thread: " + e.getMessage());

                    // Reports failure without checking state. The finally block then sets FAILED
                    // unless SUCCESS was already reached or the thread was interrupted.
                    reportFailure(callback);

                    if (!isInterrupted())
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgress();
                            }
                        });
                    }
                }
                finally
                {
                    // Ensures state never stays IN_PROGRESS after the thread ends. An interrupted
                    // thread leaves state to the attempt that replaced it.
                    synchronized (stateLock)
                    {
                        if (!isInterrupted() && state != ProvisionState.SUCCESS)
                        {
                            state = ProvisionState.FAILED;
                        }

                    }
                }
            }
        };

        provisioningThread.start();
    }

    /**
     * Only a dialog that is still showing is dismissed; an IllegalArgumentException, such as when
     * its window is already gone, is logged rather than thrown.
     */
    private void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
            }
            catch (IllegalArgumentException ex)
            {
                Log.warning("Couldn't hide progress dialog: " + ex.getMessage());
            }
        }
    }

    /**
     * Creating and showing a dialog needs the UI thread, so provision must be called from it.
     */
    private void showProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            // The previous dialog is dismissed before a new one replaces it.
            dismissProgress();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.login_authenticate_status));
        // With cancelling and outside touches off, only dismissProgress can remove the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        try
        {
            progressDialog.show();
        }
        catch (IllegalArgumentException ex)
        {
            Log.warning("Couldn't show progress dialog: " + ex.getMessage());
        }
    }

    /**
     * The runnable reads response when it runs, not when it is posted. responseCode -4 maps to
     * reason -3, and any other code, or a null response, maps to -5.
     */
    private void reportFailure(final ProvisionCallback provisioningCallable)
    {
        if (response != null)
            Log.debug(response.errorString);

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent data = new Intent();
                data.putExtra("com.braroria.dm.IntentActivityResult.MESSAGE_KEY",
                    response != null ? response.errorString : null);

                // a missing response is reported like any other failure
                int responseCode = (response != null) ? response.responseCode : 0;

                switch (responseCode)
                {
                case -4:
                {
                    notifyFail(provisioningCallable, -3);
                    break;
                }
                default:
                {
                    notifyFail(provisioningCallable, -5);
                    break;
                }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, sometimes with stateLock held: the enrollment update and thread
     * starts happen there, and only onSuccess is posted to the UI thread.
     */
    private void reportSuccess(final ProvisionCallback provisioningCallable)
    {
        // Update state to ENROLLED
        EnrollmentManager.setEnrollState(activity.getApplicationContext(), EnrollmentState.ENROLLED,
            activity.getString(R.string.state_enrolled_description));

        new CertificateLoaderThread(activity, ActivationType.DEVICE_ACTIVATION).start();

        // (Re)start polling thread
        DeviceManagerFragmentController.startCommandThread(activity);

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (provisioningCallable != null)
                    provisioningCallable.onSuccess();
            }
        });
    }

    /**
     * The callback receives the current response, which may be null, along with the mapped reason.
     */
    private void notifyFail(final ProvisionCallback provisioningCallable, final int reason)
    {
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (provisioningCallable != null)
                    provisioningCallable.onFail(response, reason);

            }
        });
    }

    /**
     * Must run on the UI thread, and response must be non-null when it is called; the OK button
     * only closes the dialog.
     */
    private void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(activity.getString(R.string.login_error_prefix) + " " + response.errorString)
            .setCancelable(false).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });

        errorDialog = builder.create();
        errorDialog.show();
        // After this, reportFailure and notifyFail see no response, so its error text is not
        // passed to the callback.
        response = null;
    }
}
