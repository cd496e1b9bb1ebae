/*
 * Checks a remote text file for a newer build of this app and installs it. performOta reads the
 * version code and the APK URL on a background thread and, when that version is higher, starts
 * DeviceManagerOtaActivity with the URL. The activity creates its own DeviceManagerOta, shows a
 * non-cancelable progress dialog and runs download on a worker thread. The worker streams the APK
 * into the external cache directory and posts percentages to a Handler on the UI thread.
 * Installation goes through the platform device manager when one was obtained, and through the
 * system package installer otherwise.
 */
package com.braroria.dm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.platform.DeviceManager3LM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DeviceManagerOta {

    /**
     * Public and non-final. performOta reads it at the start of each check.
     */
    public static String updateUrl = "https://updates.example/update.txt";

    private URL latestUrl = null;
    private Context context = null;
    private int latestVersion = 0;
    private URL downloadUrl = null;
    /**
     * Stays -1 until performOta reads the installed versionCode.
     */
    private int currentVersion = -1;
    private String buildType = "debug";
    private Uri apkUri = null;
    public static String TAG = DeviceManagerOta.class.getSimpleName();
    /**
     * Intent extra key that carries the APK URL from performOta to the activity.
     */
    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    /**
     * Null when getInstance fails; installApk then falls back to the system installer.
     */
    private DeviceManager3LM deviceManager;
    /**
     * Set by download before downloadApk runs. downloadApk posts to it without a null check, so it
     * must be reached through download.
     */
    private Handler progressHandler = null;

    /**
     * Runs one update in its own DeviceManagerOta instance, which gets the URL only from the
     * intent extra.
     */
    public static class DeviceManagerOtaActivity extends Activity {

        private ProgressDialog progressDialog;
        private DeviceManagerOta ota;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ota = new DeviceManagerOta(this);
            String url = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
            try {
                // downloadUrl is private but reachable from this nested class. A malformed URL
                // leaves it null; downloadApk then logs and sends only the final 100, which
                // dismisses the dialog.
                ota.downloadUrl = new URL(url);
            } catch (MalformedURLException e) {
                Log.warning(TAG, "Invalid download URL: " + url);
            }

            showProgressDialog();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Non-cancelable with a range of 0 to 100; it closes only when a message reports 100 or
         * more.
         */
        private void showProgressDialog() {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(R.string.critical_update));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setMax(100);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();

            // The handler is created on the UI thread, so handleMessage runs there and can update
            // the dialog, while the worker thread only posts messages.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int total = msg.getData().getInt("total");
                    progressDialog.setProgress( total );
                    if( progressDialog.getProgress() >= 100 ) {
                        progressDialog.dismiss();
                    }
                }
            };

            // The download runs off the UI thread because it does blocking network and file I/O.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    ota.download(handler);
                }
            };
            thread.start();
        }
    }

    /**
     * Stores the handler before downloadApk needs it, and installs only after a successful
     * download.
     */
    private void download(Handler handler) {
        progressHandler = handler;
        if (downloadApk()) {
            Log.debug("DM downloaded. Installing now...");
            installApk();
        }
    }

    /**
     * Gets the platform device manager once. A null result is logged and later sends installApk to
     * the installer fallback.
     */
    public DeviceManagerOta(Context context) {
        this.context = context;
        deviceManager = DeviceManager3LM.getInstance(context);
        if (deviceManager == null) {
            Log.error("Unable to bind to 3LM device admin service");
        }
    }

    public void init() {

    }

    /**
     * Reads the update file at updateUrl on a background thread: its first line is the latest
     * version code, its second the APK download URL. When that version is newer than the installed
     * one, DeviceManagerOtaActivity is started with the download URL.
     */
    public void performOta() {
        new Thread() {
            @Override
            public void run() {
                try {
                    currentVersion = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    latestUrl = new URL(updateUrl);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(latestUrl.openStream()));
                    try {
                        // readLine returns null for a missing line. That exception, a non-integer
                        // version or a malformed URL all end in the catch, which logs and returns
                        // without starting anything. For example, a file with 42 and a URL,
                        // against installed version 41, starts the activity.
                        latestVersion = Integer.parseInt(reader.readLine().trim());
                        downloadUrl = new URL(reader.readLine().trim());
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    Log.warning(TAG, "Unable to check for DM update", e);
                    return;
                }
                Log.debug(TAG, "DM version: " + currentVersion + ", latest: " + latestVersion);
                if (latestVersion > currentVersion) {
                    Intent intent = new Intent(context, DeviceManagerOtaActivity.class);
                    intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl.toString());
                    // NEW_TASK is required when starting an activity from a non-activity context
                    // such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                }
            }
        }.start();
    }


    /*
     * Helper methods
     */

    private boolean downloadApk() {
        // Becomes true only after the whole stream has been written; apkUri is set only in that
        // case.
        boolean success = false;

        Log.debug("DM outdated. Latest version: " + latestVersion);

        if (downloadUrl == null) {
            Log.warning(TAG, "Download URL is null");
        } else {
            try {
                File sdcard = Environment.getExternalStorageDirectory();
                // Writability is checked on the external storage root, while the file itself goes
                // into this app's external cache directory.
                if (sdcard.canWrite()) {
                    final File sdCache = context.getExternalCacheDir();
                    // The file takes the last segment of the URL path, so /builds/dm-42.apk
                    // becomes dm-42.apk, and an earlier file of that name is overwritten.
                    File outputFile = new File(sdCache, new File(downloadUrl.getPath()).getName());

                    URLConnection conn = downloadUrl.openConnection();
                    conn.connect();

                    // getContentLength returns -1 when the server gives no length; progress then
                    // stays at 0 until the final message.
                    int totalLength = conn.getContentLength();

                    Log.debug("Downloading file from:"+downloadUrl+" to:"+outputFile);

                    byte [] buf = new byte [1024];
                    int len;

                    long downloaded = 0;

                    InputStream is = downloadUrl.openStream();
                    try {
                        FileOutputStream out = new FileOutputStream(outputFile);
                        try {
                            while ( (len = is.read(buf)) > 0) {
                                out.write(buf, 0, len);
                                downloaded += len;
                                Message msg = progressHandler.obtainMessage();
                                Bundle bundle = new Bundle();
                                // Long arithmetic keeps 100 times the byte count from overflowing.
                                // For example, 512,000 of 2,048,000 bytes gives 25.
                                int total = totalLength > 0 ? (int) (100L * downloaded / totalLength) : 0;
                                bundle.putInt("total", total);
                                msg.setData(bundle);
                                progressHandler.sendMessage(msg);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        is.close();
                    }

                    success = true;
                    Log.debug("Downloaded APK");

                    apkUri = Uri.fromFile(outputFile);
                } else {
                    Log.error("Cannot write to:" + sdcard);
                }
            } catch (IOException ioe) {
                Log.warning("Unable to download file", ioe);
            }
        }

        // Ends the non-cancelable progress dialog on every path, also when the length is unknown.
        Message msg = progressHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("total", 100);
        msg.setData(bundle);
        progressHandler.sendMessage(msg);

        return success;

    }

    /**
     * Called only after downloadApk succeeds, so apkUri points at the written file.
     */
    private void installApk() {

        Log.debug("Installing package at URI:" + apkUri);
        if (deviceManager != null) {
            try {
                // Passes the file URI as a string to the platform manager. A missing method is
                // only logged, with no fallback to the installer.
                deviceManager.installPackage(apkUri.toString());
            } catch (NoSuchMethodException ignore) {
                Log.warning(ignore);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type makes the system package installer handle this view intent, which
            // asks the user to confirm.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

}
