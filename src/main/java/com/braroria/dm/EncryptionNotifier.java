/*
 * Posts or removes an ongoing notification asking the user to encrypt either device data or the SD
 * card. Mode 0 uses notification id 301 and an activity intent for the system encryption screen.
 * Any other mode uses id 302 and a broadcast to VendorPlatform.EncryptSDCardReceiver carrying the
 * encryptSdKey extra. cancelEncryptionNotification chooses the id by the same rule, so it must be
 * given the same mode that was shown.
 */
package com.braroria.dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.teldelio.sentinel.android.platforms.VendorPlatform;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;

public class EncryptionNotifier {

   // encryptionMode 0 means device data encryption, any other value SD card encryption
   public static void showEncryptionNotification(Context context, int encryptionMode)
   {
       Resources mResources = context.getResources();

       Intent resultIntent;
       String title;
       String msgString = mResources.getString(R.string.encryption_required_text);
       PendingIntent pendingIntent;
       int notification_id;

       if (encryptionMode == 0)
       {
           resultIntent = new Intent("android.app.action.START_ENCRYPTION");
           resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           // Request code 0 with flags 0 returns an existing matching PendingIntent unchanged
           // instead of updating it.
           pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
           title = mResources.getString(R.string.data_encryption_required_title);
           notification_id = 301;
       }
       else
       {
           resultIntent = new Intent(context, VendorPlatform.EncryptSDCardReceiver.class);
           resultIntent.setAction("com.solmetro.android.goodagent.ENCRYPT_EXTERNAL_STORAGE");
           resultIntent.putExtra(AdministrationPreferences.encryptSdKey, true);
           pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, 0);
           title = mResources.getString(R.string.sd_encryption_required_title);
           notification_id = 302;
       }

       // Priority 1 is the high level; ongoing and not auto-cancelled means neither a tap nor a
       // swipe removes it, so only cancelEncryptionNotification does.
       Notification notification = new NotificationCompat.Builder(context.getApplicationContext())
              .setPriority(1)
              .setSmallIcon(R.drawable.logo_notification)
              .setContentTitle(title)
              .setContentText(msgString)
              .setOngoing(true)
              .setAutoCancel(false)
              .setContentIntent(pendingIntent)
              .build();

       NotificationManager notificationManager =
               (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

       // Posting again with the same id replaces the existing notification instead of adding a
       // second one.
       notificationManager.notify(notification_id, notification);

       Log.debug("Notifying user of Encrypt requirement");
   }

   /**
    * Any non-zero mode maps to 302; for example, mode 2 cancels the SD card notification.
    */
   public static void cancelEncryptionNotification(Context context, int encryptionMode) {
        int notification_id;
         NotificationManager notificationManager = (NotificationManager)
                 context.getSystemService(Context.NOTIFICATION_SERVICE);

         if (encryptionMode == 0)
         {
             notification_id = 301;
         }
         else
         {
             notification_id = 302;
         }

         notificationManager.cancel(notification_id);
   }
}
