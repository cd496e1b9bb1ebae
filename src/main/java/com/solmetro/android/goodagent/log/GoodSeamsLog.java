/*
 * Writes Knox diagnostic data into the app log under the "SEAMS" tag, as debug records.
 * logSEAndroid gets an ISeams and logs its SEAMS, AMS and AVC logs line by line, and
 * logDomainContents logs the apps of four Knox spaces. Each method lets UnsupportedDeviceException
 * reach its caller, and sendLogs catches it there.
 */
package com.solmetro.android.goodagent.log;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.seams.ISeams;
import com.solmetro.gd.goodknoxcorelib.seams.SeamsFactory;

public class GoodSeamsLog {
  private static final String TAG = "SEAMS";

  public static void logSEAndroid( Context context ) throws UnsupportedDeviceException {

    ISeams seams = SeamsFactory.getSeams(context);

    logSeamsLog(seams);
    logAmsLog(seams);
    logAvcLog(seams);
  }

  /**
   * The spaces are dumped in a fixed order: enterprise, shared, personal, then system. An
   * exception from one space stops the spaces after it.
   */
  public static void logDomainContents( Context context ) throws UnsupportedDeviceException {
    dumpSpaceContents(context, Constants.GoodKnoxSpace.ENTERPRISE_SPACE);
    dumpSpaceContents(context, Constants.GoodKnoxSpace.SHARED_SPACE);
    dumpSpaceContents(context, Constants.GoodKnoxSpace.PERSONAL_SPACE);
    dumpSpaceContents(context, Constants.GoodKnoxSpace.SYSTEM_SPACE);
  }

  private static void dumpSpaceContents( Context context, Constants.GoodKnoxSpace space )
      throws UnsupportedDeviceException {

    // Writes one record per app, giving its package name, domain name and installed flag.
    for (App a : AppControl.getInstance(context).getSpaceContents(space)) {
      Log.debug(TAG, "Space:" + space.toString() + ", App name=" + a.package_name + ",Domain name=" + a.domain_name
          + ", AppIsInstalled = " + a.installed);
    }
  }

  private static void logAvcLog( ISeams seams ) throws UnsupportedDeviceException {
    String avcLog = seams.getAVCLog();
    if (avcLog != null) {
      // Splitting on LF or CRLF turns each line into its own record; a null log writes nothing.
      String[] parsed = avcLog.split("\\r?\\n");
      for (String line : parsed) {
        Log.debug(TAG, line);
      }

    }
  }

  /**
   * The AMS log is read before the level and mode. Level codes 0, 1 and 2 and mode codes 0 and 1
   * get labels, and any other code is logged as "unknown"; for example, level 3 gives "SEAMS Log
   * Level: unknown".
   */
  private static void logAmsLog( ISeams seams ) throws UnsupportedDeviceException {

    String amsLog = seams.getAMSLog();
    String logLevel = "unknown";
    int loggingLevel = seams.getAMSLogLevel();
    if (loggingLevel == 0) {
      logLevel = "NO_LOGS";
    } else if (loggingLevel == 1) {
      logLevel = "DENIAL_ONLY";
    } else if (loggingLevel == 2) {
      logLevel = "ALL_LOGS";
    }
    Log.debug(TAG, "SEAMS Log Level: " + logLevel);

    String modeLevel = "unknown";
    int modeLog = seams.getAMSMode();
    if (modeLog == 0) {
      modeLevel = "Mode Enforcing";
    } else if (modeLog == 1) {
      modeLevel = "Mode Permissive";
    }
    Log.debug(TAG, "SEAMS mode: " + modeLevel);

    if (amsLog != null) {
      String[] parse = amsLog.split("\\r?\\n");
      for (String line : parse) {
        Log.debug(TAG, line);
      }
    }
  }

  private static void logSeamsLog( ISeams seams ) throws UnsupportedDeviceException {
    String seamsLog = seams.getSEAMSLog();

    if (seamsLog != null) {
      String[] parse = seamsLog.split("\\r?\\n");
      for (String line : parse) {
        Log.debug(TAG, line);
      }
    }
  }
}
