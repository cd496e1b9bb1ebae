/*
 * Holds the package name, status and error code that ActionStatusUploader copies into a
 * ManagedAppStatusCmd before sending it to the server; there are no setters, so the values are
 * fixed once constructed.
 */
package com.solmetro.android.goodagent.core.managedapp.action.status;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

/**
 * Represents status of action to be uploaded to server.
 */
public class ActionStatus {

    private String mPackageName;
    private ManagedAppStatusCmd.Status mStatus;
    private ManagedAppStatusCmd.ErrorCode mErrorCode;

    /**
     * Stores the three values as given, without null checks.
     */
    public ActionStatus(final String packageName,
                        final ManagedAppStatusCmd.Status status,
                        final ManagedAppStatusCmd.ErrorCode errorCode) {
        mPackageName = packageName;
        mStatus = status;
        mErrorCode = errorCode;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public ManagedAppStatusCmd.Status getStatus() {
        return mStatus;
    }

    public ManagedAppStatusCmd.ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
