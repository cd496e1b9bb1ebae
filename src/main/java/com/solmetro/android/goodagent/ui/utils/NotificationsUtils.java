package com.solmetro.android.goodagent.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Constants;

/**
 * Posts and cancels the agent's input-method and managed-app notifications. Each kind has one id
 * from {@link Constants}, so a new one replaces the one shown before it.
 */
public class NotificationsUtils {

    /**
     * Tells the user that the keyboard in use belongs to the personal space. A tap opens the
     * input-method settings.
     */
    public static void displayInputMethodNotification(Context context) {
        Log.debug("Show input method notification");

        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setPriority(Constants.NOTIFICATION_INPUT_METHOD_PRIORITY)
                .setSmallIcon(R.drawable.logo_notification)
                .setContentTitle(context.getString(R.string.notification_input_method_title))
                .setContentText(context.getString(R.string.notification_input_method_text))
                .setOngoing(Constants.NOTIFICATION_INPUT_METHOD_ONGOING)
                .setContentIntent(pendingIntent)
                .build();
        getNotificationManager(context).notify(Constants.NOTIFICATION_INPUT_METHOD_ID, notification);
    }

    public static void cancelInputMethodNotification(Context context) {
        Log.debug("Cancel input method notification");
        getNotificationManager(context).cancel(Constants.NOTIFICATION_INPUT_METHOD_ID);
    }

    /**
     * Shows a pending managed-app install or uninstall. A tap starts contentIntent, which reopens
     * the managed-apps screen for the action. FLAG_UPDATE_CURRENT makes the extras of the latest
     * action replace those of an earlier one.
     */
    public static void showManagedAppsNotification(Context context, Intent contentIntent, String appName, boolean isInstall) {
        Log.debug("MANAGED_APPS", "Show managed apps notification for " + appName);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(isInstall ? R.string.notification_managed_app_install : R.string.notification_managed_app_uninstall, appName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setPriority(Constants.MANAGED_APPS_MSG_PRIORITY)
                .setSmallIcon(R.drawable.logo_notification)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.notification_managed_app_text))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .build();
        getNotificationManager(context).notify(Constants.MANAGED_APPS_MSG_ID, notification);
    }

    public static void hideManagedAppsNotification(Context context) {
        Log.debug("MANAGED_APPS", "Hide managed apps notification");
        getNotificationManager(context).cancel(Constants.MANAGED_APPS_MSG_ID);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
