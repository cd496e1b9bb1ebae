// Stand-in for the Samsung Pass SDK's com.samsung.android.sdk.pass.SpassFingerprint (not served by any
// registry). It answers as a device without a Samsung fingerprint sensor.
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Samsung fingerprint identification.
 */
public class SpassFingerprint {

    public static final int STATUS_SENSOR_FAILED = 7;

    public interface IdentifyListener {
        void onFinished(int status);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public interface RegisterListener {
        void onFinished();
    }

    public SpassFingerprint(Context context) {
    }

    /**
     * @return false: there is no sensor, so no finger is registered.
     */
    public boolean hasRegisteredFinger() {
        return false;
    }

    /**
     * There is no sensor to register a finger with; the registration ends at once.
     */
    public void registerFinger(Context context, RegisterListener listener) {
        listener.onFinished();
    }

    /**
     * @throws IllegalStateException always: there is no sensor to identify with.
     */
    public void startIdentify(IdentifyListener listener) {
        throw new IllegalStateException("No fingerprint sensor");
    }

    public void cancelIdentify() {
    }
}
