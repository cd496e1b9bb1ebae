package com.solmetro.mdm.android.app.command;

/**
 * Sent by the device: the state a managed app's install or uninstall has reached, and the error
 * that stopped it (noError while all goes well). The enum constant names are what the server
 * receives.
 */
public class ManagedAppStatusCmd {

    public enum Status {
        downloadFromUriStarted,
        downloadFromUriFinished,
        downloadFromUriFailed,
        apkFromUriInstallInitiated,
        apkFromUriInstalled,
        apkFromUriInstallFailed,
        apkByPackageInstallInitiated,
        apkByPackageInstallFailed,
        uninstalled,
        uninstallFailed
    }

    public enum ErrorCode {
        noError,
        unknownError,
        userCanceled,
        appAlreadyInstalledError,
        maxRetriesExceededError,
        serverError,
        networkError,
        storageError,
        noGoogleAccount,
        noStoreApp,
        notInstalled,
        versionMismatchError,
        packageNameMismatchError,
        noContactsPermission,
        noAccessError
    }

    private String packageName;
    private Status status;
    private ErrorCode errorCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
