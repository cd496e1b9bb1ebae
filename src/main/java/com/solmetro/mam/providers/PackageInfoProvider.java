/*
 * Watches package add, replace and remove broadcasts on a dedicated looper thread and reports them
 * to per-package listeners on the callback handler. run prepares the worker looper, registers this
 * object as a receiver whose broadcasts arrive on that looper, and blocks in Looper.loop until
 * stop quits it. While it is running, add and remove requests from other threads are posted to the
 * worker, so the cache and the subscription map are changed on the worker thread. Before start or
 * after stop, these requests are applied on the caller's thread. PackageInfo lookups are cached by
 * package name.
 */
package com.solmetro.mam.providers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.PackageUtils2;
import com.solmetro.mam.util.subscription.StrongSubscriptions;
import com.solmetro.mam.util.subscription.Subscriptions;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class PackageInfoProvider extends BroadcastReceiver implements Runnable {

    /**
     * Maps package name to PackageInfo and package name to StrongSubscriptions. Neither map is
     * synchronized; routing requests through workerHandler keeps changes made while running on the
     * worker thread.
     */
    private final HashMap packageInfoCache;
    private final HashMap subscriptions;
    /**
     * Every listener callback runs on this handler; PackageInfoManager passes a handler for the
     * main looper.
     */
    private final Handler callbackHandler;
    private final AtomicBoolean running = new AtomicBoolean(false);

    private Context context;
    private Handler workerHandler;
    private Looper workerLooper;
    /**
     * Monitor that stop waits on; run notifies it after unregistering and clearing running.
     */
    private final Object lock = new Object();

    public PackageInfoProvider(Handler callbackHandler, Context context) {
        if (callbackHandler == null) {
            throw new NullPointerException("callbackHandler cannot be null");
        }
        this.context = context;
        this.packageInfoCache = new HashMap();
        this.subscriptions = new HashMap();
        this.callbackHandler = callbackHandler;
    }

    /**
     * Looper.myLooper returns null on a thread without a looper, so this also returns true there
     * while workerLooper is still null.
     */
    private boolean isWorkerThread() {
        return Looper.myLooper() == workerLooper;
    }

    public void stop() {
        if (running.get()) {
            // quit ends Looper.loop in run, which then unregisters the receiver and clears
            // running.
            workerLooper.quit();
            if (!isWorkerThread()) {
                synchronized(lock) {
                    try {
                        // Waits at most 50 ms for run's notify. The wait is skipped on the worker
                        // thread, because run cannot reach notify until this call returns.
                        lock.wait(50);
                    }
                    catch (InterruptedException e) {
                        // do not care
                    }
                }
            }
        }
    }

    public void addListener(String packageId, PackageInfoManager.PackageInfoListener listener) {
        // Requests from other threads are posted while the worker runs; otherwise they are applied
        // directly.
        if (running.get() && !isWorkerThread()) {
            workerHandler.post(new AddListenerTask(this, packageId, listener));
        }
        else {
            applyAddListener(packageId, listener);
        }
    }

    final void applyAddListener(String packageId, PackageInfoManager.PackageInfoListener listener) {
        // Null or empty package ids are ignored.
        if (!TextUtils.isEmpty(packageId)) {
            getSubscription(packageId).add(listener);
            // The listener is registered first and then sent the current state. A failed lookup
            // gives null, and the listener receives onNotFound.
            PackageInfo info = getPackageInfo(packageId);
            callbackHandler.post(new NotifyPackageInfoTask(this, info, listener));
        }
    }

    public void removeListener(String packageId, PackageInfoManager.PackageInfoListener listener) {
        if (running.get() && !isWorkerThread()) {
            workerHandler.post(new RemoveListenerTask(this, packageId, listener));
        }
        else {
            applyRemoveListener(packageId, listener);
        }
    }

    final void applyRemoveListener(String packageId, PackageInfoManager.PackageInfoListener listener) {
        if (!TextUtils.isEmpty(packageId)) {
            getSubscription(packageId).remove(listener);
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName;
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name.
        if (intent.getData() != null) {
            packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            // Other actions are only logged.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                notifyAdded(packageName);
            }
            else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // The cached entry is dropped so that a later lookup queries PackageUtils2 again
                // instead of returning the removed package's info.
                packageInfoCache.remove(packageName);
                notifyRemoved(packageName);
            }
            else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                notifyReplaced(packageName);
            }
            Logger.debug(PackageInfoProvider.class,
                    "Package changed: %s, action %s", packageName, action);
        }
    }

    @Override
    public void run() {
        // A second run while the first is still looping would replace workerLooper and
        // workerHandler, so it throws instead.
        if (running.get()) {
            throw new IllegalStateException("Cannot run the same worker from different threads.");
        }
        Looper.prepare();
        workerLooper = Looper.myLooper();
        workerHandler = new Handler(workerLooper);
        // Set once the handler exists, so a caller that sees the flag can post to the worker.
        running.set(true);
        // Registered with workerHandler, so onReceive runs on this thread.
        registerReceiver();
        Looper.loop();
        // Reached only after workerLooper.quit. running is cleared after unregistering, and then
        // notify wakes a stop call waiting on lock.
        unregisterReceiver();
        running.set(false);
        synchronized(lock) {
            lock.notify();
        }
    }

    private void notifyAdded(String packageId) {
        PackageInfo info = getPackageInfo(packageId);
        // A package whose info cannot be found is not reported as installed or replaced.
        if (info != null) {
            dispatch(packageId,
                    new InstalledCallback(this, info));
        }
    }

    private void notifyReplaced(String packageId) {
        PackageInfo info = getPackageInfo(packageId);
        if (info != null) {
            dispatch(packageId,
                    new ReplacedCallback(this, info));
        }
    }

    private void notifyRemoved(String packageId) {
        dispatch(packageId, new NotFoundCallback(this));
    }

    private void dispatch(String packageId, Subscriptions.Callback callback) {
        StrongSubscriptions list = getSubscription(packageId);
        // Nothing is posted for a package without subscribers, although getSubscription has just
        // created an empty list for it.
        if (list.hasSubscribers()) {
            callbackHandler.post(new DispatchTask(this, list, callback));
        }
    }

    /**
     * Creates and stores an empty list on first use, so it never returns null.
     */
    private StrongSubscriptions getSubscription(String packageId) {
        StrongSubscriptions list =
                (StrongSubscriptions)subscriptions.get(packageId);
        if (list == null) {
            list = new StrongSubscriptions();
            subscriptions.put(packageId, list);
        }
        return list;
    }

    private PackageInfo getPackageInfo(String packageId) {
        // A cache hit skips the PackageUtils2 lookup. Only non-null results are stored, so a
        // missing package is looked up again next time.
        PackageInfo info = (PackageInfo)packageInfoCache.get(packageId);
        if (info == null) {
            info = PackageUtils2.getPackageInfo(context, packageId);
        }
        if (info != null) {
            packageInfoCache.put(packageId, info);
        }
        return info;
    }

    private void registerReceiver() {
        // With a null context no receiver is registered, and the thread loops without receiving
        // broadcasts.
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(this, intentFilter, null, workerHandler);
        }
    }

    private void unregisterReceiver() {
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            }
            catch (IllegalArgumentException e) {
                Logger.debug(PackageInfoProvider.class,
                        "Failed to unregister BroadcastReceiver for PackageInfoProvider " + e);
            }
        }
    }

}
