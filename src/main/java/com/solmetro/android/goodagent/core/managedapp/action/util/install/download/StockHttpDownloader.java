package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Downloads apk files to the GoodAgent directory on the external storage
 */
public class StockHttpDownloader extends HttpDownloader {

    private static final String DIRECTORY_NAME = "GoodAgent";
    private static final String DIRECTORY_PATH = Environment.getExternalStorageDirectory().toString() + "/" + DIRECTORY_NAME;
    private static final String STORAGE_PERMISSION_IS_DENIED = "Storage permission is denied";


    public StockHttpDownloader(Context context) {
        super(context);
    }

    /**
     * Returns a Uri which points to the location of the downloaded file resided inside GoodAgent
     * directory on the external storage.
     *
     * @param context        the Android {@link Context}; not used by this implementation.
     * @param apkDownloadInfo information about downloaded apk file
     * @return the apk Uri
     */
    @Override
    public Uri getFileUri(Context context, ApkDownloadInfo apkDownloadInfo) {
        Log.debug("MANAGED_APPS");
        return Uri.fromFile(getAppFile(apkDownloadInfo.getDownloadedFileName()));
    }

    /**
     * Returns true if downloaded file exists
     *
     * @param fileName name of file to check
     * @return true if exists
     */
    @Override
    public boolean isAppDownloaded(String fileName) {
        File appFile = getAppFile(fileName);
        boolean result = appFile.exists();
        Log.debug("MANAGED_APPS", fileName + "  is downloaded = " + result);
        return result;
    }

    /**
     * Create a {@link java.io.FileOutputStream} to a local file to read according to the written
     * bytes. Created stream is stored in {@link #mFileOutputStream}.
     *
     * @param apkDownloadInfo information about downloaded apk file.
     * @return Uri to a local location of the downloaded file.
     */
    @Override
    protected Uri prepareFileOutputStream(ApkDownloadInfo apkDownloadInfo) throws DownloadException {
        Log.debug("MANAGED_APPS");

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new DownloadException(new Exception(STORAGE_PERMISSION_IS_DENIED), IDownloadCallbacks.DownloadErrors.storageError);
        }
        try {
            File file = getAppFile(apkDownloadInfo.getDownloadedFileName());
            mFileOutputStream = new FileOutputStream(file);
            return Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            Log.warning("MANAGED_APPS", "Could not access output file", e);
            throw new DownloadException(e, IDownloadCallbacks.DownloadErrors.storageError);
        }
    }

    /**
     * Returns apk file from GoodAgent directory on external storage;
     *
     * @param  fileName name of file to open.
     */
    private File getAppFile(String fileName) {
        Log.debug("MANAGED_APPS");

        File folder = new File(DIRECTORY_PATH);
        folder.mkdirs();
        return new File(folder, fileName);
    }
}
