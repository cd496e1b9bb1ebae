/*
 * Stores App records as JSON strings in a SharedPreferences file, one entry per app keyed by its
 * package_name, and reads them back with Gson.
 */
package com.solmetro.android.goodagent.core.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;
import com.google.gson.Gson;

public class AppDBManager {

    private SharedPreferences pref = null;

    public AppDBManager(Context context) {
        pref = DMPrefs.getPrefsFor(context, "com.solmetro.android.goodagent.core.domain.AppDB");
    }

    public void moveApp(App app) {
        Gson g = new Gson();

        // Keying by package_name means saving an app whose package is already stored replaces the
        // earlier entry; commit writes synchronously before returning.
        pref.edit().putString(app.package_name, g.toJson(app)).commit();
    }

    public void removeApp(App app) {
        pref.edit().remove(app.package_name).commit();
    }

    public App getApp(String packageName) {
        // Returns null when nothing is stored under packageName.
        String jsonApp = pref.getString(packageName, null);
        if (jsonApp != null) {
            Gson g = new Gson();
            return g.fromJson(jsonApp, App.class);
        }
        return null;
    }
}
