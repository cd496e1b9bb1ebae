/*
 * Fingerprint wrapper contract: check for enrolled fingers, run enrollment with a completion
 * listener, and start or cancel identification. The identification listener receives status
 * integers such as the constants declared here.
 */
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

public interface SpassFingerprint {
    int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    int STATUS_TIMEOUT_FAILED = 4;
    int STATUS_SENSOR_FAILED = 7;
    int STATUS_USER_CANCELLED = 8;
    int STATUS_QUALITY_FAILED = 12;
    int STATUS_AUTHENTIFICATION_FAILED = 16;

    interface IdentifyListener {
        void onFinished(int status);
        void onReady();
        void onStarted();
        void onCompleted();
    }

    interface RegisterListener {
        void onFinished();
    }

    boolean hasRegisteredFinger();
    void registerFinger(Context context, RegisterListener registerListener);
    void startIdentify(IdentifyListener identifyListener);
    void cancelIdentify();
}
