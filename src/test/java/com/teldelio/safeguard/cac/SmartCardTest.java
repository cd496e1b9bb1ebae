package com.teldelio.safeguard.cac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.util.Base64;

import com.optiolabs.fastcac.service.CryptoCallback;
import com.optiolabs.fastcac.service.FastCACService;
import com.c.a.b.CryptoRequest;
import com.teldelio.safeguard.LibrarySession;
import com.teldelio.safeguard.cac.exception.FastCacConnectionLostException;
import com.teldelio.safeguard.smime.SmimeUtilities;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.Date;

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
        FastCACService service = (FastCACService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { FastCACService.class }, (proxy, method, args) -> {
                    if (method.getName().equals("encryptFileWithKey")) {
                        ((CryptoCallback) args[6]).onFinish(FastCACInterface.RESULT_SUCCESS, new CryptoRequest(signature), null);
                    }
                    return null;
                });
        Binder binder = new Binder();
        binder.attachInterface(service, "com.optiolabs.fastcac.service.IFastCACService");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(FastCACInterface.PACKAGE_FASTCAC,
                "com.optiolabs.fastcac.service.FastCACService"), binder);
        FastCACInterface.connectToServiceNonBlocking(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastCACInterface.isConnectedToService());

        byte[] signed = FastCACInterface.pkcs7SignSmallMessage("session", app, FastCACInterface.SIGNATURE_CERT_KEY,
                "Meeting at 10".getBytes(StandardCharsets.US_ASCII));

        String text = new String(signed, StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("Content-Type: multipart/signed; "));
        assertTrue(text.contains("\r\nMeeting at 10\r\n"));
        assertTrue(text.contains(Base64.encodeToString(signature, Base64.NO_WRAP)));
    }

    private static byte[] certificate(KeyPair keyPair) throws Exception {
        X500Name name = new X500Name("CN=Card Holder");
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 86400000L),
                new Date(now + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();
    }
}
