/*
 * Implements IPrefs by passing each typed get, set and delete straight to the shared
 * PrefsDataSource, which keeps every value in one encrypted table keyed by name. The Context given
 * to each call is used only to reach that singleton, whose first creation fixes which application
 * context it holds. The KEY_ constants are the names callers use for these entries.
 */
package com.teldelio.safeguard.password;

import android.content.Context;

public class Prefs implements IPrefs {

    public static final String KEY_TIMESTAMP = "timestampjjj";
    public static final String KEY_LAST_COMMAND_ID = "LAST_COMMAND_ID";
    public static final String KEY_SERVER_URL = "serverUrl";
    public static final String KEY_BASE_SERVER_URL = "baseServerUrl";
    public static final String KEY_MANAGEMENT_TVS_HOST = "managementTvsHost";
    public static final String KEY_MANAGEMENT_TVS_PORT = "managementTvsPort";
    public static final String KEY_DATA_TVS_HOST = "dataTvsHost";
    public static final String KEY_DATA_TVS_PORT = "dataTvsPort";
    public static final String KEY_GCM_SENDER_ID = "gcmSenderId";
    public static final String KEY_LOCK_AFTER_NEXT_COMMAND = "lockAfterNextCommand";
    public static final String KEY_WIPE_AFTER_NEXT_COMMAND = "wipeAfterNextCommand";
    public static final String KEY_AES_ENABLED = "isAESEnabled";

    @Override
    public void set(Context context, String key, String value) {
        PrefsDataSource.getInstance(context).set(key, value);
    }

    @Override
    public String get(Context context, String key, String defaultValue) {
        return PrefsDataSource.getInstance(context).get(key, defaultValue);
    }

    @Override
    public void set(Context context, String key, int value) {
        PrefsDataSource.getInstance(context).set(key, value);
    }

    /**
     * Stored as 1 or 0 and read back as true for any value above zero.
     */
    @Override
    public void set(Context context, String key, boolean value) {
        PrefsDataSource.getInstance(context).set(key, value);
    }

    @Override
    public int get(Context context, String key, int defaultValue) {
        return PrefsDataSource.getInstance(context).get(key, defaultValue);
    }

    @Override
    public boolean get(Context context, String key, boolean defaultValue) {
        return PrefsDataSource.getInstance(context).get(key, defaultValue);
    }

    /**
     * True when at least one row with that key was removed; false when none existed.
     */
    @Override
    public boolean delete(Context context, String key) {
        return PrefsDataSource.getInstance(context).delete(key) != 0;
    }


}
