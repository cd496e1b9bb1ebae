/*
 * Launch item for one section of a hosted app. launch builds a string map holding this app's label
 * and the section, then delivers it to the target package. For this app it calls the registered
 * service listener directly or sets an activity result; for another package it sends through
 * ServiceHelper. After a handoff it finishes the launching activity. Label, icon, package and
 * section come from a SectionSpec through the LaunchItem constructor.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.R;
import com.solmetro.launcher.utils.AppLog;
import com.solmetro.launcher.utils.ServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosted sections launch items 
 */
public class LaunchSection extends LaunchItem {

    /**
     * Creates new Hosted prepareSection Item 
     * @param section, which will be used for Hosted section initialization
     */
    public LaunchSection(SectionSpec section) {
        super(section.label(), section.icon(), section.packageName(), section.section());
    }

    /**
     * Method will initialize the hosted section.
     * It will launch Hosted app and move to specific prepareSection
     * @param activity parent activity of Hosted section which is going to be initialized
     */
    @Override
    public void launch(Activity activity) {
        // A null or finishing activity means nothing is sent. Because a successful launch finishes
        // the activity below, this also blocks a second launch from the same activity.
        if (activity == null || activity.isFinishing()) {
            AppLog.log(ActionItem.class, "Failed to launch section. " +
                    "Launching context is not valid or other section is already initiated");
            return;
        }

        try {
            Map data = new HashMap();
            data.put("callerDisplayName", LauncherController.getAppName());
            // The section goes in as its string form, so every value in the map is a String.
            data.put("location", String.valueOf(section));
            
            AppLog.log(LaunchSection.class, "LAUNCHER_LIB", "launchGoodAppSection for " + packageName + " called -> section =" + section);
                     
            // Target is the calling application itself: deliver the action in-process
            if (activity.getPackageName().equals(packageName)) {
                // use GDServiceListener directrly here
                AppLog.info(LaunchSection.class, "Perform action within calling applicaiton");
                // When the target is this same app, the hosting app's listener gets the data map
                // directly under a fixed service id, version and "launch" method, with no
                // cross-app send.
                HostingApp instance = HostingApp.getInstance();
                GDServiceListener listener = instance.getServiceListener();
                if (listener != null) {
                    AppLog.info(LaunchSection.class, "Using GDServiceListener directrly.");
                    listener.onReceiveMessage(activity.getPackageName(), "com.solmetro.gdservice.launch", "1.0.0.0",
                            "launch", data, null, null);
                } else {
                    // Without a listener, the section is returned through the activity result
                    // instead. The launching intent gets an "action" extra and result code 200,
                    // which reach the caller once finish runs below.
                    AppLog.log(LaunchSection.class, "Service listener not set. Using Intent to deliver action");
                    // set result to activity
                    Intent result = activity.getIntent();
                    result.putExtra("action", section);
                    activity.setResult(200, result);
                }
            }
            else {
                GDServiceProvider provider = ServiceHelper.getProvider(packageName);
                // A null provider returns before finish, so the activity stays open and no toast
                // is shown.
                if (provider == null) {
                    AppLog.warn(LaunchSection.class, "Failed to get service provider for " + packageName);
                    return;
                }
                AppLog.log(LaunchSection.class, "Using ICC mechanism to deliver action");
                HostingApp instance = HostingApp.getInstance();
                // The hosting app's ICC listener is passed along with the provider and data for
                // the cross-app send.
                ServiceHelper.sendLaunch(packageName, data, provider, instance.getIccListener());
            }
            
            // Runs after either delivery path. When a GDServiceException is thrown, control skips
            // this line and the activity stays open.
            activity.finish();
        } catch (GDServiceException e) {
            // A service failure from either path is logged, and a short toast names this item's
            // label.
            AppLog.error(LaunchSection.class, "LAUNCHER_LIB", "Failed to launch " + packageName + " with command " + section);
            Toast.makeText(activity,
                    activity.getString(R.string.launchpad_failed_to_launch) + label + ".",
                    Toast.LENGTH_SHORT).show();
            
        }
    }
}
