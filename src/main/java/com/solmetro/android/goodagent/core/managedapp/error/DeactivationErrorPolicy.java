package com.solmetro.android.goodagent.core.managedapp.error;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

/**
 * Error recovery policy for managed app deactivation
 */
public class DeactivationErrorPolicy  extends DefaultErrorPolicy {

    public static final int DELAY_IN_MINUTES = 0;

    /**
     * Zero is not WAIT_UNTIL_NETWORK_CONNECTED, so every error, including network errors, is
     * retried at once instead of waiting for connectivity.
     */
    @Override
    public int getRetryDelayMinutesForError(ManagedAppStatusCmd.ErrorCode errorCode) {

        // retry without any delay
        return DELAY_IN_MINUTES;
    }
}
