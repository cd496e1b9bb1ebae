package com.solmetro.gd.goodknoxcorelib;

import android.app.enterprise.EnterpriseDeviceManager;

import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.solmetro.gd.goodknoxcorelib.seams.SeamsFactory;

import org.robolectric.util.ReflectionHelpers;

/**
 * The Knox SDK versions the stand-in device reports, and the app's singletons that keep what they
 * read of them.
 */
final class KnoxDevice {

    private KnoxDevice() {
    }

    /** Makes the stand-in a premium Knox device (Knox 2.1, MDM 5.1) and has the app read it again. */
    static void makePremium(AppSharedState app) {
        EnterpriseKnoxManager.setVersion(EnterpriseKnoxManager.EnterpriseKnoxSdkVersion.KNOX_ENTERPRISE_SDK_VERSION_2_1);
        EnterpriseDeviceManager.setSdkVersion(EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_1);
        resetSingletons();
        app.getSetupState().updateDeviceCompatibility(app);
    }

    /** Back to a plain device. */
    static void reset() {
        EnterpriseKnoxManager.setVersion(null);
        EnterpriseDeviceManager.setSdkVersion(null);
        resetSingletons();
    }

    static void resetSingletons() {
        ReflectionHelpers.setStaticField(SeamsFactory.class, "sSeamsProxy", null);
        ReflectionHelpers.setStaticField(DomainControl.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AppControl.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Device.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DeviceCapabilities.class, "mInstance", null);
    }
}
