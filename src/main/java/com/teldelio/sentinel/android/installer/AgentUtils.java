/*
 * Static helpers for the agent, sharing no state except the cached build time. They cover stream
 * digests, system-package checks, trial-period checks, and ending or restarting every process of
 * this package. They also keep per-action counters in preferences and split the stored vendor
 * enrolment setting. The counter methods all lock on the class, so reading, adjusting and writing
 * a count cannot interleave within one process.
 */
package com.teldelio.sentinel.android.installer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.mobileagent.vendor.VendorEnforcementImpl;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipFile;

public final class AgentUtils
{
    /**
     * Root directory path with a trailing slash, so a sourceDir counts as system only when it lies
     * inside that directory and not merely shares its name as a prefix.
     */
    private static final String systemRootPrefix = Environment.getRootDirectory().getAbsolutePath() + "/";

    private AgentUtils()
    {
        // Throwing here also blocks creation through reflection, not only through the private
        // access.
        throw new AssertionError("cannot instantiate a utility class");
    }

    /**
     * Computes a digest for the contents of an input stream. The input stream is not closed by this method.
     *
     * @param is           the input stream to be digested
     * @param messageDigest the MessageDigest instance to use for computing the digest
     * @return byte[]      the digested bytes
     * @throws IOException
     */
    public static byte[] computeDigest(InputStream is, MessageDigest messageDigest) throws IOException
    {
        final long t0 = System.currentTimeMillis();

        // Reset first so bytes left over from an earlier use of the same MessageDigest do not leak
        // into this result.
        messageDigest.reset();
        DigestInputStream is2 = new DigestInputStream(is, messageDigest);
        long len = 0;
        byte[] buf = new byte[8192];
        int read;
        // The loop only drives the bytes through the digest until end of stream; len is used just
        // for the log line.
        while ((read = is2.read(buf)) != -1)
            len += read;
        final long t1 = System.currentTimeMillis();
        Log.debug("Digest created in " + (t1 - t0) + " ms with input size " + len);
        return messageDigest.digest();
    }

    public static boolean isSystemApp(PackageInfo packageInfo)
    {
        boolean state = true;
        if (packageInfo != null && packageInfo.applicationInfo != null)
        {
            // A package counts as system if it carries either system flag or if its APK lies under
            // the root directory; a null packageInfo or applicationInfo gives false.
            state =
                    (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
                            || packageInfo.applicationInfo.sourceDir.startsWith(systemRootPrefix);
        }
        else
        {
            state = false;
        }
        return state;
    }

    public static boolean isSystemPackage(Context context, String appname)
    {
        boolean state = false;
        try
        {
            // A package that is not installed throws NameNotFoundException, which leaves state
            // false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appname, 0);
            state = isSystemApp(packageInfo);
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            // not installed
        }
        return state;
    }


    public static MobileAgentApi createDataStore(Context context, SentinelSqliteOpenHelper helper)
    {
        // Builds a fresh instance on every call; nothing is cached here.
        return new VendorEnforcementImpl(context, helper);
    }

    public static void sleepQuietly(long millis)
    {
        try
        {
            // An interrupt ends the sleep early and the method returns normally.
            Thread.sleep(millis);
        }
        catch (Exception ignoredException)
        {
        }
    }

    /**
     * getKey names the preference store holding one action's count. onFirstAcquire runs when the
     * count goes from 0 to 1, and onLastRelease when it drops from 1 to 0.
     */
    public static interface RetryAction
    {
        String getKey();

        void onFirstAcquire();

        void onLastRelease();
    }

    public synchronized static void clearRetryCount(Context context, RetryAction retryAction)
    {
        // Clearing the whole store resets the count to 0 without calling onLastRelease.
        PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).edit().clear().commit();
    }

