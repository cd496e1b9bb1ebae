/*
 * Routes provisioning-related intents for an activity according to the device's enrollment state.
 * Enrolled devices must first pass a boot certificate check; after that, status queries finish
 * with a result code and new provisioning requests are refused. Unenrolled devices either report
 * failure, show a dialog, start activation with credentials from the intent extras, or record
 * fallback server values for consumer provisioning. The returned int tells the caller whether the
 * intent was fully handled (4), should continue as consumer provisioning (2, or 3 for silent), or
 * was not handled (1).
 */
package com.braroria.dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.braroria.dm.platform.DeviceManager3LM;
import com.braroria.dm.notification.BootCertificateChecker;
import com.braroria.dm.notification.Notifier;
import com.braroria.rpc.provision.ProvisionResponse;

public abstract class ProvisionIntentHandler {

    /**
     * Actions recognized by handleIntentProvision; any other action only logs an error and leaves
     * the result at 1.
     */
    public final static String ACTION_INTENT_PROVISION = "com.solmetro.android.gdagent.action.INTENT_PROVISION";
    public final static String ACTION_CHECK_STATE = "com.solmetro.android.gdagent.action.CHECK_STATE";
    public final static String ACTION_SHOW_STATUS = "com.solmetro.android.gdagent.action.SHOW_STATUS";
    public final static String ACTION_INTENT_CONSUMER = "com.solmetro.android.gdagent.action.PROVISION_CONSUMER";
    public final static String ACTION_INTENT_CONSUMER_SILENT = "com.solmetro.android.gdagent.action.PROVISION_CONSUMER_SILENT";

    protected Context mContext;
    public static String TAG = ProvisionIntentHandler.class.getSimpleName();

    public ProvisionIntentHandler(Context context)
    {
        this.mContext = context;
    }

    /**
     * Single entry point; the return codes are those of handleIntentProvision.
     */
    public int process(final Activity activity, Intent intent)
    {
        return handleIntentProvision(activity, intent);
    }

