/*
 * Exception carrying a Reasons value that explains why an install failed; toActionError turns that
 * reason into the ManagedAppStatusCmd.ErrorCode type used in status commands.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

public class InstallException extends Exception {

    public enum Reasons {
        unknown,
        packageMismatch,
        versionMismatch,
        alreadyInstalled,
        canceled,
        noAccess;

        /**
         * Maps each reason to exactly one error code. The unknown reason, and any constant without
         * its own case, falls through to unknownError, so a reason added later without a case
         * still yields a value.
         */
        public ManagedAppStatusCmd.ErrorCode toActionError() {

            ManagedAppStatusCmd.ErrorCode errorCode;
            switch (this) {
                case packageMismatch:
                    errorCode = ManagedAppStatusCmd.ErrorCode.packageNameMismatchError;
                    break;
                case versionMismatch:
                    errorCode = ManagedAppStatusCmd.ErrorCode.versionMismatchError;
                    break;
                case alreadyInstalled:
                    errorCode = ManagedAppStatusCmd.ErrorCode.appAlreadyInstalledError;
                    break;
                case canceled:
                    errorCode = ManagedAppStatusCmd.ErrorCode.userCanceled;
                    break;
                case noAccess:
                    errorCode = ManagedAppStatusCmd.ErrorCode.noAccessError;
                    break;
                case unknown:
                default:
                    errorCode = ManagedAppStatusCmd.ErrorCode.unknownError;
                    break;
            }

            return errorCode;
        }
    }

    private Reasons mReason;

    /**
     * Defaults to unknown; the installers use this form whenever no more specific cause is known.
     */
    public InstallException() {
        mReason = Reasons.unknown;
    }

    public InstallException(Reasons reason) {
        mReason = reason;
    }

    public Reasons getReason() {
        return mReason;
    }
}
