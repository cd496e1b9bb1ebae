package com.solmetro.gd.goodknoxcorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sec.enterprise.knox.IAttestation;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.CommandChannel;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.AttestationHandler;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationClient;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationResponseCode;
import com.solmetro.gd.goodknoxcorelib.Attestation.impl.AttestationManagementService;
import com.solmetro.mdm.android.attestation.command.PostBlobCmd;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MdmCommandServer;

/**
 * A server nonce starts a Knox attestation; the Knox result broadcast reaches the attestation
 * command handler through AttestationReceiver and AttestationManagementService.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxAttestationResultTest {

    private Application app;
    private MdmCommandServer server;
    private String nonceAtKnox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CommandChannel.startServer(app);
        // The device's Knox attestation service: it attests the nonce and broadcasts the result.
        Intent bind = new Intent("com.sec.enterprise.knox.intent.action.BIND_KNOX_ATTESTATION_SERVICE")
                .setPackage("com.sec.enterprise.knox.attestation");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.sec.enterprise.knox.attestation", "AttestationService"),
                new IAttestation.Stub() {
                    @Override
                    public void startAttestation_nonce(String nonce) {
                        nonceAtKnox = nonce;
                        app.sendBroadcast(new Intent("com.sec.enterprise.knox.intent.action.KNOX_ATTESTATION_RESULT")
                                .putExtra("com.sec.enterprise.knox.intent.extra.RESULT", 0)
                                .putExtra("com.sec.enterprise.knox.intent.extra.ATTESTATION_DATA",
                                        ("blob:" + nonce).getBytes(StandardCharsets.UTF_8)));
                    }
                });
    }

    @After
    public void tearDown() {
        server.stop();
        DMPrefs.getSettingsSyncPrefs(app).edit().remove("https_checkin_url").commit();
        ReflectionHelpers.setStaticField(AttestationClient.class, "mInstance", null);
    }

    @Test
    public void attestationResultReachesTheCommandHandler() throws Exception {
        final CountDownLatch delivered = new CountDownLatch(1);
        final AttestationResponseCode[] code = new AttestationResponseCode[1];
        AttestationHandler handler = new AttestationHandler(app) {
            @Override
            public void AttestationResponse(AttestationResponseCode responseCode, byte[] generatedBlob) {
                code[0] = responseCode;
                super.AttestationResponse(responseCode, generatedBlob);
                delivered.countDown();
            }
        };

        handler.onAttestationNonceReceived("nonce-42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nonce-42", nonceAtKnox);

        // The receiver hands the result to the management service the client is bound to.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!"com.sec.enterprise.knox.intent.action.KNOX_ATTESTATION_RESULT".equals(started.getAction()));
        assertEquals(AttestationManagementService.class.getName(), started.getComponent().getClassName());
        AttestationManagementService service = ReflectionHelpers.getField(AttestationClient.getInstance(app), "mBoundService");
        service.onStartCommand(started, 0, 1);

        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        assertEquals(AttestationResponseCode.ATTESTATION_SUCCESS, code[0]);
        String posted = server.awaitCommand(PostBlobCmd.class.getName(), 20000);
        assertNotNull(posted);
        assertTrue(posted, posted.contains("nonce-42"));
    }
}
