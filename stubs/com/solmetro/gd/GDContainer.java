// Stand-in internals for the GD secure-container SDK runtime (no such class in the SDK's API):
// holds the application the container was initialised with, its private folder and its settings.
package com.solmetro.gd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.utils.InitChecker;

import java.io.File;

/**
 * The stand-in container. Its files live in "gd_container" inside the app's private files folder,
 * and its settings in the shared preferences file "gd_standin":
 * <ul>
 * <li>{@link #KEY_ACTIVATED}: set once a user was authorized in this container (isActivated);</li>
 * <li>{@link #KEY_MAM_CATALOGUE_FILE}: path of the JSON catalogue the MAM API serves;</li>
 * <li>{@link #KEY_SERVICE_PROVIDERS_FILE}: path of the JSON list of other GD service providers;</li>
 * <li>{@link #KEY_POLICY_LONG_CLICK_DISABLED}: the container policy read by SecurityPolicy2.</li>
 * </ul>
 * A test or a try writes these settings.
 */
public final class GDContainer {

    public static final String PREFS_NAME = "gd_standin";
    public static final String KEY_ACTIVATED = "activated";
    public static final String KEY_MAM_CATALOGUE_FILE = "mam_catalogue_file";
    public static final String KEY_SERVICE_PROVIDERS_FILE = "service_providers_file";
    public static final String KEY_POLICY_LONG_CLICK_DISABLED = "policy_long_click_disabled";
    public static final String CONTAINER_DIR = "gd_container";

    private static Context appContext;

    private GDContainer() {
    }

    static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return the application context the container was initialised with, or null before
     *         GDAndroid.applicationInit/activityInit.
     */
    public static synchronized Context getContext() {
        return appContext;
    }

    /**
     * Like getContext, but reports the library as not initialised when it is not.
     */
    public static Context requireContext() {
        Context context = getContext();
        if (context == null) {
            InitChecker.notInitialized();
        }
        return context;
    }

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Root of the secure file system: relative GD paths resolve against it.
     */
    public static File getRoot() {
        File root = new File(requireContext().getFilesDir(), CONTAINER_DIR);
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Runs the task on a later turn of the main looper.
     */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
