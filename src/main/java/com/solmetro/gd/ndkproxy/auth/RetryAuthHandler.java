package com.solmetro.gd.ndkproxy.auth;

/**
 * A retry-based authentication handler.
 */
public interface RetryAuthHandler extends AuthHandler<RetryAuthHandler.RetryAuthCallback> {
    int getRetries();

    final class AuthState {
        public static final int STATE_IDLE = 1;
        public static final int STATE_RETRY = 2;
        public static final int STATE_LOCKED = 3;

        /**
         * This lists every state constant, so the values run from 1 to 3.
         */
        private static final int[] STATES = new int[]{STATE_IDLE, STATE_RETRY, STATE_LOCKED};

        /**
         * The constructor is not public, so this class only holds constants.
         */
        protected AuthState() {}
    }

    /**
     * The callback that is called when an authentication result is received.
     */
    interface RetryAuthCallback extends AuthCallback {
        void onDataReady(final byte[] data);
        void onLockout();
    }
}
