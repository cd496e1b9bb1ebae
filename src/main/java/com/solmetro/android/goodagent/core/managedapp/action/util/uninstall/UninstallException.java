/*
 * Checked exception for a failed uninstall, carrying a Reasons value that defaults to unknown.
 * toActionError turns a reason into a status-command error code. canceled maps to userCanceled and
 * notInstalled maps to notInstalled. Every other reason, including noPermission, maps to
 * unknownError.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.uninstall;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

public class UninstallException extends Exception {

    private Reasons mReason;

    public UninstallException() {
        mReason = Reasons.unknown;
    }

    public UninstallException(Reasons reason) {
        mReason = reason;
    }

    public Reasons getReason() {
        return mReason;
    }

    public enum Reasons {
        unknown, canceled, notInstalled, noPermission;

        public ManagedAppStatusCmd.ErrorCode toActionError() {
            ManagedAppStatusCmd.ErrorCode errorCode;
            switch (this) {
                case canceled:
                    errorCode = ManagedAppStatusCmd.ErrorCode.userCanceled;
                    break;
                case notInstalled:
                    errorCode = ManagedAppStatusCmd.ErrorCode.notInstalled;
                    break;
                default:
                    errorCode = ManagedAppStatusCmd.ErrorCode.unknownError;
            }

            return errorCode;
        }
    }
}
