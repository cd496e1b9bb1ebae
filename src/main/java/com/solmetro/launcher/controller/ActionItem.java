package com.solmetro.launcher.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.solmetro.launcher.R;
import com.solmetro.launcher.utils.AppLog;

/**
 * Launch pad item of a whole application: opens the application's launcher activity.
 */
public class ActionItem extends LaunchItem {

    public ActionItem(AppEntry entry) {
        super(entry.label(), entry.icon(), entry.packageName(), "");
    }

    @Override
    public void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            AppLog.log(ActionItem.class, "Failed to launch " + packageName + ". Launching context is not valid");
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AppLog.warn(ActionItem.class, "No launch intent for " + packageName);
            Toast.makeText(activity, activity.getString(R.string.launchpad_failed_to_launch) + label + ".",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
