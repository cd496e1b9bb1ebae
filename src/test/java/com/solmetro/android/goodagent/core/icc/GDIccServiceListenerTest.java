package com.solmetro.android.goodagent.core.icc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.mam.MAMStoreLauncher;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The agent's ICC "launch" service, reached through GD Services by a request addressed to the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class GDIccServiceListenerTest {

    @Test
    public void launchRequestForTheAppStoreOpensTheStartupScreenOnTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callerDisplayName", "Launcher");
        params.put("location", "appstore");

        String requestId = GDServiceClient.sendTo(app.getPackageName(), "com.solmetro.gdservice.launch",
                "1.0.0.0", "launch", params, null, GDICCForegroundOptions.PreferMeInForeground);
        assertNotNull(requestId);
        ShadowLooper.idleMainLooper();

        Intent launched = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                next = shadowOf(app).getNextStartedActivity()) {
            if (next.hasExtra("CLASS_NAME")) {
                launched = next;
            }
        }
        assertNotNull(launched);
        assertEquals(StartupActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(MAMStoreLauncher.getLaunchActivityClass().getName(), launched.getStringExtra("CLASS_NAME"));
    }
}
