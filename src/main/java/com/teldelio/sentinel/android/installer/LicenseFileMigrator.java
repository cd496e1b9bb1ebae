/*
 * Moves license preference files inside the app's shared_prefs directory from names with the old
 * class prefix to names with the new one, keeping the same suffix.
 */
package com.teldelio.sentinel.android.installer;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;

public class LicenseFileMigrator
{

    /**
     * 
     * LicenseReceiver file names which need to be migrated
     */
    private final static String[] licenseFileNames = new String[] { //
    "klmsLic_key", "klmsLic_privkey", "klmsLic_up1", "klmsLic", "klmsLic_hmac", "klms_key", "klms_privkey", "klms_up1", "klms", "klms_hmac"//
    };

    /**
     * 
     * Migrates old SharedPreferences files created by the {@code LicenseReceiver} to the new ones.
     */
    public static void migrateLicenseFiles(final Context context)
    {
        final String sharedPrefsDirPath = context.getApplicationInfo().dataDir + "/shared_prefs/";
        final String oldPrefix = "com.teldelio.sentinel.android.platforms.impl.EnterpriseLicenseReceiver.";
        final String newPrefix = "com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver.";
        // For each suffix, such as "klms", the file named by old prefix plus "klms" is renamed to
        // new prefix plus "klms". Missing files are skipped and a failed rename is ignored,
        // leaving the old file in place. A repeated run finds nothing left to move.
        for (final String licenseFileName : licenseFileNames)
        {
            final File oldLicenseFile = new File(sharedPrefsDirPath + oldPrefix + licenseFileName);
            if (oldLicenseFile.exists())
            {
                final String newFilePath = sharedPrefsDirPath + newPrefix + licenseFileName;
                if (oldLicenseFile.renameTo(new File(newFilePath)))
                {
                    Log.debug("migrated KLMS file to new Path: " + newFilePath);
                }
            }
        }
    }
}
