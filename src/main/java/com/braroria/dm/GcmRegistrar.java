/*
 * Manages this app's Google Cloud Messaging registration and caches it in the DMPrefs GCM
 * preferences as three values: registration id, project id and registration version. register
 * reuses the stored id unless it is missing, was saved under a different version, or the project
 * id changed; only then does it make the blocking network call and store the new values.
 * unregister clears all three values only after the server call succeeds. checkPlayServices is a
 * static check meant to run before either method.
 */
package com.braroria.dm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegistrar
{
    private Context context;

    public GcmRegistrar(Context ctx)
    {
        context = ctx;
    }

    public static boolean checkPlayServices(Activity activity)
    {
        // Returns true only on SUCCESS. For an error the user can fix, it shows the Play services
        // dialog with request code 9000, whose result goes to the activity's onActivityResult;
        // otherwise it only logs.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode == ConnectionResult.SUCCESS)
        {
            return true;
        }
        else
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }
            else
            {
                Log.warning("GCM", "This device is not supported.");
            }
            return false;
        }
    }

    /**
     * Saved with each registration; changing this number makes getStoredRegistrationId treat every
     * saved id as stale and forces a new registration.
     */
    private static int getRegistrationVersion()
    {
        return 19;
    }

    public boolean isRegistered()
    {
        String currentRegistrationId = getStoredRegistrationId();
        // True only when an id is stored under the current registration version.
        return !"".equals(currentRegistrationId);
    }

    public String register(String projectId)
    {
        String registrationId = "";
        Log.debug("GCM", "Attempt to register project with ID = " + projectId);

        try
        {
            registrationId = getStoredRegistrationId();
            // For example, an id saved under version 19 with the same project id is returned
            // unchanged, while a different or null project id triggers a fresh register call.
            if ("".equals(registrationId) || isProjectChanged(projectId))
            {
                registrationId = GoogleCloudMessaging.getInstance(context).register(projectId);
                storeRegistration(registrationId, projectId);
                Log.debug("GCM", "Device registered successfully, registration ID = " + registrationId);
            }
            else
            {
                Log.debug("GCM", "Skipped - device already registered with registration ID = " +
                        registrationId);
            }

        }
        catch (IOException ex)
        {
            // On I/O failure, null is returned, which callers read as not registered. Stored prefs
            // are left unchanged.
            registrationId = null;
            Log.error("GCM", "Device couldn't register in GCM", ex);
        }

        return registrationId;
    }

    /**
     * Preferences are cleared only if the server call succeeds; after an IOException they remain
     * and isRegistered still reports true.
     */
    public void unregister()
    {
        try
        {
            GoogleCloudMessaging.getInstance(context).unregister();
            SharedPreferences prefs = DMPrefs.getGCMPrefs(context);
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove("gcm_registration_id");
            ed.remove("gcm_registered_app_version");
            ed.remove("gcm_project_id");
            ed.commit();
        }
        catch (IOException ex)
        {
            Log.error("GCM", "Exception while unregistering from GCM");
        }
    }

    private boolean isProjectChanged(String projectId)
    {
        final SharedPreferences prefs = DMPrefs.getGCMPrefs(context);
        String oldProjectId = prefs.getString("gcm_project_id", null);
        // A null argument or no saved project counts as changed, so register then always contacts
        // the server.
        return projectId == null || oldProjectId == null || !oldProjectId.equals(projectId) ;
    }

    private String getStoredRegistrationId()
    {
        SharedPreferences prefs = DMPrefs.getGCMPrefs(context);
        String registrationId = prefs.getString("gcm_registration_id", "");

        if ("".equals(registrationId))
        {
            Log.debug("GCM", "Registration ID not found, needs to register.");
            return "";
        }

        // The MIN_VALUE default makes an id saved without a version never match, forcing
        // re-registration.
        int registeredVersion = prefs.getInt("gcm_registered_app_version", Integer.MIN_VALUE);

        if (registeredVersion != getRegistrationVersion())
        {
            Log.debug("GCM", "App version changed, needs to re-register.");
            return "";
        }

        return registrationId;
    }

    private void storeRegistration(String regId, String projectId)
    {
        SharedPreferences prefs = DMPrefs.getGCMPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("gcm_registration_id", regId);
        editor.putString("gcm_project_id", projectId);
        editor.putInt("gcm_registered_app_version", getRegistrationVersion());
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
