/*
 * Holds a single package name. Instances exist only through createEvent because the constructor is
 * private, and getPackageName hands the stored string back unchanged.
 */
package com.solmetro.android.goodagent.core.managedapp.rx.event;

/**
 * Event sent when a package has been removed
 */
public class PackageRemoved extends EventBase {
    private String mPackageName;

    private PackageRemoved() {}

    public static PackageRemoved createEvent(String packageName) {
        PackageRemoved event = new PackageRemoved();
        event.mPackageName = packageName;

        return event;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
