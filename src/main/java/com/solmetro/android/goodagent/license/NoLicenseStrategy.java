/*
 * Strategy used when no usable key exists: it lists two setup steps and moves through them, ending
 * with a no-license dialog.
 */
package com.solmetro.android.goodagent.license;

import android.content.Context;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;

public class NoLicenseStrategy extends LicenseStrategyBase {

    public NoLicenseStrategy(ILicenseControllerCallback controllerCallback, Context context) {
        super(controllerCallback);
        mScrollItems.add(context.getString(R.string.step_license_activation));
        mScrollItems.add(context.getString(R.string.step_license_activation_complete));
        // The steps are handed to the controller during construction, so creating the strategy
        // already updates the controller's step list.
        mLicenseControllerCallback.provideStepsForController(mScrollItems);
    }

    @Override
    public void handleLicenseEvent(Context context, LicenseEvent event) {
        Log.debug("LICENSE", event.name());
        switch (event) {
            case licenseStarted:
                mLicenseControllerCallback.showLicenseActivationStep();
                break;
            case licenseActivation:
                mLicenseControllerCallback.showLicenseActivationCompleteStep();
                break;
            // Any event besides the two above completes the step list and also shows the dialog.
            default:
                mLicenseControllerCallback.showLicenseActivationCompleteStep();
                mLicenseControllerCallback.showNoLicenseDialog();
                break;
        }
        // Stored after handling so handleCurrentLicenseEvent repeats this event, which for the
        // default case shows the dialog again.
        mCurrentLicenseEvent = event;
    }
}
