/*
 * Handles the Knox attestation result broadcast on an enrolled device. It logs the outcome, passes
 * success and the full intent on to the attestation service connection, and releases an optional
 * latch so a waiting thread can continue. Any exception while handling is logged rather than
 * thrown.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.util.concurrent.CountDownLatch;

/*
 * Process attestation result broadcasts.
 */
public final class AttestationResultReceiver extends BroadcastReceiver
{
    /**
     * When set, counted down once per broadcast with the right action, whatever the outcome.
     * Broadcasts with the wrong action return before the try and leave it untouched.
     */
    private CountDownLatch doneLatch;
    private AttestationServiceConnection callback;

    @Override
    public void onReceive(final Context ctx, final Intent intent)
    {
        if (!"com.sec.enterprise.knox.intent.action.KNOX_ATTESTATION_RESULT".equals(intent.getAction()))
        {
            Log.warning("unknown action intent ignored");
            return;
        }

        try
        {
            if (!(EnrollmentState.ENROLLED == EnrollmentManager.getEnrollState(ctx)))
            {
                Log.debug("Not enrolled");
                return;
            }

            // A missing result extra yields Integer.MIN_VALUE. That value is non-zero, so it is
            // reported as a failure, logged as "Attestation error:-2147483648, null" when no
            // message is present.
            int result = intent.getIntExtra("com.sec.enterprise.knox.intent.extra.RESULT", Integer.MIN_VALUE);

            if (result == 0)
            {
                Log.debug("Attestation successful");
            }
            else
            {
                String errMessage = intent.getStringExtra("com.sec.enterprise.knox.intent.extra.ERROR_MSG");
                Log.debug(String.format("Attestation error:%d, %s",
                                        result, (errMessage == null ? "null" : errMessage)));
            }

            byte[] attestationData = intent.getByteArrayExtra("com.sec.enterprise.knox.intent.extra.ATTESTATION_DATA");
            // The attestation payload is inspected, and only by length, in trial builds; otherwise
            // it reaches the callback only inside the intent.
            if (AgentUtils.isTrialBuild())
            {
                if (attestationData == null)
                {
                    Log.debug("Attestation data is null");
                }
                else
                {
                    Log.debug("Attestation data is non-null, length is " + attestationData.length);
                }
            }

            this.callback.handleAttestationResult(result == 0, intent);
        }
        catch (Exception e)
        {

            Log.warning("error handling attestation result", e);
        }
        finally
        {
            // Runs also after the not-enrolled return and after a caught exception, so a thread
            // waiting on the latch is released in each of those cases.
            if (this.doneLatch != null)
            {
                this.doneLatch.countDown();
            }
        }
    }
}
