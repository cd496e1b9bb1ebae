package com.solmetro.gd.ndkproxy.auth;

import android.content.Context;

/**
 * Provides the basic functionality for a fingerprint-based authentication
 * without any fingerprint support in the system.
 */
public final class NoFingerprintAuthHandler implements FingerprintAuthenticator {

    /**
     * Creates the new instance of {@link FingerprintAuthenticator} that does nothing (returns false, no-ops etc.).
     */
    public NoFingerprintAuthHandler() {}

    @Override
    public final void openSettings(final Context context) { }

    @Override
    public final boolean isHardwareDetected() {
        return false;
    }

    @Override
    public final boolean hasEnrolledFingerprints() {
        return false;
    }

    @Override
    public final void prepare(final Context context) {}

    @Override
    public final boolean isEnabled() {
        // This reports enabled even though nothing works. Callers must check isHardwareDetected or
        // hasEnrolledFingerprints instead.
        return true;
    }

    @Override
    public final void setEnabled(final boolean value) { }

    @Override
    public final String toString() {
        return "'No fingerprint support' GDFingerprintAuthenticationHandler";
    }

    @Override
    public final CancelableAuth encrypt(final AuthListener listener, final byte[] data) {
        // Null is the same result the real handler gives when its cipher cannot be initialised.
        // The listener is never called, so callers must handle null.
        return null;
    }

    @Override
    public final boolean isLockedOut() {
        return false;
    }

    @Override
    public final CancelableAuth decrypt(final AuthListener listener, final byte[] data) {
        // This returns null without checking the blob, and the listener is never called.
        return null;
    }

    @Override
    public final boolean isAuthenticating() {
        // Nothing ever starts, so this is always false.
        return false;
    }

    @Override
    public final int getFlags() {
        return 65536;
    }
}
