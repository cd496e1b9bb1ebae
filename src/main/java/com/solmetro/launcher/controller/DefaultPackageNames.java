package com.solmetro.launcher.controller;

import com.solmetro.gd.GDServiceProvider;
import com.solmetro.launcher.utils.ServiceHelper;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * The GD applications that provide the launch service, as the GD runtime lists them.
 */
class DefaultPackageNames implements PackageNameProvider {

    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    @Override
    public void collectPackageNames(Set packageNames) {
        for (GDServiceProvider provider : ServiceHelper.getProviders()) {
            String packageName = ServiceHelper.packageOf(provider);
            if (isValidPackageName(packageName)) {
                packageNames.add(packageName);
            }
        }
    }

    /**
     * A valid package name has at least two dot-separated parts, each starting with a letter.
     */
    static boolean isValidPackageName(String packageName) {
        return packageName != null && PACKAGE_NAME.matcher(packageName).matches();
    }
}
