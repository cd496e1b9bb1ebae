package com.teldelio.sentinel.android.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.SentinelDevice;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.BluetoothEnableAction;
import com.teldelio.sentinel.android.policy.action.CallPhoneNumberAction;
import com.teldelio.sentinel.android.policy.action.LockAction;
import com.teldelio.sentinel.android.policy.action.ToastNotificationAction;
import com.teldelio.sentinel.android.policy.action.VibrateAction;
import com.teldelio.sentinel.android.policy.action.ViewUriAction;
import com.teldelio.sentinel.android.policy.action.WifiEnableAction;
import com.teldelio.sentinel.android.policy.condition.AndNode;
import com.teldelio.sentinel.android.policy.condition.ConditionNode;
import com.teldelio.sentinel.android.policy.condition.IntentActionNode;
import com.teldelio.sentinel.android.policy.condition.NotNode;
import com.teldelio.sentinel.android.policy.condition.RoamingNode;
import com.teldelio.sentinel.android.policy.condition.RootedNode;
import com.teldelio.sentinel.android.policy.condition.TrueNode;
import com.teldelio.sentinel.android.policy.condition.WifiStateNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A rule stored as JSON, with the other condition kinds, fires on its system event and runs the
 * remaining action kinds on the device, in order, on the policy thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyActionsTest {

    private static final String EVENT = "com.example.sentinel.ACTIONS";

    private SentinelDevice device;

    @Before
    public void setUp() {
        device = new SentinelDevice();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void ruleRunsEachActionOnTheDevice() throws Exception {
        WifiManager wifi = (WifiManager) device.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        ConditionNode when = new AndNode(Arrays.<ConditionNode>asList(new IntentActionNode(EVENT),
                new NotNode(new RootedNode()), new NotNode(new RoamingNode()), new TrueNode(),
                new WifiStateNode(WifiManager.WIFI_STATE_DISABLED)));
        PolicyEngineService.registerRule(device.app, new PolicyRule(5, when, Arrays.<Action>asList(
                new ToastNotificationAction("Policy applied", Toast.LENGTH_SHORT),
                new VibrateAction(500L),
                new BluetoothEnableAction(true),
                new WifiEnableAction(true),
                new LockAction(),
                new CallPhoneNumberAction("5550100"),
                new ViewUriAction("https://127.0.0.1/policy")), 0),
                device.db().getPolicyRuleEntityDao(), device.db().getEventListenerDao());

        PolicyEngineService.sendSystemEvent(device.app, new Intent(EVENT));
        device.deliver();

        // the last action starting its activity marks the rule's end
        List<Intent> started = new ArrayList<Intent>();
        assertTrue(SentinelDevice.await(() -> {
            for (Intent i; (i = shadowOf(device.app).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.size() == 2;
        }));
        assertEquals("Policy applied", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new long[] {0L, 500L},
                shadowOf((Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(PreferenceHelper.getLockPreferences(device.app).getBoolean("lockedDevice", false));
        started.sort((a, b) -> a.getAction().compareTo(b.getAction()));
        assertEquals(Intent.ACTION_CALL, started.get(0).getAction());
        assertEquals("tel:5550100", started.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
        assertEquals("https://127.0.0.1/policy", started.get(1).getDataString());
    }
}
