package com.solmetro.gd.goodknoxcorelib.DomainControl;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.impl.AppDomainHelper;
import com.solmetro.gd.goodknoxcorelib.seams.ISeams;
import com.solmetro.gd.goodknoxcorelib.seams.SeamsFactory;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.List;

/**
 * Class provides functions for controlling KNOX domain
 */
public class DomainControl {

    /**
     * activateDomain returns this value when activation succeeds.
     */
    public final static int GOOD_KNOX_DOMAIN_ID = 102;
    public final static int GOOD_KNOX_ENTERPRISE_SPACE = 1;
    public final static int GOOD_KNOX_SHARED_SPACE = 2;

    private SetupStateHandler setupState;

    private static DomainControl mInstance;
    private Context mContext;

    /**
     * The first call's context is kept; contexts passed on later calls are ignored.
     */
    public static DomainControl getInstance(Context context) {
        if (mInstance == null)
        {
            mInstance = new DomainControl(context);
        }
        return mInstance;

    }

    private DomainControl(Context context)
    {
        mContext = context;
        // The setup state is fetched once and kept for the life of the singleton.
        setupState = DeviceManager3LM.getInstance().getApplication().getSetupState();
    }


    /**
     * Checks license and running on Knox-enabked device
     * @return True if device has passed policy checks and is Knox enabled
     */
    public boolean isDevicePolicyAllowingPremiumFeatures(){
        boolean isDevicePolicyCheckPassed = false;

        // Non-Knox devices get false without querying SEAMS; an exception from SEAMS also leaves
        // the result false.
        if ( KnoxDeviceCheck.isKnoxDevice(mContext) ) {

            try {

                // ask SEAMS to check the device
                int policyStatus = SeamsFactory.getSeams(mContext).getActivationStatus();

                // -2 is SEAMS.POLICY_REFUSED, -1 is SEAMS.POLICY_FAILED
                if (policyStatus != -2 && policyStatus != -1) {
                    isDevicePolicyCheckPassed = true;
                    Log.debug("SEAMS policy OK");
                } else {
                    Log.debug("SEAMS policy refused or failed");
                }

            } catch (Exception ex) {
                Log.warning("Exception during checking policy", ex);
            }
        }
        return isDevicePolicyCheckPassed;
    }

    /**
     * Activate Domain with SEAMS
     * @return DomainActivated if it succeeded or the reason for failure
     * @throws UnsupportedDeviceException
     */
    public DomainResult activateGoodKnox() throws UnsupportedDeviceException {

        Log.debug();

        // Activation is only attempted from DomainNotActivated. Every other status, including
        // DomainActivated and PolicyCheckFailed, is returned unchanged without calling
        // activateDomain.
        DomainResult domainStatus = getGoodKnoxActivationStatus();
        String reason = null;

        //Check curent state of knox activation
        if (domainStatus == DomainResult.DomainNotActivated) {
            //if     domain not activated activate it now
            int activateDomainErrorCode =  SeamsFactory.getSeams(mContext).activateDomain();

            if (activateDomainErrorCode == -2) {
                //ELM or other admin has refused license with SEAMS.POLICY_REFUSED - abort
                domainStatus = DomainResult.PolicyCheckFailed;
                reason = "SEAMS activateDomain() returned SEAMS.POLICY_REFUSED, check KLMS & ELM License";
            } //if

            else if (activateDomainErrorCode == -1) {
                //policy check failed with SEAMS.POLICY_FAILED - abort
                domainStatus = DomainResult.PolicyCheckFailed;
                reason = "SEAMS activateDomain() returned SEAMS.POLICY_FAILED, app needs to be restarted";
            }//else if

            else {
                // A successful activateDomain is recognised by the returned domain id, not by 0.
                // Any other non-negative code is reported as DomainStatusUnknown.
                if (activateDomainErrorCode == GOOD_KNOX_DOMAIN_ID) {
                    // got the Good domain id - domain has been activated
                    domainStatus = DomainResult.DomainActivated;
                    reason = "SEAMS activateDomain() returned SEAMS.POLICY_OK, Good domain has been successfully Activated";
                }//if
                else {
                    domainStatus = DomainResult.DomainStatusUnknown;
                    reason = "Unknown Error return code= " + activateDomainErrorCode;
                }
            } //else

            Log.debug("status: " + reason);
        } //if (domainStatus == DomainResult.DomainNotActivated)

        return domainStatus;
    }

