package com.solmetro.gd.ndkproxy.auth;

import android.content.Context;

import java.security.GeneralSecurityException;

/**
 * Provides the general interface for the auth handler.
 */
public interface AuthHandler<T extends AuthHandler.AuthCallback> {

    void prepare(Context context);

    void openSettings(final Context context);

    /**
     * Authentication results go to the given callback. What the boolean means is left to each
     * implementation.
     */
    boolean authenticate(final T handler);

    /**
     * This stops an authentication in progress, if there is one.
     */
    void cancel();

    boolean isHardwareDetected();

    /**
     * This is separate from hardware detection: hardware may exist with nothing enrolled.
     */
    boolean isEnrolled();

    /**
     * The callback that is called when an authentication result is received.
     */
    interface AuthCallback {

        void onMessage(final String message);

        void onSuccess();

        void onHelp(int helpMsgId, CharSequence helpString);

        void onError(int errorId, CharSequence errorString);

        void onException(final GeneralSecurityException e);

        void onAttemptFailed();

        void onCancelled();
    }
}
