/*
 * Adapts the SDK's own SpassFingerprint class to this package's interface by forwarding each call
 * one-to-one. Each instance owns one SDK object created from the constructor's Context. Register
 * and identify calls wrap the caller's listener in an SDK listener whose callbacks pass straight
 * through, so status codes reach the caller unchanged.
 */
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

public class SpassFingerprintImpl implements SpassFingerprint {
    private final com.samsung.android.sdk.pass.SpassFingerprint spassFingerprint;

    public SpassFingerprintImpl(Context context) {
        this.spassFingerprint = new com.samsung.android.sdk.pass.SpassFingerprint(context);
    }

    @Override
    public boolean hasRegisteredFinger() {
        return spassFingerprint.hasRegisteredFinger();
    }

    @Override
    public void registerFinger(Context context, final RegisterListener registerListener) {
        spassFingerprint.registerFinger(context, new com.samsung.android.sdk.pass.SpassFingerprint.RegisterListener() {
            @Override
            public void onFinished() {
                registerListener.onFinished();
            }
        });
    }

    @Override
    public void startIdentify(final IdentifyListener identifyListener) {
        // A new SDK listener is built for each call, so an identification reports only to the
        // listener given for that call; cancelIdentify acts on the same SDK object.
        spassFingerprint.startIdentify(new com.samsung.android.sdk.pass.SpassFingerprint.IdentifyListener() {
            @Override
            public void onFinished(int status) {
                identifyListener.onFinished(status);
            }

            @Override
            public void onReady() {
                identifyListener.onReady();
            }

            @Override
            public void onStarted() {
                identifyListener.onStarted();
            }

            @Override
            public void onCompleted() {
                identifyListener.onCompleted();
            }
        });
    }

    @Override
    public void cancelIdentify() {
        spassFingerprint.cancelIdentify();
    }
}
