package com.solmetro.android.goodagent.license;

import java.util.List;

/**
 * This interface is the license callback for the message and steps.
 */
public interface ILicenseControllerCallback {
    /**
     * Called by the strategy constructors with the ordered step labels, before any show*Step call.
     */
    void provideStepsForController(List<String> stepList);

    void showNoLicenseDialog();

    void showLicenseActivationStep();

    void showActivatingElmLicenseStep();

    void showActivatingKlmsLicenseStep();

    void showLicenseActivationCompleteStep();

    void finishLicenseActivation();
}
