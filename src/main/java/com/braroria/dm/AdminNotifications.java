/*
 * Posting the device-admin activation notification is handed to DeviceAdminComponent, while
 * cancelling removes whatever notification is posted under id 6, so the posting side must use that
 * same id.
 */
package com.braroria.dm;

import android.app.NotificationManager;
import android.content.Context;

public class AdminNotifications
{
    public static void requestAdminActivation(Context context)
    {
        DeviceAdminComponent.showAdminNotification(context);
    }

    public static void cancelAdminNotification(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(6);
    }
}
