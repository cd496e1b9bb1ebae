/*
 * Shared base for license strategies. It keeps the controller callback, the step labels a subclass
 * fills, and the last license event. That event starts as licenseStarted so
 * handleCurrentLicenseEvent can replay it through the subclass's handleLicenseEvent.
 */
package com.solmetro.android.goodagent.license;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;

import java.util.ArrayList;

public abstract class LicenseStrategyBase implements ILicenseStrategy {

    protected final ILicenseControllerCallback mLicenseControllerCallback;
    protected LicenseEvent mCurrentLicenseEvent = LicenseEvent.licenseStarted;
    protected ArrayList<String> mScrollItems = new ArrayList<String>();

    public LicenseStrategyBase(ILicenseControllerCallback controllerCallback) {
        mLicenseControllerCallback = controllerCallback;
    }

    @Override
    public void handleCurrentLicenseEvent(Context context) {
        Log.debug("LICENSE", mCurrentLicenseEvent.name());
        handleLicenseEvent(context, mCurrentLicenseEvent);
    }
}
