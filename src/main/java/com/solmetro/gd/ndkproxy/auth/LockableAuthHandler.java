package com.solmetro.gd.ndkproxy.auth;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An auth handler whose callback receives the authenticated data.
 */
public interface LockableAuthHandler extends AuthHandler<LockableAuthHandler.DataAuthCallback> {

    /**
     * The caller supplies both flags, and their use is left to the implementation.
     */
    boolean startAuth(AtomicBoolean uiSignal, AtomicBoolean dialogSignal);

    /**
     * The callback that receives the authenticated data.
     */
    interface DataAuthCallback extends AuthCallback {
        /**
         * This receives the bytes produced once authentication succeeds.
         */
        void onDataReady(final byte[] data);
    }
}
