package com.teldelio.sentinel.android.mobileagent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Listens for event that trigger a check for if the user has set a sufficiently strong password.
 */
public class DevicePasswordChangeReceiver extends BroadcastReceiver {
    /**
     * Action for the internal intent dispatched to trigger the check.
     */
    private static final String ACTION_RUN = "com.teldelio.sentinel.android.mobileagent.DevicePasswordChangeReceiver.RUN"; //$NON-NLS-1$

    /**
     * Receivers are created fresh per broadcast, so this holds no state between checks. The delay
     * travels in the intent extra instead.
     */
    private PasswordCheckDelay delayCalculator = new PasswordCheckDelay();

    /**
     * Schedule a check for the password. Will start a check right away
     * unless one is already scheduled.
     *
     * @param context
     *            the context
     */
    public static void scheduleCheck(final Context context) {
        final Intent intent = new Intent(ACTION_RUN);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching ignores
        // extras, so an alarm set by scheduleNextCheck counts as scheduled. The first check is
        // broadcast directly, not via the alarm.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            context.sendBroadcast(intent); // This will kick off the first run
        } else {
            Log.debug("Aborting, broadcast is already scheduled");
        }
    }

    /**
     * Cancel any scheduled check of the password.
     *
     * @param context
     *            the context
     */
    public static void cancelCheck(final Context context) {
        // The same action and request code 0 match the alarm's PendingIntent whatever its extras.
        getCheckIntent(context, new Intent(ACTION_RUN)).cancel();
    }

    /**
     * Generate a PendingIntent for checking the password.
     *
     * @param context
     *            the context to be triggered from
     * @param intent the intent to use
     * @return a PendingIntent to be dispatched once later through
     *     {@link AlarmManager#set(int, long, PendingIntent)}
     */
    private static PendingIntent getCheckIntent(final Context context, final Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so the alarm
        // delivers the latest delay.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.debug();
        // Prompt the user to set a new password while the current one is
        // insufficient, and schedule the next check.
        final DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the password is sufficient nothing is rescheduled. The chain then stops until
        // scheduleCheck is called again.
        if (!dpm.isActivePasswordSufficient()) {
            final Intent newPasswordIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            // NEW_TASK is needed to start an activity from a receiver context. SINGLE_TOP and
            // REORDER_TO_FRONT bring back an existing password screen instead of stacking another.
            context.startActivity(newPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            scheduleNextCheck(context, intent);
        } else {
            cancelCheck(context);
        }
    }

    /**
     * Schedule a check for the password. Typically you would use
     * scheduleCheck which will schedule an initial check right away.
     *
     * @param context
     *            the context
     */
    public void scheduleNextCheck(final Context context, final Intent intent) {
        // Derived from the incoming intent. A first run with no delay extra waits 20 minutes.
        final int checkFrequency = delayCalculator.computeDelay(intent);
        final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final Intent newIntent = new Intent(ACTION_RUN);
        // This key must match the one PasswordCheckDelay reads.
        newIntent.putExtra("AggressivePasswordChangeReceiver.DELAY", checkFrequency); // Remember the delay relative to the next invocation.
        final PendingIntent nextIntent = getCheckIntent(context, newIntent);
        // Wall-clock alarm that wakes the device. Changing the device clock shifts when it fires.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkFrequency, nextIntent);
        Log.debug("Scheduling next check with delay: " + checkFrequency/1000 + "s");
    }
}
