package com.solmetro.launcher.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.launcher.HostingApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Persists the launcher library's settings in the hosting application's preferences
 * ("launcher_config").
 */
public class ConfigStore {

    private static final String PREFS_NAME = "launcher_config";
    private static final String KEY_COACH_MARKS = "coach_marks";

    private ConfigStore() {
    }

    /**
     * Stores the ids of the coach marks already shown.
     *
     * @return false when the hosting application is not initialized or the write failed
     */
    public static boolean saveCoachMarks(HashSet marks) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        Set<String> values = new HashSet<String>();
        for (Object mark : marks) {
            values.add(String.valueOf(mark));
        }
        return prefs.edit().putStringSet(KEY_COACH_MARKS, values).commit();
    }

    /**
     * @return the ids of the coach marks already shown (Integer), or null when they can't be read
     */
    public static HashSet loadCoachMarks() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        HashSet marks = new HashSet();
        try {
            for (String value : prefs.getStringSet(KEY_COACH_MARKS, new HashSet<String>())) {
                marks.add(Integer.valueOf(value));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return marks;
    }

    private static SharedPreferences prefs() {
        try {
            return HostingApp.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (HostingApp.UninitializedException e) {
            return null;
        }
    }
}
