// Stand-in for the GD secure-container SDK's com.solmetro.gd.ndkproxy.auth.FingerprintAuthenticator (SDK not served by any registry).
package com.solmetro.gd.ndkproxy.auth;

import android.content.Context;

import java.security.GeneralSecurityException;

/**
 * Encrypts and decrypts the container unlock secret with a key that a fingerprint unlocks.
 */
public interface FingerprintAuthenticator {

    void openSettings(Context context);

    boolean isHardwareDetected();

    boolean hasEnrolledFingerprints();

    void prepare(Context context);

    boolean isEnabled();

    void setEnabled(boolean value);

    CancelableAuth encrypt(AuthListener listener, byte[] data) throws GeneralSecurityException;

    CancelableAuth decrypt(AuthListener listener, byte[] data) throws GeneralSecurityException;

    boolean isLockedOut();

    boolean isAuthenticating();

    int getFlags();
}
