/*
 * Turns Knox audit-log broadcasts into device events and records audit-log dump outcomes, but only
 * while the device is enrolled. The four size and error actions each build an ALERT
 * DeviceEventMessage and write it to a temp file. Each then hands that file to the integrity
 * service callback as a DEVICE_EVENT with a null guid. The dump-result action instead sets the
 * static AuditLogDumper.writeStatus. Any exception, including a null extras bundle, is caught and
 * logged.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.messages.DeviceEventMessage;
import com.teldelio.sentinel.android.mobileagent.audit.AuditLogDumper;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.io.File;

/**
 * Process audit log anomaly notifications and also audit log dump status
 */
public final class AuditAnomalyReceiver extends BroadcastReceiver
{
    private static final String TAG = IoUtils.tagFor(AuditAnomalyReceiver.class);

    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        try
        {
            // Checked before the action is even examined, so an unenrolled device drops every
            // audit broadcast, dump results included.
            if (!(EnrollmentState.ENROLLED == EnrollmentManager.getEnrollState(ctx)))
            {
                Log.debug("Not enrolled");
                return;
            }

            if ("mdm.intent.action.audit.log.critical.size".equals(intent.getAction()))
            {
                // Bundle.getInt returns 0 when the extra is absent, so a missing value produces
                // "Critical audit log size 0 percent has been reached".
                int thresh = intent.getExtras().getInt("mdm.intent.extra.audit.log.result");
                DeviceEventMessage evt = new DeviceEventMessage(ctx,
                        DeviceEventMessage.EventType.ALERT,
                        2,
                        String.format("Critical audit log size %d percent has been reached", thresh));

                // Without a callback the event is only logged as an error and lost; nothing is
                // kept for later delivery.
                if (SentinelISProvider.getManager().getCallback(ctx) != null)
                {
                    File file = IoUtils.writeToTempFile(evt);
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
            else if ("mdm.intent.action.audit.log.maximum.size".equals(intent.getAction()))
            {
                int thresh = intent.getExtras().getInt("mdm.intent.extra.audit.log.result");
                DeviceEventMessage evt = new DeviceEventMessage(ctx,
                        DeviceEventMessage.EventType.ALERT,
                        2,
                        String.format("Maximum audit log size %d percent has been reached", thresh));

                if (SentinelISProvider.getManager().getCallback(ctx) != null)
                {
                    File file = IoUtils.writeToTempFile(evt);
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
            else if ("mdm.intent.action.audit.log.full.size".equals(intent.getAction()))
            {
                // The full-size case reads no extra, so its message text is fixed.
                DeviceEventMessage evt = new DeviceEventMessage(ctx,
                        DeviceEventMessage.EventType.ALERT,
                        2,
                        "Full audit log size has been reached, oldest audit logs will get overwritten");

                if (SentinelISProvider.getManager().getCallback(ctx) != null)
                {
                    File file = IoUtils.writeToTempFile(evt);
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
            else if ("mdm.intent.action.audit.log.exception".equals(intent.getAction()))
            {
                // Unlike the size actions, this one is also logged at warning level before the
                // event is built.
                Log.warning(String.format("%s received",
                                          "mdm.intent.action.audit.log.exception"));

                // A null description falls back to the generic text; otherwise it is embedded
                // after "Audit log error: ".
                String exceptionDesc = intent.getExtras().getString("mdm.intent.extra.audit.log.result");
                DeviceEventMessage evt = new DeviceEventMessage(ctx,
                        DeviceEventMessage.EventType.ALERT,
                        2,
                        (exceptionDesc == null
                         ? "Generic audit log error"
                         : String.format("Audit log error: %s", exceptionDesc)));
                if (SentinelISProvider.getManager().getCallback(ctx) != null)
                {
                    File file = IoUtils.writeToTempFile(evt);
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
            else if ("mdm.intent.action.dump.audit.log.result".equals(intent.getAction()))
            {
                // A missing result also reads as 0 and so counts as success. 0 maps to
                // Integer.MAX_VALUE and -2000 to Integer.MIN_VALUE; any other code leaves
                // writeStatus as it was.
                int resultInt = intent.getExtras().getInt("mdm.intent.extra.audit.log.result");
                if (resultInt == 0)
                {
                    Log.debug("AuditLog.ERROR_NONE (SUCCESS)");
                    AuditLogDumper.writeStatus = Integer.MAX_VALUE;
                }
                else if (resultInt == -2000)
                {
                    Log.debug("AuditLog.ERROR_UNKNOWN (FAIL)");
                    AuditLogDumper.writeStatus = Integer.MIN_VALUE;
                }
            }
            else
            {
                Log.warning("unknown audit log intent ignored");
            }
        }
        catch (Exception e)
        {
            Log.warning("error handling audit anomaly", e);
        }
    }
}
