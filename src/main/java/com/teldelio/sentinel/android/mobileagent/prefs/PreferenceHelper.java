package com.teldelio.sentinel.android.mobileagent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Named preference stores of the agent. Every store is an {@link EncryptedSharedPreferences} file
 * named {@code <owner>.<name>}, where the owner is usually the class the store belongs to (for
 * example {@code com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver.klms}).
 */
public final class PreferenceHelper {

    /**
     * Owner of the agent's own stores (server, profile, lock, version and wipe).
     */
    private static final String OWNER = PreferenceHelper.class.getName();

    private static final String SERVER = "server";
    private static final String PROFILE = "profile";
    private static final String LOCK = "lock";
    private static final String VERSION = "version";
    private static final String WIPE = "wipe";

    /**
     * The agent's own stores; initialize opens them and clearAll empties them.
     */
    private static final String[] AGENT_STORES = new String[] {
            SERVER, PROFILE, LOCK, VERSION, WIPE
    };

    private PreferenceHelper() {
    }

    /**
     * Store {@code name} belonging to class {@code owner}.
     */
    public static SharedPreferences getPrefs(Context context, Class<?> owner, String name) {
        return getPrefsByName(context, owner.getName(), name);
    }

    /**
     * Store {@code name} belonging to the owner named {@code ownerName}.
     */
    public static SharedPreferences getPrefsByName(Context context, String ownerName, String name) {
        return EncryptedSharedPreferences.open(context, ownerName + "." + name);
    }

    /**
     * Server settings: deviceGuid, vendorEnrolmentConfig, enrollState, enrollDesc.
     */
    public static SharedPreferences serverPrefs(Context context) {
        return getPrefsByName(context, OWNER, SERVER);
    }

    /**
     * Values of the applied profile (lock numbers, password and message, profile id, ...). Cleared
     * when the policies are cleared.
     */
    public static SharedPreferences profilePrefs(Context context) {
        return getPrefsByName(context, OWNER, PROFILE);
    }

    /**
     * Lock state: lockedDevice.
     */
    public static SharedPreferences getLockPreferences(Context context) {
        return getPrefsByName(context, OWNER, LOCK);
    }

    /**
     * Installed agent version: appVersion.
     */
    public static SharedPreferences getVersionPreferences(Context context) {
        return getPrefsByName(context, OWNER, VERSION);
    }

    /**
     * Pending wipe marker: wipe.
     */
    public static SharedPreferences wipePrefs(Context context) {
        return getPrefsByName(context, OWNER, WIPE);
    }

    /**
     * Opens the agent's stores, so that their keys exist before any of them is read.
     */
    public static void initialize(Context context) {
        Log.debug();
        for (String store : AGENT_STORES) {
            getPrefsByName(context, OWNER, store);
        }
    }

    /**
     * Empties the agent's stores (on unenrolment).
     */
    public static void clearAll(Context context) {
        Log.debug();
        for (String store : AGENT_STORES) {
            getPrefsByName(context, OWNER, store).edit().clear().commit();
        }
    }
}