    public synchronized static boolean hasRetryCount(Context context, RetryAction retryAction)
    {
        // True only when a count is stored and is above zero; a cleared store fails the contains
        // check.
        return PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).contains("rc")               //
                && PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).getInt("rc", 0) > 0;
    }

    /**
     * Adjusts the stored count of the given action. The count is saved even if the callback throws.
     * 
     * @param increment
     *            True to increment the count (calling onFirstAcquire when it was zero), false to decrement it (calling onLastRelease
     *            when it reaches zero)
     */
    public synchronized static void adjustRetryCount(Context context, RetryAction retryAction, boolean increment)
    {
        final int currentRetryCount = PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).getInt("rc", 0);
        int newCount = currentRetryCount;

        try
        {
            if (increment == true)
            {
                // newCount is set before the callback, so the finally block stores the new value
                // even if onFirstAcquire throws. For example, a count of 0 becomes 1 and
                // onFirstAcquire runs once.
                newCount = currentRetryCount + 1;
                if (currentRetryCount == 0)
                    retryAction.onFirstAcquire();
            }
            else if (currentRetryCount > 0)
            {
                newCount = currentRetryCount - 1;
                // From 1 the count becomes 0 and onLastRelease runs; from 0 a decrement leaves it
                // at 0 with no callback.
                if (newCount == 0)
                    retryAction.onLastRelease();
            }
            else
            {
                // never decrement below zero
                newCount = currentRetryCount;
            }
        }
        finally
        {
            // A count of zero is stored by clearing the store, so hasRetryCount's contains check
            // sees no entry.
            if (newCount == 0)
            {
                PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).edit().clear().commit();
            }
            else
            {
                PreferenceHelper.getPrefs(context, AgentUtils.class, retryAction.getKey()).edit().putInt("rc", newCount).commit();
            }
        }
    }

    public static void useSoftwareLayer(View webView)
    {
        // setLayerType exists only from API level 11, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 11)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static boolean isTrialBuild()
    {
        // Returns a constant false, so isTrialExpired is always false, getRemainingTrialTime
        // returns Long.MAX_VALUE and highlightExpiredView changes nothing.
        return false;
    }

    public static void highlightExpiredView(View view)
    {
        if (AgentUtils.isTrialExpired(view.getContext()))
        {
            // Opaque magenta marks an expired trial, and opaque blue a trial still running.
            view.setBackgroundColor(0xffff00ff);
        }
        else if (AgentUtils.isTrialBuild())
        {
            view.setBackgroundColor(0xff0000ff);
        }
    }

    public static void restartApp(Context context, boolean restart)
    {
        PendingIntent intent = null;
        if (restart)
        {
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same launch intent.
            // When restart is false, the intent stays null and terminateApp does not use it.
            intent =
                    PendingIntent.getActivity(
                            context,
                            0,
                            context
                                    .getPackageManager()
                                    .getLaunchIntentForPackage(context.getPackageName())
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }
        terminateApp(context, restart, intent);
    }

    /**
     * Flushes the logs and kills all processes of this package. If restart is true, the given intent is scheduled to be sent two seconds later.
     * 
     * @param context
     * @param restart
     *            If the app should be started again after shutting this one down.
     * @param intent
     *            The intent that starts the app again; used only if restart is true.
     */
    public static void terminateApp(Context context, boolean restart, PendingIntent intent)
    {
        Log.debug();
        if (restart)
        {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancels any restart alarm already set for this intent before setting the new one.
            mgr.cancel(intent);
            Log.warning("Restarting... ");

            // schedule the restart with a 2 second delay:
            final long delay = 2000;
            // The alarm is set before the processes are killed, since nothing of this app runs
            // afterwards to set it. The elapsed-realtime clock ignores wall-clock changes, and
            // WAKEUP lets it fire while the device sleeps.
            mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, intent);
        }
        else
        {
            Log.warning("Exiting... ");
        }

        // flush the logs:
        Log.flush();

        final int pid = android.os.Process.myPid();

        // Kill all processes in this package:

        final String packageName = context.getApplicationInfo().packageName;

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes;

        if ((processes = am.getRunningAppProcesses()) != null)
        {
            for (RunningAppProcessInfo processInfo : processes)
            {
                for (String pkg : processInfo.pkgList)
                {
                    // Kills every other running process whose package list holds this package. The
                    // own pid is skipped so the loop can finish. break stops scanning a process's
                    // package list once it is killed.
                    if (packageName.equals(pkg) && pid != processInfo.pid)
                    {
                        android.os.Process.killProcess(processInfo.pid);
                        break;
                    }
                }
            }
        }
        // The current process is killed last; System.exit(0) follows in case execution goes on.
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public static boolean isTrialExpired(Context context)
    {
        final boolean isTrialBuild = AgentUtils.isTrialBuild();
        return isTrialBuild && getRemainingTrialTime(context) < 0;
    }

    public static long getRemainingTrialTime(Context context)
    {
        long left;
        final boolean isTrialBuild = AgentUtils.isTrialBuild();
        if (isTrialBuild)
        {
            long now = System.currentTimeMillis();
            // 30 days in milliseconds, 2,592,000,000. left is the build time plus that span minus
            // now, so a negative value means the period has passed. If the build time could not be
            // read and is 0, left is far below zero.
            final long connectionTimeout = 1000L * 60 * 60 * 24 * 30;
            long buildTime = getBuildTime(context);
            left = (buildTime + connectionTimeout) - now;
            Log.debug(String.format("build time: %d, now: %d, left: %d", buildTime, now, left));
        }
        else
        {
            left = Long.MAX_VALUE;
        }
        return left;
    }

    /**
     * 0 means not read yet; only getBuildTime, under the class lock, writes it.
     */
    private static long cachedBuildTime = 0;

    /**
     * Returns the time of the classes.dex entry in the APK, cached after the first successful read, or 0 if it cannot be read.
     */
    private static synchronized long getBuildTime(Context context)
    {
        if (cachedBuildTime != 0)
            return cachedBuildTime;
        try
        {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = null;
            try
            {
                zf = new ZipFile(applicationInfo.sourceDir);
                // A missing classes.dex entry throws NullPointerException here, which the outer
                // catch swallows. Then 0 is returned and the next call tries again. The finally
                // block closes the zip even on the successful return.
                return cachedBuildTime = zf.getEntry("classes.dex").getTime();
            }
            finally
            {
                if (zf != null)
                {
                    zf.close();
                }
            }
        }
        catch (Exception ignored)
        {
        }
        return cachedBuildTime;
    }

    /**
     * values must have at least two slots. Both become null when the setting is missing or empty.
     */
    public static void splitVendorEnrolmentConfig(Context context, String[] values)
    {
        // the value is either NAME or NAME:VALUE
        final String fullName = PreferenceHelper.serverPrefs(context).getString("vendorEnrolmentConfig", null);
        if (fullName == null || fullName.isEmpty())
        {
            values[1] = values[0] = null;
            return;
        }

        // Splits at the first colon only, and trims both parts. For example, " alpha : b:c " gives
        // "alpha" and "b:c", "alpha:" gives "alpha" and "", and "alpha" gives "alpha" and null.
        final int colonIndex = fullName.indexOf(":");
        if (-1 == colonIndex)
        {
            values[0] = fullName.trim();
            values[1] = null;
        }
        else
        {
            values[0] = fullName.substring(0, colonIndex).trim();
            values[1] = fullName.substring(colonIndex + 1).trim();
        }
    }
}
