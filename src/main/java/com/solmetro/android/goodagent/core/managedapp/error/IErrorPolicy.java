package com.solmetro.android.goodagent.core.managedapp.error;

import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

/**
 * Encapsulates decisions that should be made regarding action error processing
 */
public interface IErrorPolicy {

    /**
     * Special delay value. Indicates that retry to be done when network connectivity restored
     */
    int WAIT_UNTIL_NETWORK_CONNECTED = -1;


    /**
     * Indicates if associated action error can be retried
     */
    boolean isActionRetryable(ActionBase action);


    /**
     * Get maximum retry count for error type specified
     */
    int getMaxRetryCountForError(ManagedAppStatusCmd.ErrorCode errorCode);


    /**
     * Get delay before retry for error type specified
     */
    int getRetryDelayMinutesForError(ManagedAppStatusCmd.ErrorCode errorCode);
}
