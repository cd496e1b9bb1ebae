package com.solmetro.android.gdmdm.command.executor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.braroria.dm.DeviceAdminComponent;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A gdmdm executor given a Command reaches the stock platform (DeviceAdminPlatform) through
 * SentinelISProvider.getManager().getPlatform and acts on the DevicePolicyManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorPlatformCallTest {

    @Test
    public void lockAndPasswordExecutorsActThroughTheDeviceAdmin() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceAdminComponent.DeviceAdministrationChangesReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);

        CommandResult locked = new LockCmdExecutor(app).executeCommand(
                new Command().setUuid(UUID.randomUUID()).setPayload("{}"));
        assertEquals(CommandResult.Status.OK, locked.getStatus());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        CommandResult set = new SetPasswordRestrictionsExecutor(app).executeCommand(new Command()
                .setUuid(UUID.randomUUID())
                .setPayload("{\"restrictions\":{\"quality\":\"NUMERIC\",\"length\":6}}"));
        assertEquals(CommandResult.Status.OK, set.getStatus());
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
    }
}
