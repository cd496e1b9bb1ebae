package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

/**
 * Interface which handles callbacks from application downloader
 */
public interface IDownloadCallbacks {

    public static enum DownloadErrors {
        serverError,
        networkError,
        storageError,
        unknownError;

        public ManagedAppStatusCmd.ErrorCode toActionError() {
            ManagedAppStatusCmd.ErrorCode error;
            switch (this) {
                case serverError:
                    error = ManagedAppStatusCmd.ErrorCode.serverError;
                    break;
                case networkError:
                    error = ManagedAppStatusCmd.ErrorCode.networkError;
                    break;
                case storageError:
                    error = ManagedAppStatusCmd.ErrorCode.storageError;
                    break;
                default:
                    error = ManagedAppStatusCmd.ErrorCode.unknownError;
            }
            return error;
        }
    }

    /**
     * Notifies about completion of apk downloading
     *
     * @param apkDownloadInfo downloading information about the downloaded apk
     */
    void onApkDownloadCompleted(ApkDownloadInfo apkDownloadInfo);

    /**
     * Notifies about starting the app downloading
     *
     * @param apkDownloadInfo downloading information about the apk to be downloaded
     */
    void onApkDownloadStarted(ApkDownloadInfo apkDownloadInfo);

    /**
     * Notifies about error which occurred while downloading the module
     *
     * @param apkDownloadInfo downloading information about the module
     * @param downloadError   type of downloading error
     */
    void onApkDownloadFailed(ApkDownloadInfo apkDownloadInfo, DownloadErrors downloadError);
}
