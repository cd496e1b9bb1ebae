/*
 * Drives the startup and enrollment screens by handing each lifecycle and enrollment event to a
 * per-flow sub-controller, then carrying out whatever StartupState that sub-controller moves to.
 * The sub-controller is a ByoStartupFlowController at first, and it is replaced by showClSetup,
 * showByoSetup or restoreState. Sub-controllers call back into handleStartupStep, which maps each
 * state to an action. appStartup leads to a rooted-device check and then a fragment, gd starts
 * GDAndroid, adminActivation and knoxActivation start their activations, and any other state gets
 * its fragment. Fragments go into R.id.content_frame with commitAllowingStateLoss, and fragment
 * errors are logged rather than thrown. markAsEnrolledAndShowMainScreen ends the flow by writing
 * enrollment prefs, finishing the activity and opening MainActivity.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.KeepAliveService;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.activity.MainActivity;
import com.solmetro.android.goodagent.ui.setup.CLSetupFragment;
import com.solmetro.android.goodagent.ui.setup.DeviceManagerFragment;
import com.solmetro.android.goodagent.ui.setup.DomainActivationFragment;
import com.solmetro.android.goodagent.ui.setup.EnableFullAccessFragment;
import com.solmetro.android.goodagent.ui.setup.EnrollmentFlowChoiceFragment;
import com.solmetro.android.goodagent.ui.setup.GoodEulaFragment;
import com.solmetro.android.goodagent.ui.setup.KnoxActivationFragment;
import com.solmetro.android.goodagent.ui.setup.RestartAppsFragment;
import com.solmetro.gd.GDAndroid;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.ProvisioningController;
import com.braroria.dm.platform.ApiChecker;
import com.braroria.rpc.provision.ProvisionResponse;

import org.apache.commons.lang3.StringUtils;

public class StartupFlowController implements IStartupFlowController {
    private IControllableStartupActivity mActivity;
    /**
     * The active per-flow controller, which holds the current state. Replacing it discards that
     * state, and the new controller begins at appStartup (set in the base constructor) unless
     * restoreState overwrites it.
     */
    private IStartupFlowController mCurrentStartupController;
    private SetupStateProvider mSetupStateProvider;

    public StartupFlowController(IControllableStartupActivity activity, SetupStateProvider setupStateProvider) {
        this.mActivity = activity;
        this.mSetupStateProvider = setupStateProvider;
        // A BYO controller is created up front so that every delegated call has a target before
        // the user chooses a flow.
        this.mCurrentStartupController = new ByoStartupFlowController(activity, setupStateProvider, this);
    }

    @Override
    public void onClEnroll(String xtId, String server, String type, String dir) {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onClEnroll(xtId, server, type, dir);
    }

    @Override
    public void onEulaAccepted() {
        Log.info("STARTUP_CORE", "");
        // The current fragment is removed before delegating, so the step the sub-controller
        // triggers next starts from an empty frame.
        hideCurrentFragment();
        mCurrentStartupController.onEulaAccepted();
    }

    @Override
    public void onSecurityPolicyUpdateNeeded() {
        Log.warning("STARTUP_CORE", "finishing");
        // The event is not delegated. The whole app is restarted through AgentUtils, and no
        // sub-controller is told.
        AgentUtils.restartApp(mActivity.getApplicationContext(), false);
    }

    @Override
    public void onAuthorized() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onAuthorized();
    }

    @Override
    public void onActivityResumed() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onActivityResumed();
    }

    @Override
    public void onKnoxLicensesAccepted() {
        Log.info("STARTUP_CORE", "");
        // The compatibility check runs here with the application context before delegating. The
        // base onAuthorized repeats it with the activity.
        ApiChecker.checkCompatibility(mActivity.getApplicationContext(), mSetupStateProvider.getSetupState());
        mCurrentStartupController.onKnoxLicensesAccepted();
    }

    @Override
    public void onBackButtonPressed() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onBackButtonPressed();
    }

    @Override
    public void onApplicationStartup() {
        Log.info("STARTUP_CORE", "");
        // Renders the sub-controller's stored state directly, without saving it again. For a fresh
        // controller this is appStartup.
        handleStartupStep(mCurrentStartupController.getCurrentState());
    }

    @Override
    public void onAdminActivationSuccessful() {
        Log.info("STARTUP_CORE", "Enabled device administration");
        mCurrentStartupController.onAdminActivationSuccessful();
    }

    @Override
    public void onAdminActivationFailed() {
        Log.warning("STARTUP_CORE", "Failed to enable device administration");
        mCurrentStartupController.onAdminActivationFailed();
    }

    @Override
    public void onProvisioningSuccess() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onProvisioningSuccess();
    }

    @Override
    public void onProvisioningFail(ProvisionResponse response, int errorCode) {
        Log.warning("STARTUP_CORE", "Failed to provision, reason = " + errorCode);
        mCurrentStartupController.onProvisioningFail(response, errorCode);
    }

    @Override
    public void onDomainActivationFinished() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onDomainActivationFinished();
    }

    @Override
    public void markAsEnrolledAndShowMainScreen() {
        Log.info("STARTUP_CORE", "");
        // Four enrollment-related prefs are written first, then the device info command is sent,
        // and only then does navigation happen.
        DMPrefs.setAppEnrollmentFinished(mActivity.getApplicationContext(), true);
        DMPrefs.setAllowToProcessSetAppInfoCmd(mActivity.getActivity(), true);
        DMPrefs.clearMdmEnrollmentPrefs(mActivity.getActivity());
        DMPrefs.setIsGooDForKnoxLicenseProcess(mActivity.getActivity(), false);

        CommandExecutorUtils.sendDeviceInfoCommand(mActivity.getApplicationContext());

        // finish() only schedules teardown, so mActivity can still launch MainActivity and the
        // keep-alive service below.
        mActivity.finish();

        Intent intent = new Intent(mActivity.getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivity(intent);

        AppSharedState.getGoodAgentComponent().provideAppActionExecutor().start();

        startKeepAliveService();
    }

    @Override
    public void showClSetup() {
        Log.info("STARTUP_CORE", "");
        // The flow's corporate flag is persisted before the new controller draws its first screen.
        // This is the same flag that restoreState uses to pick the controller class.
        mCurrentStartupController = new ClStartupFlowController(mActivity, mSetupStateProvider, this);
        DMPrefs.setStartupIsCorporateEnrollment(mActivity.getApplicationContext(), mCurrentStartupController.isCorporateEnrollment());
        mCurrentStartupController.showClSetup();
    }

    @Override
    public void showByoSetup() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController = new ByoStartupFlowController(mActivity, mSetupStateProvider, this);
        DMPrefs.setStartupIsCorporateEnrollment(mActivity.getApplicationContext(), mCurrentStartupController.isCorporateEnrollment());
        mCurrentStartupController.showByoSetup();
    }

    @Override
    public void showRestartOtherApps() {
        Log.info("STARTUP_CORE", "");
        handleStartupStep(StartupState.restartOtherApps);
    }

    @Override
    public void onFullAccessEnabled() {
        Log.info("STARTUP_CORE", "");
        mCurrentStartupController.onFullAccessEnabled();
    }

    @Override
    public void restoreState(StartupState startupState, boolean isCorporateEnrollment) {
        Log.info("STARTUP_CORE", "");
        // The saved corporate flag picks the controller class, and the saved state is then handed
        // to the new instance.
        mCurrentStartupController = isCorporateEnrollment
                ? new ClStartupFlowController(mActivity, mSetupStateProvider, this)
                : new ByoStartupFlowController(mActivity, mSetupStateProvider, this);
        mCurrentStartupController.restoreState(startupState, isCorporateEnrollment);
    }

    @Override
    public StartupState getCurrentState() {
        Log.info("STARTUP_CORE", "");
        return mCurrentStartupController.getCurrentState();
    }

    @Override
    public boolean isCorporateEnrollment() {
        Log.info("STARTUP_CORE", "");
        // Returns false when no sub-controller is set.
        return mCurrentStartupController != null ? mCurrentStartupController.isCorporateEnrollment() : false;
    }

    /**
     * Reads the saved KLMS URL from the Knox settings prefs, where a missing key reads as null,
     * and returns the negation of StringUtils.isEmpty on that value.
     */
    public boolean isGoodForKnoxEnabledInPolicy() {
        SharedPreferences mdmStatusPrefsCompat = AdministrationPreferences.knoxSettingsPreferences(mActivity.getActivity());
        String klmsUrl = mdmStatusPrefsCompat.getString("good_knox_klms_key", null);

        return !StringUtils.isEmpty(klmsUrl);
    }

    void showAdminActivation() {
        // If device administration is already active, the system prompt is skipped and success is
        // reported synchronously on the calling thread.
        if (DeviceAdminComponent.isActive(mActivity.getActivity())) {
            onAdminActivationSuccessful();
        } else {
            // The admin prompt is launched on the UI thread. Its result returns through the
            // activity's onActivityResult with request code 10.
            mActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.info("STARTUP_CORE", "showAdminActivation");
                    Intent adminIntent = new ProvisioningController(mActivity.getActivity()).createAdminIntent();
                    mActivity.getActivity().startActivityForResult(adminIntent, 10);
                }
            });
        }
    }

    void showKnoxActivation() {
        showFragment(KnoxActivationFragment.newInstance());
    }

    /**
     * Called by the base class after it has stored and saved newState, and by
     * onApplicationStartup. For appStartup and the default case it draws the sub-controller's
     * current state, which equals newState when reached through the base handleStartupStep.
     */
    void handleStartupStep(final StartupState newState) {

        Log.info("STARTUP_CORE", "handleStartupStep, new state=" + newState.toString());
        switch (newState) {
            case appStartup:
                // On a rooted device the non-cancelable dialog replaces the setup screen. Its only
                // button restarts the app through AgentUtils.
                if(checkRooted()){
                    final Activity activity = mActivity.getActivity();
                    new AlertDialog.Builder(activity).setTitle(R.string.err_title_unsupported_device).setMessage(R.string.err_msg_unsupported_device_rooted).setCancelable(false).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            Log.error("STARTUP_CORE", "Device is rooted, finishing");
                            AgentUtils.restartApp(activity, false);
                        }
                    }).show();

                }else {
                    // Here the state is appStartup. showFragmentForState reuses a fragment tagged
                    // "appStartup" if one is attached, and otherwise createFragment's default
                    // builds an EnrollmentFlowChoiceFragment.
                    showFragmentForState(mCurrentStartupController.getCurrentState());
                }
                break;

            case gd:
                hideCurrentFragment();
                // The frame is emptied and GDAndroid is initialised with the activity. Nothing
                // further is shown from this class for gd.
                GDAndroid.getInstance().activityInit(mActivity.getActivity());
                break;

            case adminActivation:
                // direct admin activation - hide fragment and start activation
                hideCurrentFragment();
                showAdminActivation();
                break;

            case knoxActivation:
                // knox activation - hide fragment and start activation
                hideCurrentFragment();
                showKnoxActivation();
                break;

            default:
                showFragmentForState(mCurrentStartupController.getCurrentState());
                break;
        }

    }

    /**
     * Fragments added here carry no tag, so getCurrentFragment's tag lookup does not return them.
     * An exception from the transaction is logged as a warning.
     */
    void showFragment(Fragment fragment) {
        try {
            FragmentManager fragmentManager = mActivity.getFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);

            // If the frame already holds a fragment it is replaced; otherwise the new one is
            // added. Both use the same fade animations.
            if (currentFragment != null) {
                fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            }
            else {
                fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).add(R.id.content_frame, fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.warning("STARTUP_CORE", "", e);
        }
    }

    /**
     * The tag is the enum constant name, for example "eula" for StartupState.eula.
     */
    String getFragmentTagForState(StartupState state) {
        return state.toString();
    }

    Fragment getCurrentFragment() {
        // Returns a fragment only if one was attached with the tag of the sub-controller's current
        // state. Otherwise it returns null.
        return mActivity.getFragmentManager().findFragmentByTag(getFragmentTagForState(mCurrentStartupController.getCurrentState()));
    }

    void hideCurrentFragment() {
        try {
            FragmentManager fragmentManager = mActivity.getFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);

            // An empty frame is left as is. Any failure is logged instead of being thrown to the
            // caller.
            if (currentFragment != null) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .remove(currentFragment)
                        .commitAllowingStateLoss();
            }

        } catch (Exception e) {
            Log.warning("STARTUP_CORE", "", e);
        }
    }

    private boolean checkRooted(){
        Platform platform = SentinelISProvider.getManager().getPlatform(mActivity.getActivity());
        // detectRoot reports its answer through this one-element array, which starts as false.
        boolean[] re = new boolean[1];
        platform.detectRoot(re);
        return re[0];
    }

    private void showFragmentForState(StartupState state) {
        try {
            FragmentManager fragmentManager = mActivity.getFragmentManager();
            String fragTag = getFragmentTagForState(state);
            // An attached fragment with the current state's tag is reused. For example,
            // re-entering eula while the EULA fragment is shown keeps it instead of creating a new
            // GoodEulaFragment.
            Fragment fragment = getCurrentFragment();
            if (fragment == null) {
                fragment = createFragment(state);
            }

            FragmentTransaction transition = fragmentManager.beginTransaction();
            //replace current fragment if any
            transition.replace(R.id.content_frame, fragment, fragTag);
            transition.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.warning("STARTUP_CORE", "", e);
        }
    }

    /**
     * States without a case here are appStartup, knoxActivation, gd and adminActivation, and they
     * get EnrollmentFlowChoiceFragment. handleStartupStep handles the last three itself, so of
     * these only appStartup normally reaches here.
     */
    private Fragment createFragment(StartupState state) {
        Fragment baseFragment;
        switch (state) {
            case enrollmentKey:
                baseFragment = CLSetupFragment.newInstance();
                break;
            case eula:
                baseFragment = GoodEulaFragment.newInstance();
                break;
            case enableFullAccess:
                baseFragment = EnableFullAccessFragment.newInstance();
                break;
            case mdmCredentials:
                baseFragment = DeviceManagerFragment.newInstance();
                break;
            case domainActivation:
                baseFragment = DomainActivationFragment.newInstance();
                break;
            case restartOtherApps:
                baseFragment = RestartAppsFragment.newInstance();
                break;
            default:
                baseFragment = EnrollmentFlowChoiceFragment.newInstance();
        }

        return baseFragment;
    }

    private void startKeepAliveService() {
        mActivity.getActivity().startService(new Intent(mActivity.getActivity(), KeepAliveService.class));
    }

    /**
     * The constant names double as fragment tags through getFragmentTagForState, so renaming a
     * constant changes which fragments are found by tag.
     */
    public enum StartupState {
        appStartup,
        enrollmentKey,
        eula,
        knoxActivation,
        gd,
        mdmCredentials,
        domainActivation,
        adminActivation,
        enableFullAccess,
        restartOtherApps
    }

}
