/*
 * Drives one background HandlerThread through static state: the handler, the first context passed
 * in, and a retry exponent. start and triggerInstall post message 0, and handleMessage runs
 * installPendingApps on that thread, scheduling a delayed retry on failure. The managedAppUrls
 * preferences map each URL to either the marker "pathDoesNotExistForUrl" or a downloaded file
 * path, and an entry is removed once handled. appContext must be set through start or resetState
 * before a message is handled.
 */
package com.teldelio.sentinel.android.installer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;
import java.util.Set;

/**
 * Installs applications pushed by the server. The pending package URLs are kept in preferences; each package is downloaded into the
 * pushed_applications directory and then installed on a background handler thread. On failure the work is retried with an exponentially
 * growing delay.
 */
public class PushedAppInstaller implements Handler.Callback
{

    /**
     * Created lazily by ensureHandlerThread and set back to null by shutdown.
     */
    private static Handler handler = null;
    /**
     * The first context passed in is kept; later calls do not replace it until shutdown clears it.
     */
    private static Context appContext = null;

    /**
     * Exponent of the retry delay, cycling through 0 to 7.
     */
    private static int retryCount = 0;

    private PushedAppInstaller()
    {
    }

    public static void start(Context mainActivity)
    {
        Log.debug();
        if (appContext == null)
            appContext = mainActivity;
            // Only the appContext assignment is conditional; this reset and the handler check run
            // on every call.
            retryCount = 0;
            ensureHandlerThread();
        triggerInstall();
    }

    public static void resetState(Context context)
    {
        if (appContext == null)
            appContext = context;

            // Forgets the pending URLs and deletes the downloaded apks
            PreferenceHelper.getPrefs(context, PushedAppInstaller.class, "managedAppUrls").edit().clear().commit();
            // deleteCachedApks reads appContext, which is why it is set first when still null.
            deleteCachedApks();
            retryCount = 0;
    }

    public static synchronized void shutdown(Context componentContext)
    {
        if (handler != null)
        {
            // Quitting the looper ends the thread and drops any queued or delayed messages.
            // resetState runs before appContext is cleared because the file deletion needs it.
            handler.getLooper().quit();
            resetState(componentContext);
            handler = null;
            appContext = null;
        }
    }

    public static void triggerInstall()
    {
        Log.debug("handle is: " + (handler == null ? "null" : "ok"));
        ensureHandlerThread();
        // At most one trigger is queued at a time, and a pending delayed retry is replaced so an
        // explicit trigger runs at once.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private static synchronized void ensureHandlerThread()
    {

        if (handler == null)
        {
            HandlerThread handlerThread = new HandlerThread("InstallApplicationHelper");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new PushedAppInstaller());
        }
    }

