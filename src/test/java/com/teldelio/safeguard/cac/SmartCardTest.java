package com.teldelio.safeguard.cac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Looper;
import android.util.Base64;

import com.optiolabs.fastcac.service.CryptoCallback;
import com.optiolabs.fastcac.service.FastCACService;
import com.c.a.b.CryptoRequest;
import com.teldelio.safeguard.LibrarySession;
import com.teldelio.safeguard.cac.exception.FastCacConnectionLostException;
import com.teldelio.safeguard.smime.SmimeUtilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartCardTest {

    private static final ComponentName FASTCAC_SERVICE = new ComponentName(FastCACInterface.PACKAGE_FASTCAC,
            "com.optiolabs.fastcac.service.FastCACService");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FastCACInterface.class, "mService", null);
        LibrarySession.end();
    }

    @Test
    public void smimeEncryptionIsRefusedWithoutARuntimeLicence() throws Exception {
        KeyPair card = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The S/MIME component refuses the placeholder runtime licence: encryption fails and the
        // utility answers null, as its contract says.
        assertNull(SmimeUtilities.encryptMessage(Collections.singletonList(certificate(card)),
                "Subject: Pairing\r\n", "Hello card".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void pairingCheckFailsWhenNothingIsPairedAndClearWorks() throws Exception {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);

        // Nothing is paired (the pairing string can't be encrypted without the S/MIME licence): the
        // check fails instead of hanging.
        assertFalse(FastCACUtilities.checkSmartCardPairing(app));

        FastCACUtilities.clearPairedSmartCard(app);
        assertNull(FastCACUtilities.getPairedSmartCardEncryptionCertificate(app));
    }

    @Test
    public void cardCallsEndInTheirExceptionsWithoutFastCac() throws Exception {
        Application app = LibrarySession.start();

        assertNull(FastCACInterface.getCert("session", app, FastCACInterface.ENCRYPTION_CERT_KEY));
        assertEquals(FastCACInterface.RESULT_NO_FASTCAC_BAI_INSTALLED, FastCACInterface.errorCode);
        try {
            FastCACInterface.getCertThroughService("session", app, FastCACInterface.ENCRYPTION_CERT_KEY);
            fail("FastCacConnectionLostException expected");
        } catch (FastCacConnectionLostException expected) {
        }
    }

    @Test
    public void serviceSignatureComesBackAsMultipartSigned() throws Exception {
        Application app = LibrarySession.start();
        final byte[] signature = "card-signature-bytes".getBytes(StandardCharsets.US_ASCII);
        // The FastCAC service answers the signing request with the card's signature.
        bindFastCac(app, (proxy, method, args) -> {
            if (method.getName().equals("encryptFileWithKey")) {
                ((CryptoCallback) args[6]).onFinish(FastCACInterface.RESULT_SUCCESS, new CryptoRequest(signature), null);
            }
            return null;
        });

        byte[] signed = FastCACInterface.pkcs7SignSmallMessage("session", app, FastCACInterface.SIGNATURE_CERT_KEY,
                "Meeting at 10".getBytes(StandardCharsets.US_ASCII));

        String text = new String(signed, StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("Content-Type: multipart/signed; "));
        assertTrue(text.contains("\r\nMeeting at 10\r\n"));
        assertTrue(text.contains(Base64.encodeToString(signature, Base64.NO_WRAP)));
    }

    @Test
    public void requestEndsAsALostConnectionWhenTheServiceDies() throws Exception {
        Application app = LibrarySession.start();
        // The service takes the signing request, and its process dies before it answers.
        bindFastCac(app, (proxy, method, args) -> {
            ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
            new Thread(() -> connection.onServiceDisconnected(FASTCAC_SERVICE)).start();
            return null;
        });

        FutureTask<byte[]> sign = new FutureTask<>(() -> FastCACInterface.pkcs7SignSmallMessage("session", app,
                FastCACInterface.SIGNATURE_CERT_KEY, "Meeting at 10".getBytes(StandardCharsets.US_ASCII)));
        Thread caller = new Thread(sign);
        caller.setDaemon(true);
        caller.start();
        try {
            sign.get(10, TimeUnit.SECONDS);
            fail("FastCacConnectionLostException expected");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof FastCacConnectionLostException);
        } finally {
            // A caller still waiting would hold the class lock that the other tests need.
            FastCACInterface.haveReturned = true;
        }
    }

    /** Binds FastCACInterface to a FastCAC service that answers through the given handler. */
    private static void bindFastCac(Application app, InvocationHandler handler) {
        FastCACService service = (FastCACService) Proxy.newProxyInstance(SmartCardTest.class.getClassLoader(),
                new Class<?>[] { FastCACService.class }, handler);
        Binder binder = new Binder();
        binder.attachInterface(service, "com.optiolabs.fastcac.service.IFastCACService");
        shadowOf(app).setComponentNameAndServiceForBindService(FASTCAC_SERVICE, binder);
        FastCACInterface.connectToServiceNonBlocking(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastCACInterface.isConnectedToService());
    }

    private static byte[] certificate(KeyPair keyPair) throws Exception {
        X500Name name = new X500Name("CN=Card Holder");
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 86400000L),
                new Date(now + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();
    }
}
