package com.solmetro.launcher.controller;

import java.util.Set;

/**
 * Supplies the packages of the GD applications the launch pad offers.
 */
public interface PackageNameProvider {
    void collectPackageNames(Set packageNames);
}
