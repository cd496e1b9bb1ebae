package com.solmetro.gd.goodknoxcorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.enterprise.EnterpriseDeviceManager;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Knox domain control over the SEAMS stand-in: on a device the stand-in makes a premium Knox device
 * the domain activation asks SEAMS, which refuses without a Knox licence; on this plain device every
 * SEAMS call ends in UnsupportedDeviceException.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxDomainControlTest {

    @After
    public void tearDown() {
        KnoxDevice.reset();
    }

    @Test
    public void knoxDeviceActivationIsRefusedWithoutLicence() throws Exception {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        KnoxDevice.makePremium(app);
        assertTrue(app.getSetupState().isDevicePremiumKnoxCompatible());

        assertEquals(DomainResult.PolicyCheckFailed, DomainControl.getInstance(app).activateGoodKnox());
        assertFalse(DomainControl.getInstance(app).isDevicePolicyAllowingPremiumFeatures());
    }

    @Test
    public void mdmOnlyDeviceIsStandardKnox() {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        EnterpriseDeviceManager.setSdkVersion(EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5);
        KnoxDevice.resetSingletons();
        app.getSetupState().updateDeviceCompatibility(app);
        assertFalse(app.getSetupState().isDevicePremiumKnoxCompatible());
        assertTrue(app.getSetupState().isDeviceStandardKnoxCompatible());
    }

    @Test
    public void plainDeviceEndsInUnsupportedDevice() {
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        KnoxDevice.resetSingletons();
        assertFalse(DomainControl.getInstance(app).isDevicePolicyAllowingPremiumFeatures());
        try {
            DomainControl.getInstance(app).activateGoodKnox();
            fail("activated on a plain device");
        } catch (UnsupportedDeviceException expected) {
        }
        try {
            AppControl.getInstance(app).getNumberAppsInGoodDomain();
            fail("domain read on a plain device");
        } catch (UnsupportedDeviceException expected) {
        }
    }
}
