/*
 * Picks one license strategy from the keys a caller holds, preferring KLMS over ELM and falling
 * back to the no-license strategy.
 */
package com.solmetro.android.goodagent.license;

import android.content.Context;

import com.sec.enterprise.knox.EnterpriseKnoxManager;

import org.apache.commons.lang3.StringUtils;

public class LicenseStrategyFactory {

    private ILicenseControllerCallback mLicenseControllerAction;

    private Context mContext;

    public LicenseStrategyFactory(ILicenseControllerCallback licenseControllerAction, Context context) {
        mLicenseControllerAction = licenseControllerAction;
        mContext = context;
    }

    public ILicenseStrategy getLicenseStrategy(String klmsLicense, String elmLicense) {

        try {
          	// Only probes for Knox; if it throws, the KLMS key is discarded so the choice falls to
          	// ELM or none.
          	EnterpriseKnoxManager.getInstance();

        } catch (RuntimeException jex) {
            // Knox platform not available, skip the KLMS strategy
        	klmsLicense = null;
        }	        	

        // isEmpty treats null and empty text alike, so KLMS "" with ELM "x" yields
        // ElmLicenseStrategy, and both empty yields NoLicenseStrategy.
        if (!StringUtils.isEmpty(klmsLicense)) {
            return new KlmsLicenseStrategy(mLicenseControllerAction, mContext); //order matters
        }
        else if (!StringUtils.isEmpty(elmLicense)) {
            return new ElmLicenseStrategy(mLicenseControllerAction, mContext);
        }

        return new NoLicenseStrategy(mLicenseControllerAction, mContext);
    }
}