    /**
     * Deactivate Good Domain
     * @return DomainDeActivated if Domain is not active or it succeeded.
     * Otherwise returns the reason for the failure
     * @throws UnsupportedDeviceException
     */
    public DomainResult deactivateGoodKnox() throws UnsupportedDeviceException {

        Log.debug();

        ISeams seams = SeamsFactory.getSeams(mContext);

        DomainResult domainStatus = getGoodKnoxActivationStatus();
        String reason;

        // Check domain status, work only on activated domains
        if (domainStatus != DomainResult.DomainDeActivated && domainStatus != DomainResult.DomainNotActivated) {
            Log.debug("Trying to deactivate KNOX: domainStatus != DomainDeActivated && domainStatus != DomainNotActivated");

            final int countAppsInDomain = AppControl.getInstance(mContext).getNumberAppsInGoodDomain();
            // Any count other than exactly one, zero included, aborts with DomainNotEmpty before
            // SEAMS is called. removeAllAppsFromSpace leaves this app's own package in the domain.
            if (countAppsInDomain != 1)
            {
                Log.error("Failed to deactivate KNOX - domain is not empty. Number of apps = " + countAppsInDomain);
                domainStatus = DomainResult.DomainNotEmpty;
                return domainStatus;
            }
            // Unlike activateDomain, success here is signalled by 0.
            int deActivateRetCode = seams.deActivateDomain();

            if (deActivateRetCode == -2) {
                // Master policy prevents KNOX deactivation (SEAMS.POLICY_REFUSED)
                domainStatus = DomainResult.PolicyCheckFailed;
                reason =  "SEAMS deactivateDomain returned SEAMS.POLICY_REFUSED, check KLMS & ELM License";
            }//if
            else if  (deActivateRetCode == -1) {
                // Failed to deactivate SEAMS Domain (SEAMS.POLICY_FAILED)
                domainStatus = DomainResult.PolicyCheckFailed;
                reason = "SEAMS deactivateDomain returned SEAMS.POLICY_FAILED, app needs to be restarted";
            }//else if

            else if (deActivateRetCode == 0) {
                // Domain deactivation was successful (SEAMS.POLICY_OK)
                domainStatus = DomainResult.DomainDeActivated;
                reason = "SEAMS deactivateDomain returned SEAMS.POLICY_OK, Good domain has been successfully DeActivated";
            }// else if

            else if (deActivateRetCode == -11) {
                //SEAMS refuses to remove domain which is not empty (SEAMS.ERROR_CONTAINER_NOT_EMPTY)
                domainStatus = DomainResult.DomainNotEmpty;
                reason = "SEAMS deactivateDomain returned SEAMS.ERROR_CONTAINER_NOT_EMPTY, Good domain has to be empty before deActivate";
            }//else if

            else {
                domainStatus = DomainResult.DomainStatusUnknown;
                reason = "deactivateDomain returned unexpected error code = " + deActivateRetCode;
            } //else

            Log.debug("KNOX deactivation status = " + reason);
        } //if
        return domainStatus;
    }

    /**
     * Gets KNOX activation status. Notice: this result can be checked during setup
     * @return DomainResult DomainActivated, DomainNotActivated or if SEAMS fails to
     * do it than PolicyCheckFailed or DomainStatusUnknown
     * @throws UnsupportedDeviceException
     */
    public DomainResult getGoodKnoxActivationStatus() throws UnsupportedDeviceException {

        Log.debug();

        String reason = "";
        DomainResult domainStatus;

        // Incompatible devices report DomainNotActivated without asking SEAMS, so activateGoodKnox
        // will still call activateDomain on them.
        if (!setupState.isDevicePremiumKnoxCompatible()) {
            domainStatus = DomainResult.DomainNotActivated;
        } else {
            int activateError = SeamsFactory.getSeams(mContext).getActivationStatus();

            if (activateError == -2) {
                //ELM or other admin has refused license with SEAMS.POLICY_REFUSED
                reason = "SEAMS getActivationStatus() returned SEAMS.POLICY_REFUSED, check KLMS & ELM License";
                domainStatus = DomainResult.PolicyCheckFailed;

                // With both licenses active, a refusal is also written to the setup state, so this
                // status query has a side effect.
                if(setupState.isLicenseActivated()) {
                    setupState.setDevicePolicyDoesNotSupportPremiumFeatures();
                    reason="SEAMS getActivationStatus() returned SEAMS.POLICY_REFUSED with KLMS & ELM licenses activated. Check device policy.";
                }
            } //if
            else if (activateError == 1) {
                //Domain was activated (SEAMS.TRUE)
                reason = "SEAMS getActivationStatus() returned SEAMS.TRUE, domain is currently activated";
                domainStatus = DomainResult.DomainActivated;
            } //else if
            else if (activateError == 0) {
                //Domain was not activated (SEAMS.FALSE)
                reason = "SEAMS getActivationStatus() returned SEAMS.FALSE, domain is currently not activated";
                domainStatus = DomainResult.DomainNotActivated;
            } //else if
            else {
                reason = "SEAMS getActivationStatus() returned unexpected Error. Returned " + activateError;
                domainStatus = DomainResult.DomainStatusUnknown;
            } //else

            Log.debug("status " + reason);
        } //else

        return domainStatus;
    }

    public void stopSelf() {
        // This targets this app's own package.
        AppDomainHelper.stopAppIfRunning(mContext, mContext.getPackageName());
    }

    /**
     * removes all apps from domain
     * @throws UnsupportedDeviceException
     */
    public void removeAllAppsFromDomain() throws UnsupportedDeviceException {
        // The shared space is emptied before the enterprise space.
        removeAllAppsFromSpace(Constants.GoodKnoxSpace.SHARED_SPACE);
        removeAllAppsFromSpace(Constants.GoodKnoxSpace.ENTERPRISE_SPACE);
    }

    /**
     * removes all apps from given space
     * @param space is space that needs to be cleaned
     * @throws UnsupportedDeviceException
     */
    private void removeAllAppsFromSpace(Constants.GoodKnoxSpace space) throws UnsupportedDeviceException {
        List<App> sharedApps = AppControl.getInstance(mContext).getSpaceContents(space);

        String ownPkgName = mContext.getPackageName();
        for (App app : sharedApps) {
            // This app's own package is skipped so it is never removed from its space. The
            // certificate is filled just before removal because it is passed along with the
            // package name.
            if (!app.package_name.equals(ownPkgName)) {
                app.fillCertificate(mContext);
                AppControl.getInstance(mContext).removeAppFromSpace(app.package_name, app.certificate);
            }
        }
    }
}
