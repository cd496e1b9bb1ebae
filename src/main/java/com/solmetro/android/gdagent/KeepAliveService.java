/*
 * Foreground service that keeps the agent process running by showing an ongoing notification,
 * which opens StartupActivity when tapped. It cannot be bound, and each start command posts the
 * same notification again under one fixed id.
 */
package com.solmetro.android.gdagent;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;

/**
 * Keeps the agent running as a foreground service.
 */
public class KeepAliveService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes binding fail; the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.info("KEEP_ALIVE_NOTIFICATION", "");
        // Each start reuses id 8, so repeated starts replace the existing notification rather than
        // adding new ones.
        startForeground(8, getNotification(this));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the notification shown while the service runs in the foreground.
     *
     * @return the notification to be shown.
     */
    private Notification getNotification(Context context) {
        Log.debug("KEEP_ALIVE_NOTIFICATION", "");
        try {
            PendingIntent pendingIntent = getPendingIntent(context);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContentTitle(context.getString(R.string.notification_protected_msg))
                    .setContentText(context.getString(R.string.notification_protected_status))
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .build();
            return notification;

        } catch (Exception e) {
            Log.warning("KEEP_ALIVE_NOTIFICATION", "Couldn't create notification + " + e.getMessage());
            // Any build failure leaves as an unchecked exception carrying only the original
            // message, so onStartCommand fails instead of running without a notification.
            throw new UnsupportedOperationException(e.getMessage());
        }
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent goAgentIntent = new Intent(context, StartupActivity.class);
        // Together with NEW_TASK, tapping the notification clears any existing task and starts
        // StartupActivity as the root of a new one.
        goAgentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        goAgentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(
                context,
                0,
                goAgentIntent,
                0
        );
    }
}
