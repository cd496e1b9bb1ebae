/*
 * Reads screen properties from resources and the window manager. The tablet flag and the
 * per-orientation status bar heights are cached in static fields after the first lookup, so they
 * are shared by all callers for the life of the process. Screen height is read from the default
 * display on every call, and content height subtracts the status bar height from it.
 */
package com.solmetro.mam.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solmetro.mam.R;

public class ScreenUtils {
  private static Integer portraitStatusBarHeight;
  private static Integer landscapeStatusBarHeight;
  private static Boolean tablet = null;

  public static boolean isTablet(final Context ctx) {
    // The first context passed in decides the answer for the whole process.
    if (tablet == null) {
      tablet = Boolean
          .valueOf(ctx.getResources().getBoolean(R.bool.is_tablet));
    }
    return tablet;
  }

  public static boolean isPortrait(final Context ctx) {
    return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static int getScreenHeight(final Context ctx) {
    return getDisplayMetrics(ctx).heightPixels;
  }

  public static int getContentHeight(Context ctx) {
    return getScreenHeight(ctx) - getStatusBarHeight(ctx);
  }

  public static int getStatusBarHeight(Context ctx) {
    final Resources res = ctx.getResources();
    final int ori = res.getConfiguration().orientation;
    if (ori == Configuration.ORIENTATION_PORTRAIT
        && portraitStatusBarHeight != null) {
      return portraitStatusBarHeight;
    }
    if (ori == Configuration.ORIENTATION_LANDSCAPE
        && landscapeStatusBarHeight != null) {
      return landscapeStatusBarHeight;
    }
    int result = 0;
    // Looks up the platform's status_bar_height dimension by name. If it is not found, the id is
    // 0, the height stays 0, and that 0 is cached as well.
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = res.getDimensionPixelSize(resourceId);
    }
    // The assignment inside the conditional both caches and returns the height. Any orientation
    // other than portrait, including undefined, is stored in the landscape slot.
    return ori == Configuration.ORIENTATION_PORTRAIT ?
        portraitStatusBarHeight = result :
        (landscapeStatusBarHeight = result);
  }

  private static DisplayMetrics getDisplayMetrics(final Context ctx) {
    final WindowManager wm = (WindowManager) ctx
        .getSystemService(Context.WINDOW_SERVICE);
    final DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }
}
