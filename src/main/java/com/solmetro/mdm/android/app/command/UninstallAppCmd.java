/*
 * Carries one package name, set through a setter that returns this; it reads null until set.
 */
package com.solmetro.mdm.android.app.command;

public class UninstallAppCmd {

    private String packageName;

    public UninstallAppCmd setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }
}
