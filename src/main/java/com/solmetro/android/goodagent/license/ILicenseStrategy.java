/*
 * Contract for strategies that turn each LicenseEvent into a visible activation step;
 * handleCurrentLicenseEvent acts on the strategy's current event.
 */
package com.solmetro.android.goodagent.license;

import android.content.Context;

/**
 * Tracks the steps of license activation.
 */
public interface ILicenseStrategy {
    enum LicenseEvent {
        licenseStarted,
        licenseActivation,
        klmsLicense,
        elmLicense,
        licenseCompleted
    }

    void handleLicenseEvent(Context context,
                            LicenseEvent licenseEvent);

    void handleCurrentLicenseEvent(Context context);
}
