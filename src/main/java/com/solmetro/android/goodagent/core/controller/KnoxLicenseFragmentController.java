/*
 * Drives the Knox license step of startup setup. It polls the setup state until the ELM license is
 * ready, then reads the ELM and KLMS keys from the Knox preferences, rebuilds a license strategy
 * and starts activation on a background thread. One Handler carries both the 500 ms polling loop,
 * with its watchdog, and a delayed retry scheduled on resume. A LicenseObserver registered with
 * LicenseManagement passes results back to the UI thread, where they go to the strategy or to an
 * error dialog. The strategy reports progress through the callback methods, which scroll a list of
 * step labels under fade overlays; finishLicenseActivation broadcasts completion and hands control
 * to the startup flow controller.
 */
package com.solmetro.android.goodagent.core.controller;

import android.annotation.SuppressLint;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.solmetro.android.goodagent.license.ILicenseControllerCallback;
import com.solmetro.android.goodagent.license.ILicenseStrategy;
import com.solmetro.android.goodagent.license.LicenseManagement;
import com.solmetro.android.goodagent.license.LicenseObserver;
import com.solmetro.android.goodagent.license.LicenseStrategyFactory;
import com.solmetro.android.goodagent.ui.setup.KnoxActivationFragment;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.dcs.DMIncommingCommReceiver;

import java.util.List;

/**
 * Controller class for the elm and klms license data provisioning.
 */
