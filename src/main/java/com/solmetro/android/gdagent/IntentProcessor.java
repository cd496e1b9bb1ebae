/*
 * Screens provisioning intents before the base handler sees them.
 */
package com.solmetro.android.gdagent;

import android.content.Context;
import android.content.Intent;

import android.app.Activity;
import com.braroria.dm.DmEnvironment;
import com.braroria.dm.ProvisionIntentHandler;
import com.braroria.dm.notification.Notifier;

public class IntentProcessor extends ProvisionIntentHandler {
    public IntentProcessor(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public int process(Activity activity, Intent intent) {
        // Checked before the launcher action, so a non-owner user is rejected even on a plain
        // launch; the toast is shown and the activity closed before returning 4.
        if (!DmEnvironment.isUserOwner(activity)) {
            Notifier.getInstance().showToast(activity, activity.getString(R.string.not_owner));
            activity.finish();
            return 4;
        } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // A launcher MAIN intent returns 1 without going through the base handler.
            return 1;
        }
        return super.process(activity, intent);
    }
}