    /**
     * Processes given intent, orders appropriate processing and returns result.
     * @param activity calling activity
     * @param intent intent to be processed
     * @return 1 when nothing was handled, 2 or 3 for consumer provisioning, 4 when the intent was handled
     */
    private int handleIntentProvision(final Activity activity, Intent intent)
    {
        // A missing action returns 1 before the enrollment state is read.
        if (intent.getAction() == null)
            return 1;

        // Stays 1 unless a branch handles the action, so unknown actions return 1 after logging.
        int enterKnoxRet = 1;
        DeviceManager3LM dm = DeviceManager3LM.getInstance();

        ProvisioningController controller = new ProvisioningController(activity);
        EnrollmentState deviceEnrolled = EnrollmentManager.getEnrollState(activity);
        if (deviceEnrolled == EnrollmentState.ENROLLED)
        {
            // Failing the boot certificate check ends the activity with -5 whatever the action,
            // the same code an unenrolled device gets for a state check.
            if (!BootCertificateChecker.verifyBootCertificate(activity)) {
                activity.setResult(-5);
                activity.finish();
                return 4;
            }
            
            if (intent.getAction().equals(ACTION_CHECK_STATE))
            {
                // we are already enrolled - end successfully
                activity.setResult(-1);
                activity.finish();
                enterKnoxRet = 4;
            } else if (intent.getAction().equals(ACTION_SHOW_STATUS))
            {
                ProvisioningController.finishWithMainActivity(activity);
                enterKnoxRet = 4;
            } else if (intent.getAction().equals(ACTION_INTENT_PROVISION) ||
                    intent.getAction().equals(ACTION_INTENT_CONSUMER) ||
                    intent.getAction().equals(ACTION_INTENT_CONSUMER_SILENT)) {
                // we have been provisioned already, no need to continue
                Log.debug("Provision intent received when device already provisioned");
                // Code -6 tells the caller the device is already provisioned; the activity
                // finishes without provisioning again.
                activity.setResult(-6);
                activity.finish();
                enterKnoxRet = 4;
            } else Log.error("Received intent with unknown action");
        } else {
            if (intent.getAction().equals(ACTION_CHECK_STATE))
            {
                // we are not enrolled - end failing
                activity.setResult(-5);
                activity.finish();
                enterKnoxRet = 4;
            } else if (intent.getAction().equals(ACTION_SHOW_STATUS))
            {
                // The dialog can only be closed with OK, which finishes the activity; the method
                // returns 4 while the dialog is still showing.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.show_status_error_when_not_provisioned)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                activity.finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                enterKnoxRet = 4;
            } else if (intent.getAction().equals(ACTION_INTENT_PROVISION))
            {
                // device not enrolled - restart activation with given credentials
                if (!controller.isInProgress()) {
                    String fallbackemail = intent.getStringExtra("com.braroria.user.email");
                    String server = intent.getStringExtra("com.braroria.user.serveraddr");
                    String port = intent.getStringExtra("com.braroria.user.serverport");
                    String token = intent.getStringExtra("com.braroria.user.activationcode");

                    // Email, server and activation code must be present and non-empty, but the
                    // port may be missing; serverPort then becomes null, and ProvisionDevice
                    // builds the URL from the host alone.
                    if (fallbackemail != null && server != null && token != null && fallbackemail.length() != 0 && token.length() != 0 && server.length() != 0) {
                        try {
                            // Clears the boot lock before activation; ProvisionDevice sets it
                            // again after a successful enrollment. A NoSuchMethodException is
                            // ignored.
                            dm.setBootLock(false);
                        } catch (NoSuchMethodException e) {
                            // silently fail
                        }

                        // we have provided credentials, pass them through
                        ProvisionResponse cachedResponse = controller.getCachedResponse();
                        //see the last response error and provide it to client
                        if(cachedResponse != null){
                            // An error cached from an earlier attempt is shown as a toast before
                            // retrying.
                            String message =  activity.getString(R.string.provisioning_failed_previously) + cachedResponse.errorString;
                            Notifier.getInstance().showToast(activity, message);
                        }

                        // These are static values read later; serverHost and serverPort become the
                        // defaults in ProvisionDevice.applyServerSettings.
                        DmEnvironment.fallbackAddress = fallbackemail;
                        DmEnvironment.serverHost = server;
                        DmEnvironment.serverPort = port;
                        DmEnvironment.extendedMode = token;

                        // Launched with request code 3, so the outcome comes back through the
                        // activity's result callback rather than this method.
                        activity.startActivityForResult(controller.createAdminIntent(), 3);
                    } else {
                        Log.debug("No credentials given for provisioning");
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("com.braroria.dm.IntentActivityResult.MESSAGE_KEY", activity.getString(R.string.no_credentials));
                        // Code -4, with the no_credentials message under the
                        // IntentActivityResult.MESSAGE_KEY extra.
                        activity.setResult(-4, resultIntent);
                        activity.finish();
                    }
                } else Log.debug("Provisioning in progress");

                // Reported as handled (4) even when provisioning is already in progress and the
                // intent was dropped with only a log line.
                enterKnoxRet = 4;
            } else if (intent.getAction().equals(ACTION_INTENT_CONSUMER))
            {
                // we set the fallback host and port if found
                String host = intent.getStringExtra("com.braroria.user.username");
                String port = intent.getStringExtra("com.braroria.user.password");
                // Null extras keep the existing fallback values; the extras named username and
                // password supply the host and port here.
                if (host != null) DmEnvironment.fallbackHost = host; // we set the fallback host
                if (port != null) DmEnvironment.fallbackPort = port; // and port
                // proceed
                enterKnoxRet = 2;
            } else if (intent.getAction().equals(ACTION_INTENT_CONSUMER_SILENT))
            {
                // we set the fallback host and port if found
                String host = intent.getStringExtra("com.braroria.user.username");
                String port = intent.getStringExtra("com.braroria.user.password");
                if (host != null) DmEnvironment.fallbackHost = host; // we set the fallback host
                if (port != null) DmEnvironment.fallbackPort = port; // and port

                // we set the output channels and proceed
                Notifier.getInstance().bindDispatcher(Notifier.Channel.TOAST, Notifier.Channel.NOTIFICATION);

                enterKnoxRet = 3;
            } else Log.error("Received intent with unknown action");
        }

        return enterKnoxRet;
    }
}