    private static synchronized boolean deleteCachedApks()
    {
        boolean success = true;

        // getDir creates the directory if it does not exist yet.
        File dir = appContext.getDir("pushed_applications", Context.MODE_PRIVATE);
        if (dir.isDirectory())
        {
            for (File file : dir.listFiles())
            {
                boolean deleted = file.delete();
                Log.debug(String.format("Deleted apk file %s: %b", file.getName(), Boolean.valueOf(deleted)));

                // Becomes false if any single delete fails, though resetState ignores the result.
                success &= deleted;
            }
        }

        return success;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean failed = false;

        failed |= !installPendingApps();

        if (failed)
        {
            // No retry is scheduled when another trigger is already queued.
            if (!handler.hasMessages(0))
            {
                // The delay is 2^retryCount times 30 s: 30 s, 60 s, 120 s and so on up to 3840 s
                // at retryCount 7. Then the count wraps to 0 and the next delay is 30 s again.
                final int delay = (int) Math.pow(2, retryCount) * 30000; // in milliseconds
                Log.debug(String.format("Will retry in %d seconds.", delay / 1000));
                retryCount = ++retryCount % 8;
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }
        else
        {
            retryCount = 0;
        }

        return true;
    }

    private Set<String> getManagedAppUrls()
    {
        // The URLs are the preference keys; the values hold the marker or a local path.
        return PreferenceHelper.getPrefs(appContext, PushedAppInstaller.class, "managedAppUrls").getAll().keySet();
    }

    private boolean installPendingApps()
    {
        boolean success = true;

        // A new agent instance is made for each run, with a null helper.
        MobileAgentApi mobileAgent = AgentUtils.createDataStore(appContext, null);

        final SharedPreferences managedAppUrlsPrefs = PreferenceHelper.getPrefs(appContext, PushedAppInstaller.class, "managedAppUrls");

        for (final String url : getManagedAppUrls())
        {
            // grab the filename out of the file package URL
            final String filename = url.substring(url.lastIndexOf('/') + 1);

            String pckFilePath = managedAppUrlsPrefs.getString(url, null);
            if (pckFilePath == null)
            {
                // no stored path for this URL; skip it
                continue;
            }
            else if (pckFilePath.equals("pathDoesNotExistForUrl"))
            {
                Log.debug(String.format("Downloading pushed application from %s...", url));

                // Saves into the pushed_applications directory and returns null on failure, in
                // which case the marker is kept so a later run downloads again.
                pckFilePath = IoUtils.downloadFile(appContext, url, filename, "pushed_applications");

                if (pckFilePath != null)
                {
                    // Remember where the package was saved
                    managedAppUrlsPrefs.edit().putString(url, pckFilePath).commit();
                }
                else
                {
                    // Keep hook so retries are possible
                    pckFilePath = "pathDoesNotExistForUrl";
                }
            }

            if (!pckFilePath.equals("pathDoesNotExistForUrl"))
            {

                boolean isPackageCorrupted = false;

                final PackageManager pm = appContext.getPackageManager();
                // A file the package manager cannot parse gives null here and is treated as
                // corrupted.
                final PackageInfo pckInfo = pm.getPackageArchiveInfo(pckFilePath, 0);

                if (pckInfo != null)
                {

                    boolean alreadyInstalled = false;
                    final String packageName = pckInfo.packageName;

                    try
                    {
                        PackageInfo info = pm.getPackageInfo(packageName, 0);
                        if (info != null)
                        {
                            // Counts as installed only when versionCode and versionName both
                            // match; a null versionName matches only another null.
                            alreadyInstalled = info.versionCode == pckInfo.versionCode
                                    //
                                    && (info.versionName == null ? pckInfo.versionName == null : //
                                    info.versionName.equals(pckInfo.versionName));
                        }
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                    }

                    if (alreadyInstalled)
                    {
                        Log.warning(String.format("Skipped installing already-existing package %s", filename));
                        managedAppUrlsPrefs.edit().remove(url).commit();
                    }
                    else
                    {
                        // start installing the downloaded package:
                        if (mobileAgent.removePackage(pckFilePath) == MobileAgentApi.CommandResult2.SUCCESS)
                        {
                            Log.debug(String.format("Successfully started installing %s", filename));
                            managedAppUrlsPrefs.edit().remove(url).commit();
                        }
                        else
                        {
                            Log.warning(String.format("Failed to install package %s", filename));
                            success = false;
                        }
                    }
                }
                else
                {
                    Log.warning(String.format("Downloaded package is corrupted %s", filename));
                    isPackageCorrupted = true;
                }

                if (isPackageCorrupted)
                {
                    // A corrupted package loses its URL entry so it is not fetched again, but the
                    // run still reports failure and triggers a retry delay.
                    managedAppUrlsPrefs.edit().remove(url).commit();
                    new File(pckFilePath).delete(); // if can't delete, can't do anything about it
                    success = false;
                }
            }
            else
            {
                Log.debug(String.format("Package %s download failed. Will retry later.", filename));
                success = false;
            }
        }

        // False when any URL failed to download, install or parse in this run.
        return success;
    }
}
