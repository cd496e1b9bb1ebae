/*
 * Carries one package name string. The constructor is private, so createEvent is the only way to
 * build it, and getPackageName returns the stored value.
 */
package com.solmetro.android.goodagent.core.managedapp.rx.event;

/**
 * Event sent when a package has been installed
 */
public class PackageInstalled extends EventBase {
    private String mPackageName;

    private PackageInstalled() {}

    public static PackageInstalled createEvent(String packageName) {
        PackageInstalled event = new PackageInstalled();
        event.mPackageName = packageName;

        return event;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
