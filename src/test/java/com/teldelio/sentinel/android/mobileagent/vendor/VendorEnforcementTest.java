package com.teldelio.sentinel.android.mobileagent.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braroria.dm.DeviceAdminComponent;
import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.SentinelDevice;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.DialPhoneNumberAction;
import com.teldelio.sentinel.android.policy.condition.IntentActionNode;
import com.teldelio.sentinel.android.sentinelis.SentinelISManager;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VendorEnforcementImpl on the stock platform as the app reaches it (AgentUtils.createDataStore,
 * SentinelISProvider.getManager()): reset of restrictions, lockout, wipe, root check, install and
 * enrolment changes.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorEnforcementTest {

    private SentinelDevice device;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        device = new SentinelDevice();
        dpm = (DevicePolicyManager) device.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(device.app, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void enforcementActsOnTheDevice() {
        MobileAgentApi ds = AgentUtils.createDataStore(device.app, device.db());
        ds.getPlatform().setPasswordMinimumLength(8);
        assertEquals(8, dpm.getPasswordMinimumLength(admin));
        ds.isEnabled();
        assertEquals(0, dpm.getPasswordMinimumLength(admin));

        ds.lock(null, "Call IT", Arrays.asList("5550100"));
        assertTrue(PreferenceHelper.getLockPreferences(device.app).getBoolean("lockedDevice", false));

        boolean[] rooted = new boolean[1];
        assertEquals(MobileAgentApi.CommandResult2.SUCCESS, ds.applyPolicies(rooted));
        assertFalse(rooted[0]);

        // installing a package opens the system's install prompt for it
        assertEquals(MobileAgentApi.CommandResult2.SUCCESS, ds.removePackage("/data/local/tmp/app.apk"));
        Intent prompt = shadowOf(device.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", prompt.getType());
        assertEquals("file:///data/local/tmp/app.apk", prompt.getDataString());

        ds.wipe(0L, 1);
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void enrolmentChangesThroughTheManager() throws Exception {
        SentinelISManager manager = SentinelISProvider.getManager();
        PreferenceHelper.serverPrefs(device.app).edit()
                .putInt("enrollState", EnrollmentState.ENROLLED.ordinal()).commit();
        assertTrue(manager.isEnrolled(device.app));
        assertTrue(manager.updateEnrollmentState(device.app, EnrollmentState.ENROLLED));

        PolicyEngineService.registerRule(device.app, new PolicyRule(9, new IntentActionNode("com.example.EVENT"),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550100")), 0),
                device.db().getPolicyRuleEntityDao(), device.db().getEventListenerDao());
        manager.updateEnrollmentState(device.app, EnrollmentState.NOT_ENROLLED);
        assertEquals(0, device.db().getPolicyRuleEntityDao().countOf());
    }
}
