/*
 * Contract for commands that carry a set of package names, with a chainable setter.
 */
package com.solmetro.mdm.android.app.command;

import java.util.Set;

public interface SetAppListPackages {
    Set<String> getPackageNames();
    SetAppListPackages setPackageNames(Set<String> validPackages);
}
