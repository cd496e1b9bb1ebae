/*
 * Process-wide entry point for watching installed-package changes. init creates the single
 * instance, with a provider whose callbacks are posted to the main looper; getInstance returns
 * null until init has run. start runs the provider on its own thread. addListener and
 * removeListener forward to the provider, which routes them to that thread while it is running.
 */
package com.solmetro.mam.providers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

public class PackageInfoManager {

    public static interface PackageInfoListener {
        public void onInstalled(PackageInfo info);
        public void onReplaced(PackageInfo info);
        public void onNotFound();
    }

    /**
     * volatile so that the double-checked init in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile PackageInfoManager instance = null;
    private static final Object lock = new Object();

    private PackageInfoProvider provider;
    private Thread thread;

    private PackageInfoManager(Context context) {
        provider = new PackageInfoProvider(new Handler(Looper.getMainLooper()), context);
    }

    public static PackageInfoManager getInstance() {
        return instance;
    }


    public static void init(Context context) {
        // Only the first call's context is used; later calls are ignored even if they pass another
        // context.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {

                    instance = new PackageInfoManager(context);
                }
            }
        }
    }

    /**
     * A running worker is stopped first, and its thread is joined before a new thread runs
     * the same provider.
     */
    public void start() {
        // Only one thread may loop the provider at a time, because its run throws while running is
        // set.
        if (provider.isRunning()) {
            provider.stop();
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and no new worker thread is started.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // A new Thread is created each time because a finished Thread cannot be started again.
        thread = new Thread(provider);
        thread.start();
    }

    public void addListener(String packageId, PackageInfoListener listener) {
        provider.addListener(packageId, listener);
    }

    public void removeListener(String packageId, PackageInfoListener listener) {
        provider.removeListener(packageId, listener);
    }

    public boolean isRunning() {
        return provider.isRunning();
    }

}
