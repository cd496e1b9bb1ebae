/*
 * Posts and removes an ongoing notification that does not cancel on tap; tapping it opens
 * StartupActivity in a fresh task. show and cancel use the same fixed notification id 7, so cancel
 * removes whatever show posted, and a repeated show replaces the existing notification instead of
 * adding a second one.
 */
package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;

public class EnforceGoodForKnoxNotification {
    public static void show(Context context) {
        // Any exception while building or posting is logged as a warning and swallowed, so callers
        // get no exception from a failed show.
        try {
            Log.debug("ENFORCE_G4K", "Show notification");

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(context.getString(R.string.enforce_g4k_notification_title));
            style.bigText(context.getString(R.string.enforce_g4k_notification_text));

            PendingIntent pendingIntent = getPendingIntent(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Priority 1 is NotificationCompat's high priority; ongoing with auto-cancel off keeps
            // it showing until cancel is called.
            Notification notification = builder.setPriority(1)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setStyle(style)
                    .setContentTitle(context.getString(R.string.enforce_g4k_notification_title))
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false).build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(7, notification);
        } catch (Exception e) {
            Log.warning("ENFORCE_G4K", "Couldn't show notification + " + e.getMessage());
        }
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent =new Intent(context, StartupActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; the pair replaces any existing task
        // with one rooted at StartupActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags, so repeated calls reuse an existing matching PendingIntent
        // rather than creating a distinct one.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public static void cancel(Context context) {
        Log.debug("ENFORCE_G4K", "Cancel notification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(7);
    }
}
