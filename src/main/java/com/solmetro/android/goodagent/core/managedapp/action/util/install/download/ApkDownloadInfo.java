package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

import android.net.Uri;

import org.apache.commons.lang3.StringUtils;

/**
 * Class represents all information for apk downloading
 */
public class ApkDownloadInfo {

    private String mDownloadUrl;
    private String mDownloadedFileName;
    private Uri mDownloadedFileUri;

    public static final String ELLIPSIS = "...";
    public static final int URL_PREFIX_LENGHT = 20;
    public static final int URL_SUFFIX_LENGTH = 10;

    /**
     * Creates a new instance of {@link ApkDownloadInfo} without {@form mDownloadedFileUri} set.
     *
     * @param downloadUrl {@link String} which will be stored as {@link #mDownloadUrl}.
     * @param fileName   {@link String} which will be used as {@link #mDownloadedFileName}.
     * @throws IllegalArgumentException if {@form downloadUrl} or {@form fileName} is null or empty.
     */
    ApkDownloadInfo(String downloadUrl, String fileName) {

        if (StringUtils.isEmpty(downloadUrl) || StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("Parameters cannot be null or empty");
        }
        this.mDownloadUrl = downloadUrl;
        this.mDownloadedFileName = fileName;

    }

    /**
     * Returns stored {@link #mDownloadUrl} element
     *
     * @return {@link String} which contains downloading url
     */
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * returns downloading url in an ellipsized view e.g <br/>
     * 'https://play.google.com/store/apps' to 'https://play.google....store/apps'
     *
     * @return {@link String} which contains ellipsized downloading url
     */
    public String getEllipsizedDownloadUrl() {
        String ellipsizedUrl = "";

        if (mDownloadUrl != null) {
            final int length = mDownloadUrl.length();
            final int ellipsizedUrlLength = URL_PREFIX_LENGHT + URL_SUFFIX_LENGTH + ELLIPSIS.length();
            if (length > ellipsizedUrlLength) {
                ellipsizedUrl = mDownloadUrl.substring(0, URL_PREFIX_LENGHT) + ELLIPSIS + mDownloadUrl.substring(length - URL_SUFFIX_LENGTH, length);
            } else {
                ellipsizedUrl = mDownloadUrl.substring(0, length / 2) + ELLIPSIS;
            }
        }
        return ellipsizedUrl;
    }

    /**
     * Returns stored {@ #mDownloadedFileUri} element
     *
     * @return {@link Uri} of downloaded file
     */
    public Uri getDownloadedFileUri() {
        return mDownloadedFileUri;
    }

    /**
     * Change stored {@ #mDownloadedFileUri} element
     *
     * @param uri new {@link Uri} of downloaded file
     */
    public void setDownloadedFileUri(Uri uri) {
        this.mDownloadedFileUri = uri;
    }

    /**
     * File name which the downloaded apk is written into.
     *
     * @return {@link String} which contains a name of downloaded apk.
     */
    public String getDownloadedFileName() {
        return mDownloadedFileName;
    }

}
