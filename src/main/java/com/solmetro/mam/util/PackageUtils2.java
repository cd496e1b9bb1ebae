/*
 * Helpers over PackageManager: one starts a package's launch intent, the other fetches its
 * PackageInfo, and both log the package name.
 */
package com.solmetro.mam.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils2 {
  public static void launchPackage(Context context, String packageName) {
    Logger.info(PackageUtils2.class, "Launching application for package "
        + packageName);
    final Intent launchIntent = context.getPackageManager()
        .getLaunchIntentForPackage(packageName);
    // A package that is not installed or has no launcher activity yields no intent, so nothing
    // starts and the caller gets no signal.
    if (launchIntent != null) {
      context.startActivity(launchIntent);
    }
  }

  public static PackageInfo getPackageInfo(Context context, String packageName) {
    PackageInfo pi = null;
    final PackageManager pm = context.getPackageManager();
    try {
      // Flags of 0 request only the basic package fields. A missing package is logged and null is
      // returned.
      pi = pm.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(PackageUtils2.class, "Package info retrieving failed for " +
          packageName + " package. " + e);
    }
    return pi;
  }
}
