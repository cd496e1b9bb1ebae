/*
 * Retries the network connection on a doubling timer. start sends one immediate broadcast unless
 * an alarm is already pending. Each receive starts ConnectionCheckService, then sets the next
 * alarm at twice the previous delay, capped at two hours. The delay travels as an intent extra,
 * and cancel stops the chain.
 */
package com.solmetro.android.gdagent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;

public class RetryNetworkConnectionScheduler extends BroadcastReceiver {
    private static final String EXTRA_DELAY = "RetryNetworkConnectionScheduler.DELAY";
    private static final String ACTION = "com.solmetro.android.gdagent.RetryNetworkConnectionScheduler.RUN";
    private static final int REQUEST_CODE = 789456123;
    private static final long INITIAL_ONE_MINUTE_DELAY = 60L * 1000;
    private static final long MAX_DELAY_TWO_HOURS = 2 * 60L * 60 * 1000;
    private static final long DELAY_MULTIPLIER = 2;

    /**
     * FLAG_NO_CREATE is used only to probe: PendingIntent matching ignores extras, so a pending
     * alarm with any delay counts as scheduled.
     */
    public static void start(final Context context) {
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                getIntent(0L),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            // This broadcast carries no delay extra, so the first alarm is set one minute out.
            context.sendBroadcast(getIntent(0L));
        } else {
            Log.debug("Aborting, broadcast is already scheduled");
        }
    }

    public static void cancel(final Context context) {
        // Cancels the pending alarm whatever delay it carries, since the delay extra plays no part
        // in matching.
        newPendingIntent(context, getIntent(0L)).cancel();
    }

    private static Intent getIntent(final long delay) {
        final Intent intent = new Intent(ACTION);
        // Zero adds no extra, which parseIntentForDelay reads as the one-minute start.
        if (delay != 0L) {
            intent.putExtra(EXTRA_DELAY, delay);
        }

        return intent;
    }

    private static PendingIntent newPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug();

	    startCheckConnectionAndResumeCommandManagerService(context);
        scheduleSelf(context, intent);
    }

    private void scheduleSelf(Context context, Intent intent) {
        final long delay = parseIntentForDelay(intent);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT writes the new delay extra into the single shared pending intent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, newPendingIntent(context, getIntent(delay)));
    }

    private long parseIntentForDelay(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_DELAY)) {
            return INITIAL_ONE_MINUTE_DELAY;
        }
        // Doubles the last delay: 1, 2, 4, 8, 16, 32 and 64 minutes, then 128 is capped to 120,
        // which repeats from then on.
        return Math.min(MAX_DELAY_TWO_HOURS, DELAY_MULTIPLIER * intent.getLongExtra(EXTRA_DELAY, INITIAL_ONE_MINUTE_DELAY));
    }

    private void startCheckConnectionAndResumeCommandManagerService(Context context) {
        context.startService(new Intent(context, ConnectionCheckService.class));
    }
}
