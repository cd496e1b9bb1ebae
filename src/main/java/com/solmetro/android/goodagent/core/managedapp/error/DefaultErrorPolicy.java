/*
 * Default retry rules for failed managed app actions, used by ErrorHandler. isActionRetryable
 * rejects a null error and a fixed set of permanent error codes, getMaxRetryCountForError caps the
 * retries, and getRetryDelayMinutesForError picks the wait. Only networkError, unknownError,
 * serverError and userCanceled get a nonzero cap. Other codes that pass isActionRetryable still
 * stop at ErrorHandler's retry-count check, because a stored count of 0 is already >= 0.
 */
package com.solmetro.android.goodagent.core.managedapp.error;

import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

public class DefaultErrorPolicy implements IErrorPolicy {

    /**
     * Max number of retries for managed app "retriable" errors
     */
    public static final int DEFAULT_MAX_RETRY_COUNT = 2;

    /**
     * Delay in minutes between retries of managed app "temporary" errors
     */
    public static final int DEFAULT_DELAY_MINUTES_BEFORE_RETRY = 10;


    /**
     * Maximum number of retries before we give up
     */
    @Override
    public int getMaxRetryCountForError(ManagedAppStatusCmd.ErrorCode errorCode) {
        // Switching on a null enum throws NullPointerException, but ErrorHandler calls
        // isActionRetryable first, and that returns false for null. Example: networkError with a
        // stored retry count of 2 gives 2 >= 2, so there is no further retry, while a count of 1
        // allows one more.
        switch (errorCode) {
            case networkError:
                return DEFAULT_MAX_RETRY_COUNT;
            case unknownError:
                return DEFAULT_MAX_RETRY_COUNT;
            case serverError:
                return DEFAULT_MAX_RETRY_COUNT;
            case userCanceled:
                return DEFAULT_MAX_RETRY_COUNT;
            default:
                return 0;
        }
    }

    @Override
    public int getRetryDelayMinutesForError(ManagedAppStatusCmd.ErrorCode errorCode) {
        // networkError returns the -1 sentinel instead of minutes, and ErrorHandler takes it to
        // mean waiting for connectivity. The 10 minutes for the other cases counts from the
        // action's execution time, so an action that failed 4 minutes ago retries in 6.
        switch (errorCode) {
            case networkError:
                // wait until network connection is restored
                return WAIT_UNTIL_NETWORK_CONNECTED;
            case unknownError:
                return DEFAULT_DELAY_MINUTES_BEFORE_RETRY;
            case serverError:
                return DEFAULT_DELAY_MINUTES_BEFORE_RETRY;
            case userCanceled:
                return DEFAULT_DELAY_MINUTES_BEFORE_RETRY;
            default:
                return 0;
        }
    }


    /**
     * Indicates if associated action error can be retried
     */
    @Override
    public boolean isActionRetryable(ActionBase action) {

        ManagedAppStatusCmd.ErrorCode errorCode = action.getError();

        if (errorCode == null) {
            return false;
        }

        // These codes are never retried, whatever their retry cap.
        if (errorCode.equals(ManagedAppStatusCmd.ErrorCode.storageError)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.noGoogleAccount)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.noStoreApp)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.notInstalled)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.appAlreadyInstalledError)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.maxRetriesExceededError)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.versionMismatchError)
        || errorCode.equals(ManagedAppStatusCmd.ErrorCode.packageNameMismatchError)) {

            return false;
        }

        // all other errors can be retried
        return true;
    }
}
