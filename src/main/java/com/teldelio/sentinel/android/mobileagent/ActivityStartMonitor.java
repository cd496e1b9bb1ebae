package com.teldelio.sentinel.android.mobileagent;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Service for monitoring the start of new Activities.
 */
public final class ActivityStartMonitor extends Service {
    /**
     * Background thread monitoring the start of new Activities.
     */
    private static Thread monitorThread;

    /**
     * Defines callbacks for keyguard-related events.
     */
    private static BroadcastReceiver screenLockReceiver;

    /**
     * Each start intent can switch two independent features: the activity watcher (AWON/AWOFF
     * extras) and the screen lock receiver (KGWON/KGWOFF). The intent is read without a null
     * check; START_REDELIVER_INTENT makes system restarts redeliver the last intent rather than
     * null.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The class lock guards the static fields, which outlive any one service instance. At most
        // one monitor thread exists, and an AWON request while one is running does nothing.
        synchronized (ActivityStartMonitor.class) {
            if (intent.getBooleanExtra("AWON", false)) {
                if (monitorThread == null) {
                    monitorThread = new Thread(new MonitorStartTask());
                    monitorThread.setPriority(Thread.MAX_PRIORITY);
                    monitorThread.start();
                }
            } else if (intent.getBooleanExtra("AWOFF", false) && monitorThread != null
                    && monitorThread.isAlive()) {
                // The reference is cleared right after interrupting, so a later AWON request
                // starts a new thread.
                monitorThread.interrupt();
                monitorThread = null;
            }
        }

        synchronized (ActivityStartMonitor.class) {
            if (intent.getBooleanExtra("KGWON", false)) {
                // The receiver is registered at most once. The static field holds the instance
                // that unregisterReceiver must be given later.
                if (screenLockReceiver == null) {
                    screenLockReceiver = new ScreenLockStatusReceiver();
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    registerReceiver(screenLockReceiver, filter);
                }
            } else if (intent.getBooleanExtra("KGWOFF", false) && screenLockReceiver != null) {
                unregisterReceiver(screenLockReceiver);
                screenLockReceiver = null;
            }
        }

        // Foreground state is dropped only when both OFF extras arrive in the same intent.
        // Switching the features off in separate intents leaves it in place.
        if (intent.getBooleanExtra("KGWOFF", false)
                && intent.getBooleanExtra("AWOFF", false)) {
            stopForeground(true);
        }

        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Both features are torn down on destroy, whatever extras were last received.
        if (monitorThread != null && monitorThread.isAlive()) {
            monitorThread.interrupt();
            monitorThread = null;
        }

        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
            screenLockReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Monitor the start of new Activities using logcat logs.
     */
    private void monitorWithLogs(final List<String> packagesToIgnore) {
        Log.debug("With READ_LOGS permission");
        final ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // The log buffer is cleared first so that entries written before monitoring began are not
        // reported as new starts. Only info-level ActivityManager lines are then read, because
        // "*:S" silences every other tag.
        try {
            Process p = null;
            try {
                // Truncate the logcat logs.
                p = Runtime.getRuntime().exec(new String[] {"logcat", "-c"}); //$NON-NLS-1$ //$NON-NLS-2$
                p.waitFor();
            } catch (final Throwable t) {
                if (p != null) {
                    // On API 14 and later the child's three streams are closed. Below that the
                    // process is destroyed instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        IoUtils.closeAll(null, "is", p.getInputStream()); //$NON-NLS-1$
                        IoUtils.closeAll(null, "os", p.getOutputStream()); //$NON-NLS-1$
                        IoUtils.closeAll(null, "es", p.getErrorStream()); //$NON-NLS-1$
                    } else {
                        p.destroy();
                    }
                }
                // Rethrown to the outer handler, which logs it and ends monitoring for this
                // thread.
                throw t;
            }
            if (p != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                IoUtils.closeAll(null, "is", p.getInputStream()); //$NON-NLS-1$
                IoUtils.closeAll(null, "os", p.getOutputStream()); //$NON-NLS-1$
                IoUtils.closeAll(null, "es", p.getErrorStream()); //$NON-NLS-1$
            }

            p = Runtime.getRuntime().exec(new String[] {"logcat", "ActivityManager:I", "*:S"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            final BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (true) {
                final String line = is.readLine();
                if (line == null) {
                    continue;
                }
                // The package is the text between " cmp=" and the next "/". For example, "START
                // {... cmp=com.example.app/.Main}" gives "com.example.app". If no "/" follows,
                // substring throws and the outer catch ends the loop.
                if (line.contains("START {") && line.contains(" cmp=")) { //$NON-NLS-1$ //$NON-NLS-2$
                    final int cmpOffset = line.indexOf(" cmp=") + " cmp=".length();  //$NON-NLS-1$//$NON-NLS-2$
                    final String packageName = line.substring(cmpOffset, line.indexOf("/", cmpOffset)); //$NON-NLS-1$
                    handleActivityStart(packageName);
                    Log.debug("Catching the start of activity: " + packageName); //$NON-NLS-1$
                } else if (line.contains("START {")) {
                    String packageName = getTopPackage(am, packagesToIgnore);
                    if (packageName != null) {
                        handleActivityStart(packageName);
                    }
                }
            }
        } catch (final Exception e) {
            Log.warning("Exception caught", e); //$NON-NLS-1$
        }
    }

    /**
     * Periodically check foreground task for changes.
     */
    private void monitorWithoutLogs(final List<String> packagesToIgnore) {
        Log.debug("Without READ_LOGS permission");
        final ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Polls every 1.5 s. The same package is reported again on every poll while it stays on
        // top.
        while (true) {
            final String packageName = getTopPackage(am, packagesToIgnore);
            if (packageName != null) {
                Log.debug("Top-most package is: " + packageName); //$NON-NLS-1$
                handleActivityStart(packageName);
            }
            AgentUtils.sleepQuietly(1500L);
        }
    }

    /**
     * Handle the start of a new Activity.
     *
     * @param packageName
     *            the package name of the new Activity
     */
    private void handleActivityStart(final String packageName) {
        // Every getHelper call must be paired with releaseHelper, hence the finally block. The
        // helper is fetched and released on each activity start.
        final SentinelSqliteOpenHelper helper =
            OpenHelperManager.getHelper(getApplicationContext(), SentinelSqliteOpenHelper.class);
        try {
            final MobileAgentApi ds = AgentUtils.createDataStore(this, helper);
            if (!ds.isPackageExcluded(packageName)) {
                Log.warning("No handler on activity start");
            }
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    private String getTopPackage(final ActivityManager am, final List<String> packagesToIgnore) {
        // Walks at most the five most recent tasks, newest first. Hitting an ignored (home)
        // package returns null, so tasks behind the launcher are never reported. This app's own
        // package is skipped.
        for (final ActivityManager.RunningTaskInfo runningTask : am.getRunningTasks(5)) {
            final String packageName = runningTask.baseActivity.getPackageName();
            if (packageName == null) {
                continue;
            }
            if (packagesToIgnore.contains(packageName)) {
                return null;
            }
            if (!packageName.equals(getApplicationInfo().packageName)) {
                return packageName;
            }
        }
        return null;
    }

    /**
     * The ignore list holds the preferred launcher-category activities. It is built once per
     * thread start, so a change of home app takes effect only after monitoring restarts.
     */
    private final class MonitorStartTask implements Runnable {
        @Override
        public void run() {
            Log.debug("Activity start monitor running");

            final PackageManager pm = getPackageManager();

            final IntentFilter homeFilter = new IntentFilter();
            homeFilter.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<IntentFilter> filters = new ArrayList<IntentFilter>();
            final List<ComponentName> homeActivities = new ArrayList<ComponentName>();
            final List<String> packagesToIgnore = new ArrayList<String>();

            filters.add(homeFilter);

            pm.getPreferredActivities(filters, homeActivities, null);

            for (final ComponentName name : homeActivities) {
                Log.debug(name.getPackageName());
            }

            if (!homeActivities.isEmpty()) {
                for (final ComponentName name : homeActivities) {
                    packagesToIgnore.add(name.getPackageName());
                }
            }

            // With READ_LOGS the watcher parses log lines as they arrive; without it, it polls the
            // task list. Neither call returns under normal operation.
            if (checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_GRANTED) {
                monitorWithLogs(packagesToIgnore);
            } else {
                monitorWithoutLogs(packagesToIgnore);
            }
        }
    }
}