public class KnoxLicenseFragmentController extends FragmentControllerBase
        implements ILicenseControllerCallback{


    /**
     * Height of one step row in dp; it is converted to pixels into offset, which both sizes each
     * step TextView and spaces scrollProgress positions.
     */
    private static final int OFFSET_LENGTH = 60;

    private static final int TEXT_SIZE = 18;

    /**
     * Colour applied to every step label created by addProvisionStepTextView.
     */
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Bundle key under which mIsActivationLicenseRequiredAgain survives activity recreation; it is
     * written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String WAS_LICENSE_ACTIVATION_SCREEN_SHOWN = "is_activation_license_required_again";

    /**
     * Handler message that runs one license availability check.
     */
    private static final int MSG_WAIT_FOR_LICENSES = 100;

    /**
     * Delay between availability checks, 500 ms.
     */
    private static final int LICENSES_CHECK_INTERVAL_MS = 1*500;

    /**
     * Delay used only by onResume before retrying activation when no ELM or KLMS result has
     * arrived yet.
     */
    private static final int LICENSES_TIMEOUT_MS = 30*1000;

    /**
     * Handler message that restarts waiting for licenses if a result is still outstanding and the
     * activity is visible.
     */
    public static final int START_LICENSE_ACTIVATION_AGAIN = 101;

    private String mElmLicense;

    private SetupStateProvider mSetupStateProvider;

    private KnoxActivationFragment.IViewsProvider mViewsProvider;

    private KnoxActivationFragment.IDialogProvider mDialogProvider;

    /**
     * Rebuilt by each initializeLicenseProvisioning call, so after proceedLicenseActivation it is
     * created with the keys read from preferences rather than the initial null keys.
     */
    private ILicenseStrategy mLicenseStrategy;

    /**
     * Pixel height of one step row, set in initializeLicenseProvisioning before any step view is
     * created or scrolled to.
     */
    private int offset;

    /**
     * Step labels supplied through provideStepsForController; customizeScrollView iterates it, so
     * it must be set before the first view tree registration runs.
     */
    private List<String> mSteps;

    private View mContentView;

    private LicenseObserver licenseObserver;

    private String mKlmLicense;

    /**
     * True when the ELM license became ready while the activity was not visible, so onResume must
     * restart the polling to continue.
     */
    private boolean mIsActivatingLicensePossible;

    /**
     * True from the moment activation starts until either license result arrives; it decides
     * whether onResume schedules a retry.
     */
    private boolean mIsActivationLicenseRequiredAgain = false;

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the controller,
     * so every check and retry runs there.
     */
    private Handler mHandler = new Handler(){
        // Remaining failed checks before giving up; it is only decremented and lives for the whole
        // Handler, so a later wait continues from the count left over.
        private int mWatchdog = 30;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAIT_FOR_LICENSES:
                    handleMessageWaitingForLicense();
                    break;
                case START_LICENSE_ACTIVATION_AGAIN:
                    // The retry is dropped if a result cleared the flag during the 30 s delay or
                    // the activity is no longer shown.
                    if(mIsActivationLicenseRequiredAgain && mActivity.isVisible()) {
                        waitForLicenses();
                    }
                    break;
            }
        }

        private void handleMessageWaitingForLicense() {
            // Each failed check costs one watchdog unit. Starting at 30, the check that brings it
            // to -1 is the 31st failure, about 15.5 s at 500 ms per check, and it ends the wait by
            // sending licenseCompleted to the strategy.
            if (!isLicenseAvailable()) {
                decreaseWatchdog();
                if (!isWatchdogExpired()) {
                    sendWaitMessageForLicense();
                } else {
                    mLicenseStrategy.handleLicenseEvent(mActivity.getActivity(), ILicenseStrategy.LicenseEvent.licenseCompleted);
                }
            } else {
                mIsActivatingLicensePossible = true;
                // When not visible, the flag stays set and onResume restarts polling, which then
                // finds the license ready and proceeds.
                if (mActivity.isVisible()) {
                    proceedLicenseActivation();
                }
            }
        }

        private boolean isWatchdogExpired() {
            return mWatchdog < 0;
        }

        private void decreaseWatchdog() {
            --mWatchdog;
        }

        private void proceedLicenseActivation() {
            mIsActivatingLicensePossible = false;
            Log.debug("LICENSE","ELM license ready");
            // Keys are read only after the ELM state is ready; either one may be null if the
            // preference is absent.
            mElmLicense =  AdministrationPreferences.knoxSettingsPreferences(mActivity.getApplicationContext()).getString("good_knox_elm_key", null);
            mKlmLicense =  AdministrationPreferences.knoxSettingsPreferences(mActivity.getApplicationContext()).getString("good_knox_klms_key", null);
            // Rebuilding the strategy here lets the factory pick a strategy for the actual keys;
            // the step views are rebuilt along with it.
            initializeLicenseProvisioning();
            // Set before activate so that a resume without a result schedules a retry.
            mIsActivationLicenseRequiredAgain = true;
            activate();
        }

        private void sendWaitMessageForLicense() {
            Log.debug("LICENSE","Still waiting for ELM license... Remaining attempts: " + mWatchdog);
            sendEmptyMessageDelayed(MSG_WAIT_FOR_LICENSES, LICENSES_CHECK_INTERVAL_MS);
        }
    };

    /**
     * Positive button of the license dialogs restarts the application instead of returning to the
     * flow.
     */
    private KnoxActivationFragment.IDialogProvider.IDialogAction mDialogAction = new KnoxActivationFragment.IDialogProvider.IDialogAction() {
        @Override
        public void onPositiveClick() {
            Log.info("LICENSE","Closing app");
            AgentUtils.restartApp(mActivity.getActivity(), false);

        }
    };

    public KnoxLicenseFragmentController(IControllableStartupActivity aActivity, SetupStateProvider aSetupStateProvider,
                                         KnoxActivationFragment.IViewsProvider aViewsProvider,
                                         KnoxActivationFragment.IDialogProvider aDialogProvider) {
        super(aActivity);
        mSetupStateProvider = aSetupStateProvider;
        mViewsProvider = aViewsProvider;
        mDialogProvider = aDialogProvider;
        // Registered at construction so the dialog action is in place before any error dialog can
        // be shown.
        mDialogProvider.registerDialogAction(mDialogAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.debug("LICENSE","");

        // saved values
        if (savedInstanceState != null) {
            // Restores whether a result was still outstanding when the activity was recreated.
            mIsActivationLicenseRequiredAgain = savedInstanceState.getBoolean(WAS_LICENSE_ACTIVATION_SCREEN_SHOWN, false);
        }
        mContentView = mViewsProvider.getContentView(inflater, container, savedInstanceState);

        // Needs mContentView first, since it reaches the scroller and gradient views through the
        // views provider.
        initializeLicenseProvisioning();
        licenseObserver = createLicenseObserver();
        // The observer receives ELM and KLMS activation results from LicenseManagement for the
        // rest of this flow.
        LicenseManagement.getInstance(mActivity.getApplicationContext()).registerLicenseObserver(licenseObserver);

        // Initiates activation of klms and elm licenses
        waitForLicenses();

        return mContentView;
    }

    @Override
    public void onResume() {
        // License became ready while hidden: restart polling, whose first check proceeds straight
        // to activation.
        if (mIsActivatingLicensePossible){
            waitForLicenses();
        } else if ( mIsActivationLicenseRequiredAgain ) {
            // Removing any pending retry first keeps repeated resumes from queuing several
            // retries; each resume restarts the 30 s delay.
            mHandler.removeMessages(START_LICENSE_ACTIVATION_AGAIN);
            mHandler.sendEmptyMessageDelayed(START_LICENSE_ACTIVATION_AGAIN, LICENSES_TIMEOUT_MS);
        }

    }

    @Override
    public void onDetach() {
        // Stops the availability polling loop once the fragment is detached.
        mHandler.removeMessages(MSG_WAIT_FOR_LICENSES);
    }

    @Override
    public void showActivatingKlmsLicenseStep() {
        Log.debug();
        // indexOf returns -1 when the current strategy's step list has no such label, and then no
        // scroll is done.
        final int currentLiceneIndex = mSteps.indexOf(mActivity.getActivity().getString(R.string.step_activating_klms_license));
        if (currentLiceneIndex != -1) {
            scrollProgress(currentLiceneIndex);
        }
    }

    @Override
    public void showActivatingElmLicenseStep() {
        Log.debug();
        final int currentLiceneIndex = mSteps.indexOf(mActivity.getActivity().getString(R.string.step_activating_elm_license));
        if (currentLiceneIndex != -1) {
            scrollProgress(currentLiceneIndex);
        }
    }

    @Override
    public void showLicenseActivationStep() {
        Log.debug();
        final int currentLiceneIndex = mSteps.indexOf(mActivity.getActivity().getString(R.string.step_license_activation));
        if (currentLiceneIndex != -1) {
            scrollProgress(currentLiceneIndex);
        }
    }

    @Override
    public void showLicenseActivationCompleteStep() {
        Log.debug();
        final int currentLiceneIndex = mSteps.indexOf(mActivity.getActivity().getString(R.string.step_license_activation));
        if (currentLiceneIndex != -1) {
            scrollProgress(currentLiceneIndex);
        }
    }

    @Override
    public void showNoLicenseDialog() {
        mDialogProvider.showNoLicenseDialog();
    }
    @Override
    public void finishLicenseActivation() {

        // Without KLMS ready, completion is broadcast once ELM alone is activated; with KLMS
        // ready, it waits for the full license activation. The DM receiver and the flow controller
        // are notified in every case.
        if ( !mSetupStateProvider.getSetupState().isKlmsReady()){
            if ( mSetupStateProvider.getSetupState().isElmActivated()){
                sendLicenseActivationCompletedBroadcast();
            }
        } else {
            if ( mSetupStateProvider.getSetupState().isLicenseActivated()){
                sendLicenseActivationCompletedBroadcast();
            }
        }

        Log.debug("LICENSE","calling allowProceedAndPing");
        DMIncommingCommReceiver.onLicenseActivated(mActivity.getActivity());
        mStartupFlowController.onKnoxLicensesAccepted();
    }

    @Override
    public void provideStepsForController(List<String> aSteps) {
        mSteps = aSteps;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(WAS_LICENSE_ACTIVATION_SCREEN_SHOWN, mIsActivationLicenseRequiredAgain);
    }

    /**
     * scroll progress to the x-th step on the list.
     *
     * @param anIndex - given position
     */
    private void scrollProgress(final int anIndex) {
        Log.debug();
        // Posting to the view defers the scroll until after pending layout, so it uses the rebuilt
        // step views.
        mViewsProvider.getTouchlessScrollView().post(new Runnable() {

            public void run() {
                // Rows are offset pixels tall after a top margin, so scrolling by offset times the
                // index brings that step to where step 0 starts; for example, offset 120 px and
                // index 3 give y = 360.
                int y = offset * anIndex;
                mViewsProvider.getTouchlessScrollView().smoothScrollTo(0, y);
            }
        });
    }

    /**
     * Determines if the license is available
     */
    private boolean isLicenseAvailable(){
        // Only the ELM readiness gates the polling; the KLMS key is read later whether or not it
        // is set.
        return mSetupStateProvider.getSetupState().isElmReady();
    }

    private LicenseObserver createLicenseObserver() {
        return new LicenseObserver(mActivity.getActivity(), mSetupStateProvider.getSetupState()) {
            @Override
            public void onElmLicenseActivationResult(final boolean success, final Constants.GoodKnoxLicenseResult aLicenseResult) {
                Log.debug("LICENSE","success=" + success);
                // Results may arrive off the UI thread, so they are posted there before touching
                // the strategy or dialogs.
                mActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleElmLicenseActivationResult(success, aLicenseResult);
                    }
                });
            }

            @Override
            public void onKlmLicenseActivationResult(final boolean success, final Constants.GoodKnoxLicenseResult aLicenseResult) {
                Log.debug("LICENSE","success=" + success);
                mActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        handleKlmLicenseActivationResult(success, aLicenseResult);
                    }
                });
            }
        };
    }

    private void handleKlmLicenseActivationResult(boolean success, Constants.GoodKnoxLicenseResult aLicenseResult) {
        // Either result, success or failure, ends the wait for a result so onResume no longer
        // schedules retries.
        mIsActivationLicenseRequiredAgain = false;
        if ( success ) {
            mLicenseStrategy.handleLicenseEvent(mActivity.getActivity(), ILicenseStrategy.LicenseEvent.klmsLicense);
        } else {
            mDialogProvider.showKlmsErrorDialog(aLicenseResult);
        }
    }

    private void handleElmLicenseActivationResult(boolean success, Constants.GoodKnoxLicenseResult aLicenseResult) {
        mIsActivationLicenseRequiredAgain = false;
        if ( success ) {
            mLicenseStrategy.handleLicenseEvent(mActivity.getActivity(), ILicenseStrategy.LicenseEvent.elmLicense);
        } else {
            mDialogProvider.showElmErrorDialog(aLicenseResult);
        }
    }

    /**
     * Activates Klms and Elm license combos available
     */
    private void activate() {
        Log.debug("LICENSE","");
        // The strategy is told activation started before the device admin check, so its step is
        // shown even when unenrollment follows.
        mLicenseStrategy.handleLicenseEvent(mActivity.getActivity(), ILicenseStrategy.LicenseEvent.licenseActivation);

        // Activation calls run on a new thread, away from the Handler's thread; results return
        // through the registered observer.
        if (!DeviceAdminComponent.isInactive(mActivity.getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Good-for-Knox path is taken when the preference asks for it or when ELM
                    // is already accepted but KLMS is not; otherwise both licenses go through the
                    // regular activation.
                    if (DMPrefs.isGoodForKnoxLicenseProcess(mActivity.getActivity()) || (isElmLicenseAccepted() && !isKlmsLicenseAccepted())) {
                        LicenseManagement.getInstance(mActivity.getApplicationContext()).activateLicensesGoodForKnox(mKlmLicense, mElmLicense);
                    } else {
                        LicenseManagement.getInstance(mActivity.getApplicationContext()).activateLicenses(mKlmLicense, mElmLicense);
                    }
                }
            }).start();
        } else {
            Log.debug("LICENSE","GA admin is deactivated. Scheduling unenrollment");
            try {
                // A failure to schedule unenrollment is only logged, and no further license step
                // runs.
                DeactivationUtils.unenrollAgent(mActivity.getApplicationContext(), false);
            } catch (Exception e) {
                Log.error("LICENSE","Could not schedule GA unenrollment: " + e.getMessage());
            }
        }
    }

    private boolean isKlmsLicenseAccepted() {

        // If the Knox manager cannot be obtained, getInstance throws a RuntimeException and KLMS
        // counts as not accepted.
        try {
            EnterpriseKnoxManager.getInstance();
        } catch(RuntimeException e) {
            return false;
        }

        EnterpriseDeviceManager enterpriseDeviceManager = getEnterpriseDeviceManager();
        return EnterpriseLicenseReceiver.checkKlmsLicense(mActivity.getActivity(), enterpriseDeviceManager);
    }

    private boolean isElmLicenseAccepted() {
        EnterpriseDeviceManager enterpriseDeviceManager = getEnterpriseDeviceManager();
        // A missing enterprise policy service counts as ELM not accepted.
        return (enterpriseDeviceManager == null) ? false : EnterpriseLicenseReceiver.checkElmLicense(enterpriseDeviceManager);
    }

    private EnterpriseDeviceManager getEnterpriseDeviceManager() {
        // Looks up the service by its string name and may return null, which callers must handle.
        return (EnterpriseDeviceManager) mActivity.getActivity().getSystemService("enterprise_policy");
    }

    /**
     * Starts waiting for the ELM and KLM licenses to become available.
     */
    private void waitForLicenses(){
        Log.debug("LICENSE","Waiting for ELM and KLM licenses");
        // The first check runs after one interval, not at once.
        mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_LICENSES, LICENSES_CHECK_INTERVAL_MS);
    }

    private void sendLicenseActivationCompletedBroadcast() {
        Log.debug("LICENSE","send license activation completed broadcast");
        Intent intent = new Intent();
        intent.setAction("com.solmetro.android.goodagent.all_licenses_activated");
        // Limiting the intent to this package keeps the completion broadcast inside the app.
        intent.setPackage(mActivity.getActivity().getPackageName());
        mActivity.getActivity().sendBroadcast(intent);
    }

    private void initializeLicenseProvisioning() {
        offset = Utils.dpToPx(mActivity.getApplicationContext(), OFFSET_LENGTH);
        // The strategy gets this controller as its callback target, through which it supplies the
        // step list and drives the step scrolling.
        mLicenseStrategy = new LicenseStrategyFactory(this, mActivity.getActivity()).getLicenseStrategy(mKlmLicense, mElmLicense);

        registerViewTreeObserver();

        mLicenseStrategy.handleLicenseEvent(mActivity.getActivity(), ILicenseStrategy.LicenseEvent.licenseStarted);
    }

    @SuppressWarnings("deprecation")
    private void registerViewTreeObserver() {

        // The step list is built once at once and again on the first global layout, when the
        // gradient height is measured; the strategy re-applies its current step each time because
        // the step views are rebuilt.
        ViewTreeObserver vto = mViewsProvider.getLicenseProgressScroller().getViewTreeObserver();
        if (vto != null) {
            customizeScrollView();

            // handle the current license event right away
            mLicenseStrategy.handleCurrentLicenseEvent(mActivity.getActivity());

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    customizeScrollView();
                    // API 16 renamed the listener removal method; the older name is kept below
                    // that level, hence the deprecation suppression.
                    if(Build.VERSION.SDK_INT > 15){
                        mViewsProvider.getLicenseProgressScroller().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else{
                        mViewsProvider.getLicenseProgressScroller().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    mLicenseStrategy.handleCurrentLicenseEvent(mActivity.getActivity());
                }
            });
        }
    }

    /**
     * Method that fills scrollView with the provisioning steps and applies the fades.
     *
     */
    private void customizeScrollView() {

        // Before the first layout this height can still be 0; the global-layout pass rebuilds the
        // list with the measured value.
        final int height = mViewsProvider.getTopGradient().getHeight();
        // Clearing first lets this run repeatedly without duplicating steps.
        mViewsProvider.getProvisionSteps().removeAllViews();
        // Margins above and below the steps, sized from the top gradient, let the first and last
        // steps scroll to a position below the fade.
        mViewsProvider.getProvisionSteps().addView(addMarginView(height));
        for (String currentSteps : mSteps) {
            mViewsProvider.getProvisionSteps().addView(addProvisionStepTextView(currentSteps));
        }
        mViewsProvider.getProvisionSteps().addView(addMarginView(height));
        customizeFades();
    }

    /**
     * Method that creates and initializes text views containing provisioning information.
     *
     * @param {String} aStep stage of provisioning
     * @return {View} view containing provisioning information for specified stage.
     */
    private TextView addProvisionStepTextView(String aStep) {
        TextView view = new TextView(mActivity.getActivity());
        // Fixed row height equal to offset is what makes offset times index a valid scroll
        // position in scrollProgress.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, offset));
        view.setText(aStep);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TEXT_SIZE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     *  Creates a view which is used on margins of scrollView.
     * @param aHeight
     * @return {View} decorative view with specified height
     */
    private View addMarginView(int aHeight) {
        View view = new View(mActivity.getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, aHeight - 12));
        return view;
    }


    /**
     * Adds fade effect to top and bottom gradient
     */
    @SuppressLint("NewApi")
    private void customizeFades() {
        // LIGHTEN holds the same colours in reverse order, so the two overlays fade in opposite
        // directions.
        int[] DARKEN = new int[] { -1118482, -286331154, -1141969170, 15658734 };
        GradientDrawable darken = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, DARKEN);
        int[] LIGHTEN = new int[] { 15658734, -1141969170, -286331154, -1118482 };
        GradientDrawable lighten = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, LIGHTEN);
        if(Build.VERSION.SDK_INT > 15) {
            mViewsProvider.getTopGradient().setBackground(darken);
            mViewsProvider.getBottomGradient().setBackground(lighten);
        } else {
            mViewsProvider.getTopGradient().setBackgroundDrawable(darken);
            mViewsProvider.getBottomGradient().setBackgroundDrawable(lighten);
        }

        // Bringing the gradients to the front draws them over the scrolling step list.
        mViewsProvider.getTopGradient().bringToFront();
        mViewsProvider.getBottomGradient().bringToFront();
    }

}
