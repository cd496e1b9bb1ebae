/*
 * Holds one managed app id as a long, which reads zero until it is set.
 */
package com.solmetro.mdm.android.app.command;

public class InstallPrivateAppCmd {
    private long ManagedAppId;

    public long getManagedAppId() {
        return ManagedAppId;
    }

    public void setManagedAppId(long managedAppId) {
        ManagedAppId = managedAppId;
    }
}
