// Stand-in for the GD secure-container SDK's com.solmetro.gd.ndkproxy.auth.AuthListener (SDK not served by any registry).
package com.solmetro.gd.ndkproxy.auth;

import java.security.GeneralSecurityException;

/**
 * Receives the outcome of a fingerprint-unlocked encryption or decryption.
 */
public interface AuthListener {

    void onEncryptedDataReady(byte[] data);

    void onDecryptedDataReady(byte[] data);

    void onException(GeneralSecurityException e);

    void onKeyInvalidated();

    void onTimeout();

    void onLockout();

    void onError(int errorId, CharSequence errorString);

    void onHelp(int helpId, CharSequence helpString);

    void onAttemptFailed();

    /**
     * @return true once the listener has had its final answer and wants no more messages.
     */
    boolean isDone();
}
