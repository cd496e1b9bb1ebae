package com.teldelio.sentinel.android.platforms.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.teldelio.sentinel.android.mobileagent.SentinelDevice;
import com.teldelio.sentinel.android.mobileagent.audit.AuditLogDumper;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.platforms.VendorPlatform;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.DialPhoneNumberAction;
import com.teldelio.sentinel.android.policy.condition.IntentActionNode;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The Knox-side receivers of an enrolled device acting on the broadcasts the device sends them:
 * events become DEVICE_EVENT / CMD_RESULT / DEVICE_UNLOCKED messages handed to the app's integrity
 * service callback (MessageFileProcessor, which logs them and forwards only INFO to the server);
 * what needs a Knox licence is refused by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SentinelKnoxReceiversTest {

    private SentinelDevice device;

    @Before
    public void setUp() {
        device = new SentinelDevice();
        PreferenceHelper.serverPrefs(device.app).edit()
                .putInt("enrollState", EnrollmentState.ENROLLED.ordinal()).commit();
    }

    @After
    public void tearDown() {
        EnterpriseDeviceManager.setSdkVersion(null);
        EnterpriseKnoxManager.setVersion(null);
        device.close();
    }

    private void send(Intent intent) {
        device.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void auditCertificateExchangeAndUnlockEventsReachTheAppsCallback() throws Exception {
        send(new Intent("mdm.intent.action.audit.log.critical.size").putExtra("mdm.intent.extra.audit.log.result", 80));
        assertEquals(Arrays.asList("DEVICE_EVENT null"), device.received());
        send(new Intent("mdm.intent.action.dump.audit.log.result").putExtra("mdm.intent.extra.audit.log.result", 0));
        assertEquals(Integer.MAX_VALUE, AuditLogDumper.writeStatus);

        // a certificate failure is first written to the Knox audit log: refused without licence,
        // so nothing is reported
        send(new Intent("edm.intent.certificate.action.certificate.failure")
                .putExtra("certificate_failure_message", "expired").putExtra("certificate_failure_module", "wifi"));
        assertEquals(1, device.received().size());

        PreferenceHelper.getPrefs(device.app, ExchangeAccountReceiver.class, "exch_creating").edit()
                .putString("mail.example:user@example", "cmd-guid-1").commit();
        send(new Intent("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT").putExtra("result", 0)
                .putExtra("email_id", "user@example").putExtra("server_host", "mail.example"));
        assertEquals("CMD_RESULT cmd-guid-1", device.received().get(1));
        assertFalse(PreferenceHelper.getPrefs(device.app, ExchangeAccountReceiver.class, "exch_creating")
                .contains("mail.example:user@example"));

        // unlocked with the password: policies are cleared and the server is told
        PolicyEngineService.registerRule(device.app, new PolicyRule(9, new IntentActionNode("com.example.EVENT"),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550100")), 0),
                device.db().getPolicyRuleEntityDao(), device.db().getEventListenerDao());
        send(new Intent("com.samsung.android.ADMIN_UNLOCK_ACTION"));
        assertEquals("DEVICE_UNLOCKED null", device.received().get(2));
        assertEquals(0, device.db().getPolicyRuleEntityDao().countOf());
    }

    @Test
    public void integrityAgentIsRecognisedAndVpnBindAnswers() throws Exception {
        EnterpriseDeviceManager.setSdkVersion(EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5);
        EnterpriseKnoxManager.setVersion(EnterpriseKnoxManager.EnterpriseKnoxSdkVersion.KNOX_ENTERPRISE_SDK_VERSION_2_0);
        EnterpriseDeviceManager edm = new EnterpriseDeviceManager(device.app);
        Shadow.<ShadowContextImpl>extract(device.app.getBaseContext()).setSystemService("enterprise_policy", edm);

        PackageInfo isa = new PackageInfo();
        isa.packageName = "com.teldelio.isa";
        isa.requestedPermissions = new String[] {"android.permission.sec.MDM_ENTERPRISE_ISL"};
        isa.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(device.app.getPackageManager()).installPackage(isa);
        // the agent is recognised by its granted ISL permission; protecting it through the
        // application policy needs the ELM licence, which the stand-in refuses
        assertTrue(IntegrityAgentInstallationReceiver.isIntegrityAgentInstalled(device.app, "com.teldelio.isa"));
        assertFalse(IntegrityAgentInstallationReceiver.isIntegrityAgentInstalled(device.app, "com.example.other"));

        // the bind result broadcast releases a bind waiting for this vendor only
        CountDownLatch bound = new CountDownLatch(1);
        device.app.registerReceiver(new GenericVpnBindReceiver(bound, "com.example.vpn"),
                new IntentFilter("com.samsung.android.mdm.VPN_BIND_RESULT"));
        send(new Intent("com.samsung.android.mdm.VPN_BIND_RESULT")
                .putExtra("vpn_bind_vendor", "com.example.other").putExtra("vpn_bind_status", true));
        assertEquals(1, bound.getCount());
        send(new Intent("com.samsung.android.mdm.VPN_BIND_RESULT")
                .putExtra("vpn_bind_vendor", "com.example.vpn").putExtra("vpn_bind_status", true));
        assertEquals(0, bound.getCount());
        // binding itself needs the KLMS licence, which the stand-in refuses
        assertNull(GenericVpnBindReceiver.bindGenericVpn(device.app, EnterpriseKnoxManager.getInstance(), "com.example.vpn"));
    }

    @Test
    public void sdCardEncryptionButtonDoesNothingOnStockDevice() {
        send(new Intent("com.solmetro.android.goodagent.ENCRYPT_EXTERNAL_STORAGE")
                .setComponent(new ComponentName(device.app, VendorPlatform.EncryptSDCardReceiver.class))
                .putExtra("encrypt_sd", true));
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }
}
