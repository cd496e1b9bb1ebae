/*
 * Drives the three-step ELM-only license screen. The constructor fills the step labels and hands
 * them to the controller callback. Each later event shows one step through that callback and is
 * saved with DMPrefs.setInitialLicenseStep, which the constructor reads back on the next creation.
 * Only a saved licenseCompleted changes the start state; any other saved step leaves the state set
 * by the base class.
 */
package com.solmetro.android.goodagent.license;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;

public class ElmLicenseStrategy extends LicenseStrategyBase {

    public ElmLicenseStrategy(ILicenseControllerCallback callback,
                              Context context) {
        super(callback);

        mScrollItems.add(context.getString(R.string.step_license_activation));
        mScrollItems.add(context.getString(R.string.step_activating_elm_license));
        mScrollItems.add(context.getString(R.string.step_license_activation_complete));

        // The controller receives the list only after all three labels are added.
        mLicenseControllerCallback.provideStepsForController(mScrollItems);

        // resume in the completed state if activation already finished earlier
        LicenseEvent initialStep = DMPrefs.getInitialLicenseStep(context);
        if (initialStep.equals(LicenseEvent.licenseCompleted)) {
            mCurrentLicenseEvent = LicenseEvent.licenseCompleted;
        }
    }

    @Override
    public void handleLicenseEvent(Context context,
                                   LicenseEvent licenseEvent) {
        Log.debug("LICENSE", licenseEvent.name());

        // After completion the screen cannot move back: each later event shows the completion step
        // again and calls finishLicenseActivation again.
        if (mCurrentLicenseEvent.equals(LicenseEvent.licenseCompleted)) {
            Log.debug("LICENSE", "finish license activation");
            licenseEvent = LicenseEvent.licenseCompleted;
        }

        // klmsLicense has no case here, so it shows nothing but is still stored as the current
        // event and saved.
        switch (licenseEvent) {
            case licenseStarted:
                mLicenseControllerCallback.showLicenseActivationStep();
                break;
            case licenseActivation:
                mLicenseControllerCallback.showActivatingElmLicenseStep();
                break;
            case licenseCompleted:
            case elmLicense:
                mLicenseControllerCallback.showLicenseActivationCompleteStep();
                mLicenseControllerCallback.finishLicenseActivation();
                break;
        }
        mCurrentLicenseEvent = licenseEvent;

        DMPrefs.setInitialLicenseStep(context, mCurrentLicenseEvent);
    }
}
