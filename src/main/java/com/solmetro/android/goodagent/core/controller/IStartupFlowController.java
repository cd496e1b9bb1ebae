package com.solmetro.android.goodagent.core.controller;

import com.braroria.rpc.provision.ProvisionResponse;

/**
 * Interface of the startup flow controller.
 */
public interface IStartupFlowController {
    /**
     * Call this method when activity has been resumed.
     */
    void onActivityResumed();

    /**
     * Call this method when application has started.
     */
    void onApplicationStartup();

    /**
     * Returns the current startup state.
     */
    StartupFlowController.StartupState getCurrentState();

    /**
     * Call when admin activation has finished successfully.
     */
    void onAdminActivationSuccessful();

    /**
     * Call when admin activation has failed.
     */
    void onAdminActivationFailed();

    /**
     * Call when user has been authorized during the initial setup process.
     */
    void onAuthorized();

    /**
     * Call when user accepted the EULA.
     */
    void onEulaAccepted();

    /**
     * Call when entire initial setup process is finished.
     */
    void markAsEnrolledAndShowMainScreen();

    /**
     * Call when user pressed device's Back button.
     */
    void onBackButtonPressed();

    /**
     * Call when domain activation has finished.
     */
    void onDomainActivationFinished();

    /**
     * Call when provisioning has failed.
     *
     * @param response provisioning response (if available).
     * @param error    provision error code.
     */
    void onProvisioningFail(ProvisionResponse response, int error);

    /**
     * Call when provisioning has finished successfully.
     */
    void onProvisioningSuccess();


    /**
     * Call when new Security Policy has been received.
     */
    void onSecurityPolicyUpdateNeeded();

    /**
     * Tell flow controller to show corporate registration setup
     */
    void showClSetup();

    /*
     * Tell flow controller to show BYO setup
     */
    void showByoSetup();

    /**
     * Tell flow controller to show Restart Other Apps fragment.
     */
    void showRestartOtherApps();

    /**
     * Call when FULL_ACCESS license was enabled.
     */
    void onFullAccessEnabled();

    /**
     * Recreates state of activity from memory.
     *
     * @param aState               requested state to be set.
     * @param aIsCorporateRegister true if in corporate registration scenario.
     */
    void restoreState(StartupFlowController.StartupState aState, boolean aIsCorporateRegister);

    /**
     * Method to check if current enrollment is a corporate enrollment
     *
     * @return true if current enrollment is a corporate enrollment
     */
    boolean isCorporateEnrollment();

    /**
     * Tell flow controller that Knox licenses were accepted.
     */
    void onKnoxLicensesAccepted();

    /**
     * Tell flow controller to enroll with the given login, domain, password and device checkout request.
     */
    void onClEnroll(String aLogin, String aDomain, String aPassword, String aDeviceCheckoutRequest);
}
