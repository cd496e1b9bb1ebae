package com.teldelio.sentinel.android.mobileagent.prefs;

import android.content.Context;

import com.teldelio.sentinel.android.installer.LicenseFileMigrator;
import com.solmetro.android.goodagent.core.log.Log;

/**
 * Brings preference files written by older agent versions to the places the current version reads
 * them from.
 */
public final class PreferenceMigrator {

    private PreferenceMigrator() {
    }

    /**
     * Called on boot and enrolment sync: moves the licence stores of the old licence receiver to
     * the current one.
     */
    public static void migrate(Context context) {
        Log.debug();
        LicenseFileMigrator.migrateLicenseFiles(context);
    }

    /**
     * Called when the encryption key of the stores was newly created: the older files are moved
     * before they are opened with the new key.
     */
    public static void migrateAll(Context context) {
        Log.debug();
        migrate(context);
    }
}
