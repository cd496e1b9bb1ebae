/*
 * Exception carrying a PlayStoreErrors value that describes a Google Play-related failure, with
 * toActionError converting that value to the matching ManagedAppStatusCmd.ErrorCode.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

public class PlayStoreException extends Exception {

    public enum PlayStoreErrors {
        noPlayStoreApp,
        googleAccountNotSetUp,
        alreadyInstalled,
        unknownError,
        noContactsPermission;

        /**
         * alreadyInstalled maps to the same appAlreadyInstalledError code as
         * InstallException.Reasons.alreadyInstalled. unknownError, and any constant without its
         * own case, falls through to the default unknownError.
         */
        public ManagedAppStatusCmd.ErrorCode toActionError() {

            ManagedAppStatusCmd.ErrorCode errorCode;
            switch (this) {
                case noPlayStoreApp:
                    errorCode = ManagedAppStatusCmd.ErrorCode.noStoreApp;
                    break;
                case googleAccountNotSetUp:
                    errorCode = ManagedAppStatusCmd.ErrorCode.noGoogleAccount;
                    break;
                case alreadyInstalled:
                    errorCode = ManagedAppStatusCmd.ErrorCode.appAlreadyInstalledError;
                    break;
                case noContactsPermission:
                    errorCode = ManagedAppStatusCmd.ErrorCode.noContactsPermission;
                    break;
                case unknownError:
                default:
                    errorCode = ManagedAppStatusCmd.ErrorCode.unknownError;
                    break;
            }

            return errorCode;
        }
    }


    private PlayStoreErrors mErrorCode;

    /**
     * Unlike InstallException there is no no-argument constructor, so every instance is created
     * with an explicit cause; the value is stored without a null check.
     */
    public PlayStoreException(PlayStoreErrors errorCode) {
        mErrorCode = errorCode;
    }

    public PlayStoreErrors getErrorCode() {
        return mErrorCode;
    }
}
