/*
 * Base activity that initializes the GD library in onCreate and reacts to its authorization
 * callback. On authorization it marks setup as GD-enrolled, sets a process-wide started flag, and
 * runs a device/OS compatibility check on a background thread. Subclasses can opt out of either
 * step by overriding the two hook methods. They can also set displayHomeAsUp before this onCreate
 * runs to get an action-bar up button that finishes the activity. All other GD state callbacks are
 * empty here, so subclasses override only what they need.
 */
package com.solmetro.android.goodagent.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDStateListener;
import com.braroria.dm.platform.ApiChecker;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.Map;

public abstract class StateListenerActivityBase extends LoggingActivity implements GDStateListener {

    /**
     * Static, so one flag is shared by every subclass instance in the process; the code here only
     * ever sets it to true and never resets it.
     */
    public static boolean gdActivityStarted = false;
    public static boolean isGdActivityStarted() {return gdActivityStarted;}
    public static void setGdActivityStarted() {gdActivityStarted = true;}
    protected boolean displayHomeAsUp = false;


    @Override
    public void onAuthorized() {
        if (shouldHandleGdOnAuthorized()) {
            // Fetched once and captured by the background task below, so the compatibility check
            // receives the same handler that was just marked enrolled.
            final SetupStateHandler setupState = DeviceManager3LM.getInstance().getApplication().getSetupState();

            if (!setupState.isGdEnrolled()) {
                setupState.setGdEnrolled(true);
            }
            if (!isGdActivityStarted()) {
                setGdActivityStarted();
            }
            // Call AsyncTask to do device/os compatibility check
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs off the UI thread; the task returns null and has no onPostExecute, so
                    // this class does not use any result of the check.
                    ApiChecker.checkCompatibility(StateListenerActivityBase.this, setupState);
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void onUpdateConfig(Map<String, Object> map) {}

    @Override
    public void onUpdatePolicy(Map<String, Object> map) {}

    @Override
    public void onUpdateEntitlements() {}

    @Override
    public void onUpdateServices() {}

    @Override
    public void onWiped() {}

    @Override
    public void onLocked() {}

    @Override
    public void onUpdateDataPlan() {}

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item is consumed only when displayHomeAsUp is set; otherwise it falls through
        // to the default menu handling.
        if (displayHomeAsUp && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onMenuItemSelected(featureId, item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass returns false, neither GD activityInit nor the up-button setup runs,
        // even if displayHomeAsUp is true.
        if (shouldInitGdInOnCreate()) {
            (GDAndroid.getInstance()).activityInit(this);

            // Read after super.onCreate, so a subclass must set displayHomeAsUp before calling
            // super.onCreate (or in a field initializer) for the button to appear.
            if (displayHomeAsUp) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * @return true if this Activity should init on onCreate. Default to true
     */
    protected boolean shouldInitGdInOnCreate(){ return true; }

    /**
     * @return true if this Activity should handle the onAuthorized callback from GD.
     * Default value is true
     */
    protected boolean shouldHandleGdOnAuthorized(){ return true; }
 }
