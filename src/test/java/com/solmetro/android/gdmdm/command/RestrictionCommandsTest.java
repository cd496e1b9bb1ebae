package com.solmetro.android.gdmdm.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;

import com.braroria.dm.DeviceAdminComponent;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.solmetro.mdm.android.restriction.command.GetAndroidRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.GetKnoxRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.SetAndroidRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.SetKnoxRestrictionsCmd;
import com.solmetro.mdm.android.security.SetPasswordRestrictionsCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Restriction commands from the MDM server: password policy, Android and Knox restrictions reach their
 * executors through CommandManager, act through the Sentinel platform (device admin here) and their
 * statuses reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestrictionCommandsTest {

    private CommandChannel channel;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
        dpm = (DevicePolicyManager) channel.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(channel.context,
                DeviceAdminComponent.DeviceAdministrationChangesReceiver.class.getName());
        shadowOf(dpm).setActiveAdmin(admin);
    }

    @After
    public void tearDown() {
        EnterpriseDeviceManager.setSdkVersion(null);
        ReflectionHelpers.setStaticField(DeviceCapabilities.class, "mInstance", null);
        channel.close();
    }

    @Test
    public void passwordRestrictionsSetThePasswordPolicy() throws Exception {
        String payload = "{\"restrictions\":{\"quality\":\"ALPHANUMERIC\",\"length\":8,\"maxFailedAttempts\":5,"
                + "\"maxIdleTime\":300,\"expiration\":86400,\"historyDepth\":3,\"maxSequentialCharacters\":3}}";
        assertEquals("OK", CommandChannel.status(channel.run(SetPasswordRestrictionsCmd.class, payload)));

        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(8, dpm.getPasswordMinimumLength(admin));
        assertEquals(5, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertEquals(300000L, dpm.getMaximumTimeToLock(admin));
        assertEquals(86400000L, dpm.getPasswordExpirationTimeout(admin));
        assertEquals(3, dpm.getPasswordHistoryLength(admin));

        assertEquals("INVALID", CommandChannel.status(channel.run(SetPasswordRestrictionsCmd.class, "{}")));
    }

    @Test
    public void androidRestrictionsDisableTheCamera() throws Exception {
        String payload = "{\"config\":{\"encryptInternalStorage\":false,\"disableCamera\":true}}";
        assertEquals("OK", CommandChannel.status(channel.run(SetAndroidRestrictionsCmd.class, payload)));
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals("OK", CommandChannel.status(channel.run(GetAndroidRestrictionsCmd.class, "{}")));

        assertEquals("INVALID", CommandChannel.status(channel.run(SetAndroidRestrictionsCmd.class, "{}")));
    }

    @Test
    public void knoxRestrictionsAreUnsupportedOffKnoxAndWaitForTheLicenceOnKnox() throws Exception {
        String payload = "{\"config\":{\"disableSMS\":true}}";
        assertEquals("ERROR", CommandChannel.status(channel.run(SetKnoxRestrictionsCmd.class, payload)));
        assertEquals("ERROR", CommandChannel.status(channel.run(GetKnoxRestrictionsCmd.class, "{}")));

        // A Samsung Knox device (the stand-in), whose licence stand-in refuses: the platform asks to retry.
        AppSharedState app = (AppSharedState) RuntimeEnvironment.getApplication();
        EnterpriseDeviceManager.setSdkVersion(EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5);
        shadowOf(app).setSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE, new EnterpriseDeviceManager(app));
        ReflectionHelpers.setStaticField(DeviceCapabilities.class, "mInstance", null);
        app.getSetupState().updateDeviceCompatibility(app);
        CommandManager.init(app);
        assertEquals("LATER", CommandChannel.status(channel.run(SetKnoxRestrictionsCmd.class, payload)));
    }
}
