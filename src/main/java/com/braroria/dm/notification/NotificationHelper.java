/*
 * Wraps the system NotificationManager to post notifications by id and to cancel them by that id.
 * showNotificationFromResource resolves a title string resource and then defers to
 * showNotification. showNotification builds a notification that opens MainActivity when tapped.
 * Posting again with an id already shown replaces the earlier notification rather than adding a
 * second one.
 */
package com.braroria.dm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.activity.MainActivity;

public class NotificationHelper {

    public static void showNotificationFromResource(Context context, int id, int resId, String message) {
        String title = context.getString(resId);
        showNotification(context, id, title, message);
    }

    public static void showNotification(Context context, int id, String title, String message) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MainActivity.class);

        // Request code 0 and an identical intent give every notification the same PendingIntent;
        // FLAG_IMMUTABLE stops the receiver from filling in or changing the intent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        // Priority 1 is NotificationCompat.PRIORITY_HIGH. Because the notification is ongoing, the
        // user cannot swipe it away, while auto-cancel still removes it when tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setPriority( 1)
                .setSmallIcon( R.drawable.logo_notification)
                .setContentTitle(title)
                .setContentText( message)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Pass the same id used to post; an id with nothing showing has no effect.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void postNotification(Context context, int id, Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

}
