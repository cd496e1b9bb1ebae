package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

    public static final int DOWNLOAD_CHUNK_BUFFER_SIZE = 8192;
    public static final int NO_BYTES_READ_COUNT = -1;

    protected Context mContext;
    protected FileOutputStream mFileOutputStream;
    private InputStream mInputStream;

    public HttpDownloader(Context context) {

        mContext = context;
    }

    /**
     * Provides {@link FileOutputStream} reference to downloaded file.
     *
     * @return downloaded file.
     */
    public FileOutputStream getFileOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Provides {@link InputStream} reference to current opened stream.
     *
     * @return input stream
     */
    public InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * Downloads an apk from the given downloadUrl to a new or an existing local file.
     *
     * @param apkDownloadInfo all information about downloaded file.
     * @return uri reference to a local location of the downloaded file.
     */
    public Uri download(ApkDownloadInfo apkDownloadInfo) throws DownloadException {
        Log.debug("MANAGED_APPS", "Download requested for url " + apkDownloadInfo.getEllipsizedDownloadUrl());

        Uri downloadedFileUri = prepareFileOutputStream(apkDownloadInfo);

        try {
            URL url = new URL(apkDownloadInfo.getDownloadUrl());
            UrlConnectionHelper connectionHelper = new UrlConnectionHelper(url, mContext);
            boolean success = download(connectionHelper, mFileOutputStream);

            if(!success) {
                downloadedFileUri = null;
            }

        } catch (MalformedURLException e) {
            Log.warning("MANAGED_APPS", "Could not download file", e);
            throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.unknownError);
        }

        return downloadedFileUri;
    }

    /**
     * Returns a Uri which points to the location of the downloaded file resided inside internal
     * storage.
     *
     * @param context the Android {@link Context} to be used for performing operations underlying
     *                downloading and creating the {@link File} in the internal storage.
     * @param apkDownloadInfo information about downloaded apk file
     * @return the apk Uri
     */
    public Uri getFileUri(Context context, ApkDownloadInfo apkDownloadInfo) {
        Log.debug("MANAGED_APPS");
        return Uri.fromFile(context.getFileStreamPath(apkDownloadInfo.getDownloadedFileName()));
    }

    /**
     * Returns true if downloaded file exists
     *
     * @param fileName name of file to check
     * @return true if downloaded
     */
    public boolean isAppDownloaded(String fileName) {
        Log.debug("MANAGED_APPS", mContext.getFileStreamPath(fileName).toString());
        return mContext.getFileStreamPath(fileName).exists();
    }

    /**
     * Create a {@link java.io.FileOutputStream} to a local file to read according to the written
     * bytes. Created stream is stored in {@link #mFileOutputStream}.
     *
     * @param apkDownloadInfo information about downloaded apk file.
     * @return Uri to a local location of the downloaded file.
     * @throws DownloadException is thrown if the output file cannot be opened.
     */
    protected Uri prepareFileOutputStream(ApkDownloadInfo apkDownloadInfo) throws DownloadException {
        Log.debug("MANAGED_APPS");
        try {
            mFileOutputStream = mContext.openFileOutput(apkDownloadInfo.getDownloadedFileName(), Context.MODE_PRIVATE | Context.MODE_WORLD_READABLE);
            return getFileUri(mContext, apkDownloadInfo);
        } catch (FileNotFoundException e) {
            Log.warning("MANAGED_APPS", "Could not access output file", e);
            throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.storageError);
        }
    }

    /**
     * Auxiliary function to download the apk from downloadUrl and write it to a @{and fileOutputStream}.
     *
     * @param connectionHelper containing the downloading url.
     * @param fileOutputStream containing the local file to download the apk into.
     */
    boolean download(UrlConnectionHelper connectionHelper, FileOutputStream fileOutputStream)
            throws DownloadException {

        Log.debug("MANAGED_APPS");
        try {
            mInputStream = connectionHelper.getInputStream();
            byte[] buffer = new byte[DOWNLOAD_CHUNK_BUFFER_SIZE];
            int bytes;
            do {
                try {
                    bytes = mInputStream.read(buffer);
                } catch (IOException e) {
                    Log.warning("MANAGED_APPS", "Could not read server input stream", e);
                    throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.networkError);
                }

                if (bytes != NO_BYTES_READ_COUNT) {
                    try {
                        fileOutputStream.write(buffer, 0, bytes);
                    } catch (IOException e) {
                        Log.warning("MANAGED_APPS", "Could not write server response to a file", e);
                        throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.storageError);
                    }
                }
            } while (bytes != NO_BYTES_READ_COUNT);

        } catch (IOException e) {
            Log.warning("MANAGED_APPS", "Download error", e);
            throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.serverError);
        } finally {
            connectionHelper.disconnect();
        }

        return true;
    }

    /**
     * Auxiliary class to help manage (most error prone-wise), {@link java.net.HttpURLConnection}
     * and to hide URL redirect handling.
     */
    static class UrlConnectionHelper {

        public static final String LOCATION_HEADER = "Location";
        public static final String REQUEST_METHOD = "GET";
        public static final int CONNECTION_TIMEOUT_MS = 10000;
        public static final int TEMPORARY_REDIRECT = 307;

        private final URL mUrl;
        private HttpURLConnection mConnection;
        private Context mContext;

        UrlConnectionHelper(URL url, Context context) {
            mUrl = url;
            mContext = context;
        }

        /**
         * Returns the input stream of the Url connection helper.
         * Also handles the URL redirection which uses
         * 307 response code and "Location" Header.
         *
         * @return the url connection input stream.
         */
        InputStream getInputStream() throws DownloadException, IOException {

            if (isConnectionAvailable()) {
                setupAndConnectToUrl(mUrl);
                while (mConnection.getResponseCode() == TEMPORARY_REDIRECT) {
                    Log.debug("MANAGED_APPS", "response code" + mConnection.getResponseCode());
                    String urlFromServer = mConnection.getHeaderField(LOCATION_HEADER);
                    URL newUrl = new URL(urlFromServer);
                    disconnect();
                    setupAndConnectToUrl(newUrl);
                }
            } else {
                throw new DownloadException(new Exception("No network connection"), IDownloadCallbacks.DownloadErrors.networkError);
            }
            return mConnection.getInputStream();
        }

        private void setupAndConnectToUrl(URL url) throws IOException {

            mConnection = (HttpURLConnection) url.openConnection();
            mConnection.setRequestMethod(REQUEST_METHOD);
            mConnection.setInstanceFollowRedirects(true);
            mConnection.setReadTimeout(CONNECTION_TIMEOUT_MS);
            mConnection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
            mConnection.connect();
        }

        void disconnect() {
            if (mConnection != null) {
                try {
                    mConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Checks whether an active network connection is available.
         *
         * @return true if connection is available
         */
        private boolean isConnectionAvailable() {
            ConnectivityManager cm = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }
}
