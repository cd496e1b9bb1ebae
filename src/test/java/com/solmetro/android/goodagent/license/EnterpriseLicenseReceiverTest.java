package com.solmetro.android.goodagent.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solmetro.gd.goodknoxcorelib.Constants;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Knox licence server (the KLMS stand-in) refuses every key. Before enrollment the refusal
 * reaches EnterpriseLicenseReceiver through its status broadcast: LicenseManagement reports the
 * invalid licence to its observer and the stored KLMS key is dropped, so nothing is applied next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnterpriseLicenseReceiverTest {

    @Test
    public void refusedKnoxLicenceIsReportedAndItsKeyCleared() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        LicenseManagement.getInstance(context).registerLicenseObserver(new LicenseObserver(null, null) {
            @Override
            public void onLicenseEvent(Constants.GoodKnoxLicenseType type, Constants.GoodKnoxLicenseEvent event,
                                       Constants.GoodKnoxLicenseResult result, String state) {
                events.add(type + " " + event + " " + result);
            }

            @Override
            public void onElmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result) {
            }

            @Override
            public void onKlmLicenseActivationResult(boolean activated, Constants.GoodKnoxLicenseResult result) {
            }
        });

        EnterpriseLicenseReceiver.applyInitialLicenses(context, null, new String[] {"ELM-KEY", "KLMS-KEY"});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("KLMS_LICENSE LICENSE_ACTIVATION ERROR_INVALID_LICENSE", events.get(0));
        assertNull(PreferenceHelper.getPrefs(context, EnterpriseLicenseReceiver.class, EnterpriseLicenseReceiver.KLMS_LIC)
                .getString(EnterpriseLicenseReceiver.KLMS_LIC, null));
        assertEquals("ELM-KEY", PreferenceHelper.getPrefs(context, EnterpriseLicenseReceiver.class, EnterpriseLicenseReceiver.ELM_LIC)
                .getString(EnterpriseLicenseReceiver.ELM_LIC, null));
        assertFalse(EnterpriseLicenseReceiver.checkKlmsLicense(context, null));
    }
}
