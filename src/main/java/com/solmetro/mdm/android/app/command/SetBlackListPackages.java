/*
 * Implements SetAppListPackages by storing the given set as it is. The setter's return type is
 * narrowed to this class, so a chain keeps the concrete type.
 */
package com.solmetro.mdm.android.app.command;

import java.util.Set;

public class SetBlackListPackages implements SetAppListPackages {

    private Set<String> packageNames;

    @Override
    public Set<String> getPackageNames() {
        return packageNames;
    }

    @Override
    public SetBlackListPackages setPackageNames(Set<String> packageNames) {
        this.packageNames = packageNames;
        return this;
    }
}
