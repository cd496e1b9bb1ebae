/*
 * Acts as a single shared listener for inter-app messages. Every callback except the
 * seven-argument onReceiveMessage only logs. That method handles a launch request whose parameter
 * map has a location value that picks the screen to open. The chosen class name goes to
 * StartupActivity as the CLASS_NAME extra, and StartupActivity is the activity actually started.
 */
package com.solmetro.android.goodagent.core.icc;

import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.mam.MAMStoreLauncher;

import java.util.HashMap;

public class GDIccServiceListener implements GDServiceClientListener, GDServiceListener {

    static GDIccServiceListener _instance = null;
    private static final String SERVICE_METHOD = "launch";
    private static final String LAUNCH_PARAM_LOCATION_KEY = "location";
    private static final String LAUNCH_ACTION_APPSTORE = "appstore";
    private static final String LAUNCH_ACTION_GOODAGENT = "galaunch";
    /**
     * Creates the instance lazily; synchronized so concurrent first calls get one shared object.
     */
    public synchronized static GDIccServiceListener getInstance(){
        if (_instance == null){
            _instance = new GDIccServiceListener();
        }
        return _instance;
    }
    @Override
    public void onMessageSent(String app, String messageType, String[] value) {
        Log.debug("AppKineticsGDServiceListener.onMessageSent app ="+app);
    }

    @Override
    public void onReceivingAttachments(String fromApp, int totalAttachments, String attachmentsID) {
        Log.debug("AppKineticsGDServiceListener.onReceivingAttachments (from clientListener)");
    }

    @Override
    public void onReceivingAttachmentFile(String fromApp, String fileName, long NumOfBytes, String attachmentID) {
        Log.debug("AppKineticsGDServiceListener.onReceivingAttachmentFile (from clientListener)");
    }

    @Override
    public void onReceiveMessage(String fromApp, Object messageData, String[] attachmentData, String msgType) {
        Log.debug("AppKineticsGDServiceListener.onReceiveMessage (from clientListener)");
    }

    @Override
    public void onReceiveMessage(String fromApp, String action, String reason, String serviceMethod, Object serviceParameters, String[] attachmentData, String msgType) {
        Log.debug("AppKineticsGDServiceListener.onReceiveMessage (from serviceListener)");
        String nextActivityClassName = null;
        // Uses the application context, which is why the intent below needs NEW_TASK.
        Context ctx = GoodAgentApplication.getInstance().getApplicationContext();

        // Expects serviceParameters to be a HashMap; any other non-null type fails the cast with
        // ClassCastException.
        HashMap parameters = (HashMap) serviceParameters;
        if ((parameters != null) && (serviceMethod != null)) {
            // The method name matches case-insensitively, so "Launch" or "LAUNCH" also match; any
            // other method is ignored.
            if (serviceMethod.equalsIgnoreCase(SERVICE_METHOD)){
                // location must be present as a String; it is lowercased, though the comparisons
                // below ignore case anyway.
                String location = ((String) parameters.get(LAUNCH_PARAM_LOCATION_KEY)).toLowerCase();
                if (location.equalsIgnoreCase(LAUNCH_ACTION_APPSTORE)){
                    // Launch using MAMStoreLauncher
                    Log.debug("AppKineticsGDServiceListener Launching MAM");
                    // Registers the application object as the store callback before the store
                    // activity's class name is read.
                    MAMStoreLauncher.getInstance().setStoreCallback(GoodAgentApplication.getInstance());
                    nextActivityClassName = MAMStoreLauncher.getLaunchActivityClass().getName();

                } else if (location.equalsIgnoreCase(LAUNCH_ACTION_GOODAGENT)){
                    // Launch the Good Agent activity
                    Log.debug("AppKineticsGDServiceListener Launching Good Agent");
                    nextActivityClassName = StartupActivity.class.getName();
                }
                // Any other location leaves the class name null, and StartupActivity is still
                // started with a null CLASS_NAME extra.
                Intent intent = new Intent(ctx, StartupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CLASS_NAME", nextActivityClassName);
                ctx.startActivity(intent);
            }

        }
    }
}
