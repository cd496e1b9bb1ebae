/*
 * Hosts the startup setup flow as a thin activity shell: onCreate builds a SetupStateProvider, a
 * StartupFlowController and a StartupActivityController that share it, and lifecycle callbacks,
 * back presses, new intents and activity results are forwarded to that activity controller. Before
 * the flow starts, onCreate may send the user to ManagedAppsActivity when a managed app
 * auto-remove is pending, and lets IntentProcessor handle a provisioning request first.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmetro.android.gdagent.IntentProcessor;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IStartupActivityController;
import com.solmetro.android.goodagent.core.controller.IStartupFlowController;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.controller.StartupActivityController;
import com.solmetro.android.goodagent.core.controller.StartupFlowController;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.ManagedAppsActivity;
import com.solmetro.android.goodagent.ui.activity.StateListenerActivityBase;

/**
 * This version tries to be a generic activity and allows controlling its logic via {@link IStartupActivityController}
 *
 */
public class StartupActivity extends StateListenerActivityBase implements IControllableStartupActivity {

    // Initialized in onCreate:
    private IStartupActivityController mActivityController;


    @Override
    public void onResume() {
        Log.info("STARTUP_UI", "");
        super.onResume();
        // Forwarded after super.onResume, so the base class has resumed before the controller
        // acts.
        mActivityController.onResume();
    }

    // Methods required from the activity controller

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IStartupFlowController getStartupFlowController() {
        return mActivityController.getStartupFlowController();
    }

    @Override
    public boolean isVisible() {
        boolean bret = mActivityController.isVisible();
        Log.debug("STARTUP_UI", String.valueOf(bret));
        return bret;
    }

    @Override
    public void onAuthorized() {
        Log.info("STARTUP_UI", "");
        mActivityController.onAuthorized();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info("STARTUP_UI", "");

        // Set only when the auto-remove redirect fires; it lets construction and super.onCreate
        // finish before returning.
        boolean redirected = false;
        // Check Autoremove pending
        try {
            // Any exception from the check is logged and treated as no pending removal, so startup
            // continues normally.
            if (DeactivationUtils.isManagedAppWithAutoRemovePending(this.getApplicationContext()) == true) {
                // jump out from startup activity
                Intent navigateToManagedAppsIntent = new Intent(this.getApplicationContext(), ManagedAppsActivity.class);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing ManagedAppsActivity forward
                // instead of stacking a new copy.
                navigateToManagedAppsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                navigateToManagedAppsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The controllers are still built and super.onCreate still runs, but the setup flow
                // is skipped on the finishing activity.
                finish();
                startActivity(navigateToManagedAppsIntent);
                redirected = true;
            }
        } catch (Exception e) {
            // ignore error in auto remove pending check
            Log.warning(e);
        }

        // Built before super.onCreate and before any early return, so mActivityController is set
        // on every path out of onCreate and later callbacks such as onPause can forward to it.
        SetupStateProvider setupStateProvider = new SetupStateProvider();
        StartupFlowController flowController = new StartupFlowController(this, setupStateProvider);
        mActivityController = new StartupActivityController(this, setupStateProvider, flowController);

        super.onCreate(savedInstanceState);
        if (redirected) {
            return;
        }

        // Provisioning requests (ProvisionIntentHandler actions) are answered before the setup flow;
        // one answered by finishing ends here.
        if (new IntentProcessor(getApplicationContext()).process(this, getIntent()) == 4 && isFinishing()) {
            return;
        }

        // Reached only when no redirect happened and the intent was not answered by finishing.
        mActivityController.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        Log.info("STARTUP_UI", "");
        mActivityController.onBackPressed();
    }

    @Override
    protected void onPause() {
        Log.info("STARTUP_UI", "");
        // Notify controller
        mActivityController.onPause();
        // super.onPause runs after the controller is notified, the reverse of the order in
        // onResume.
        super.onPause();
    }

    @Override
    protected boolean shouldInitGdInOnCreate() {
        return false;
    }

    @Override
    protected boolean shouldHandleGdOnAuthorized() {
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.info("STARTUP_UI", "");
        super.onNewIntent(intent);
        mActivityController.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class sees the result first; the controller then gets the same request and
        // result codes.
        super.onActivityResult(requestCode, resultCode, intent);

        Log.info("STARTUP_UI", "req=" + requestCode + ", res=" + resultCode);
        mActivityController.onActivityResult(requestCode, resultCode, intent);
    }
}
