package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

/**
 * Auxiliary exception for errors occurred while downloading an APK
 */
public class DownloadException extends Exception {

    private IDownloadCallbacks.DownloadErrors mErrorCode;

    /**
     * Create a new downloading exception with description of the error which occurred
     * @param cause an exception containing original error
     * @param errorCode downloading error which occurred
     */
    public DownloadException(Exception cause, IDownloadCallbacks.DownloadErrors errorCode) {
        super(cause);
        mErrorCode = errorCode;
    }

    /**
     * Get error code which describes the type of error which occurred
     * @return error code
     */
    public IDownloadCallbacks.DownloadErrors getErrorCode() {
        return mErrorCode;
    }
}
