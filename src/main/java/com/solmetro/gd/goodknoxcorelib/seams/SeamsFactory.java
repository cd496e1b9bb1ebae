/*
 * Builds one process-wide SeamsProxy on the first call and returns it afterwards, choosing
 * SamsungSeams on Knox devices, and StubSeams otherwise or when SamsungSeams construction throws a
 * RuntimeException. The context from that first call is the one kept.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;

public class SeamsFactory {

    private static SeamsProxy sSeamsProxy;

    public static synchronized ISeams getSeams(Context context) {
        if (sSeamsProxy == null) {
            ISeams seams;
            if (KnoxDeviceCheck.isKnoxDevice(context)) {
                try {
                    seams = new SamsungSeams(context);
                }
                catch (RuntimeException e) {
                    seams = new StubSeams();
                }
            }
            else {
                seams = new StubSeams();
            }

            sSeamsProxy = new SeamsProxy(context, seams);
        }

        return sSeamsProxy;
    }
    
}
