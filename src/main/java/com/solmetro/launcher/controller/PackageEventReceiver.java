package com.solmetro.launcher.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.solmetro.launcher.utils.AppLog;
import com.solmetro.launcher.utils.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * PackageEventReceiver is a static singleton class that receives broadcasts from the device in response to package events, such as package installations,
 * removals, etc.
 * 
 * PackageEventReceiver will generate events for GD packages and notify subscribers via EventBus.
 */
public class PackageEventReceiver extends BroadcastReceiver {
    private static volatile PackageEventReceiver instance = null;
    /**
     * Stays null until register is called; broadcasts before that are ignored.
     */
    private PackageNameProvider listener = null;
    /**
     * Cached names events are published for; a removed package can no longer be looked up, so
     * removals are checked against this set.
     */
    private final Set packageNames = new HashSet<String>();

    /*
     * Enum describing the types of events supported. GD_PACKAGE_REMOVED:
     * Indicates that a GD package has been removed from the device. 
     * GD_PACKAGE_INSTALLED: Indicates that a GD package has been installed on the device.
     */
    enum PackageEventType {
        GD_PACKAGE_REMOVED, GD_PACKAGE_INSTALLED
    }

    /**
     * Object for passing to the event listener that will generate events for the use of class and its subscribers.
     */
    public static class PackageEvent {
        private final String packageName;
        private final PackageEventType eventType;

        /**
         * Constructor for a PackageEvent.
         * 
         * @param packageName
         *            Name of the package that generated the event.
         * @param eventType
         *            Enum type of event.
         */
        public PackageEvent(String packageName, PackageEventType eventType) {
            this.packageName = packageName;
            this.eventType = eventType;
        }

        public PackageEventType getEventType() {
            return eventType;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    private PackageEventReceiver() {
    }

    /**
     * If there is no valid instance of PackageEventReceiver returns a new instance, otherwise returns a valid one.
     * 
     * @return Valid PackageEventReceiver
     */
    public static synchronized PackageEventReceiver getInstance() {
        if (instance == null) {
            synchronized (PackageEventReceiver.class) {
                if (instance == null) {
                    instance = new PackageEventReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Instruct the PackageEventReceiver to register with the system as a broadcast receiver for package events.
     * 
     * @param listener
     *            Provider of the package names for which events are published.
     */
    public void register(Context context, PackageNameProvider listener) {
        // Each call replaces the listener and adds its names to the cached set without clearing
        // it.
        this.listener = listener;
        this.listener.collectPackageNames(packageNames);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     * 
     * @param context
     *            The Context in which the receiver is running.
     * @param intent
     *            The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // Package broadcasts carry a "package:" URI whose scheme-specific part is the package
            // name.
            String packageName = data.getSchemeSpecificPart();

            if (!DefaultPackageNames.isValidPackageName(packageName)) {
                AppLog.log(PackageEventReceiver.class, "[Package Manager Event] Invalid package name received. Skipped.");
                return;
            }

            // Every action other than ACTION_PACKAGE_ADDED counts as a removal. An app update
            // arrives as a removal followed by an addition, so its entry is dropped and created
            // again.
            PackageEventType event = action.equals(Intent.ACTION_PACKAGE_ADDED) ? PackageEventType.GD_PACKAGE_INSTALLED
                    : PackageEventType.GD_PACKAGE_REMOVED;

            if (PackageEventType.GD_PACKAGE_INSTALLED == event) {
                // Rebuilt from the provider, since the new package may only now be among its
                // names.
                packageNames.clear();
                listener.collectPackageNames(packageNames);
            }

            if (!packageNames.contains(packageName)) {
                AppLog.log(PackageEventReceiver.class, "[Package Manager Event] Package " + packageName
                        + " is not in service providers list");
                return;
            }

            if (PackageEventType.GD_PACKAGE_REMOVED == event) {
                // Dropped after the check so a repeated removal of the same package is ignored.
                packageNames.remove(packageName);
            }

            AppLog.log(PackageEventReceiver.class, "[Package Manager Event] package: " + packageName + ", event: " + event);
            // Published under the topic LauncherController subscribes to.
            EventBus.publish(new PackageEvent(packageName, event), "GD_PACKAGES_UPDATE");
        }
    }
}
