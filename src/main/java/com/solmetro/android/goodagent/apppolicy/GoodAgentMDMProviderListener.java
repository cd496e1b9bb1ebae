package com.solmetro.android.goodagent.apppolicy;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gt.MDMProvider.MDMProviderListener;
import com.solmetro.gt.MDMProvider.MDMStatus;

/**
 * The GoodAgent needs to be notified of any changes to the enrollment URL, Key, and Email address and
 * persist these values in SharedPrefs. The GoodAgent also needs to be aware of the current status.
 */
public class GoodAgentMDMProviderListener implements MDMProviderListener {


    private Context mContext;
    private String serverURL;
    private String enrollmentKey;
    private String email;


    /**
     * Loads the last persisted values so the getters reflect an earlier enrollment before any
     * callback arrives.
     */
    public GoodAgentMDMProviderListener(Context context) {
        mContext = context;
        getMDMValuesFromPrefs();
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getEnrollmentKey() {
        return enrollmentKey;
    }

    public String getEmail() {
        return email;
    }

    /**
     * True only when all three values are non-null; empty strings count as set.
     */
    public synchronized boolean isEnrollmentKeySet() {
        return (enrollmentKey != null && email != null && serverURL != null);
    }


    /**
     * Respond to the query sent from a GD app when it is checking if it should continue to
     * run.
     *
     * @return boolean      true when app enrollment is finished and the GD app may run, false otherwise.
     */
    @Override
    public boolean onStatusRequest() {
        // Depends only on the persisted app-enrollment flag, not on the key, URL or email held
        // here.
        boolean allowed = DMPrefs.isAppEnrollmentFinished(mContext);
        Log.verbose("GABridge", "Is GD app allowed to run: " + allowed);
        return allowed;
    }

    @Override
    public MDMStatus onStatusRequestV2() {
        return null; //unimplemented for now
    }

    @Override
    public String getEnrollmentFailureReason() {
        return null;
    }

    @Override
    public void onEnrollmentKey(String serverURL, String enrollmentKey, String email) {
        Log.debug("GABridge", "onEnrollmentKey invoked " + email);
        setMDMValues(serverURL, enrollmentKey, email);
    }


    /**
     * Fields are updated under the instance lock, so isEnrollmentKeySet never sees a mix of old
     * and new values. Null arguments are stored and persisted as given.
     */
    private synchronized void setMDMValues(String serverURLValue, String enrollmentKeyValue, String emailValue) {
        Log.debug("GABridge", "");

        serverURL = serverURLValue;
        enrollmentKey = enrollmentKeyValue;
        email = emailValue;

        // Persisting after the fields are assigned keeps prefs matching memory.
        setMDMValuesInPrefs();
    }

    private void setMDMValuesInPrefs() {
        Log.debug("GABridge", "");

        DMPrefs.setEnrollmentServerUrl(mContext, serverURL);
        DMPrefs.setEnrollmentKey(mContext, enrollmentKey);
        DMPrefs.setEnrollmentEmail(mContext, email);
    }

    private void getMDMValuesFromPrefs() {
        Log.debug("GABridge", "");

        serverURL = DMPrefs.getEnrollmentServerUrl(mContext);
        enrollmentKey = DMPrefs.getEnrollmentKey(mContext);
        email = DMPrefs.getEnrollmentEmail(mContext);
    }


}
