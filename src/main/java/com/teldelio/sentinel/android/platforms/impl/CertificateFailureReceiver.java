/*
 * Reacts to the Knox certificate-failure broadcast by writing one entry to the Knox audit log. It
 * then forwards the same description as an ALERT device event to the integrity service callback.
 * Broadcasts with any other action are logged and ignored, and errors while handling are logged
 * rather than thrown.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.messages.DeviceEventMessage;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.sec.enterprise.knox.auditlog.AuditLog;

import java.io.File;

public final class CertificateFailureReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        if (!"edm.intent.certificate.action.certificate.failure".equals(intent.getAction()))
        {
            Log.warning(String.format("unknown intent ignored: %s", intent.getAction()));
            return;
        }

        try
        {
            Log.debug("certificate failure!");

            String message = intent.getStringExtra("certificate_failure_message");
            String module = intent.getStringExtra("certificate_failure_module");
            // Only a null message triggers the generic text. A message with a null module still
            // uses the format, giving for example "expired on null".
            String eventDescription =
                    (message == null
                     ? "Generic certificate failure"
                     : String.format("%s on %s", message, module));

            // The audit entry is tagged with this process's uid and the receiver's simple class
            // name. It is written before delivery, so it is recorded even when no callback is
            // registered.
            AuditLog.w(1,
                       false,
                       Process.myUid(),
                       CertificateFailureReceiver.class.getSimpleName(),
                       eventDescription);

            DeviceEventMessage msg =
                    new DeviceEventMessage(ctx,
                            DeviceEventMessage.EventType.ALERT,
                            2,
                            eventDescription);
            if (SentinelISProvider.getManager().getCallback(ctx) != null)
            {
                File file = IoUtils.writeToTempFile(msg);
                SentinelISProvider.getManager().getCallback(ctx).deliverResult
                    (
                        null,
                        "DEVICE_EVENT",
                        file);
            }
            else
            {
                Log.error("Missing integrity service command callback!");
            }
        }
        catch (Exception e)
        {
            Log.warning("error handling certificate failure", e);
        }
    }
}
