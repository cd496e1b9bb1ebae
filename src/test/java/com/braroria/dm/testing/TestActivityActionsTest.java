package com.braroria.dm.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.braroria.dm.AppExitGuard;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.DmEnvironment;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ProvisioningServer;

/**
 * TestActivity driven as a tester does: INTENT=SESSION first writes the session token to external storage, then
 * each action is started with INTENT=action, SESSION=Base64(token XOR "b0xtone") and FILE=result file name.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityActionsTest {

    private static final String ACTION = "com.braroria.dm.tests.intent.action.";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File sdcard = Environment.getExternalStorageDirectory();
    private String session;

    @Before
    public void openSession() throws Exception {
        File dat = new File(sdcard, "dat");
        dat.delete();
        start(new Intent().putExtra("INTENT", "SESSION"));
        for (long end = System.currentTimeMillis() + 20000; dat.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        byte[] token = Files.readAllBytes(dat.toPath());
        byte[] key = "b0xtone".getBytes();
        for (int i = 0; i < token.length; i++) {
            token[i] ^= key[i % key.length];
        }
        session = Base64.encodeToString(token, Base64.NO_WRAP);
        // the token file lives 5 s; its deletion must not reach the next test's storage
        for (long end = System.currentTimeMillis() + 8000; dat.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
    }

    private Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity run(String action, String file, String... extras) {
        Intent intent = new Intent(ACTION + action).putExtra("INTENT", ACTION + action)
                .putExtra("SESSION", session).putExtra("FILE", file);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        new File(sdcard, file).delete();
        return start(intent);
    }

    private String await(String file) throws Exception {
        File f = new File(sdcard, file);
        for (long end = System.currentTimeMillis() + 20000; f.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private X509Certificate bootCertificate(String alias, long validDays) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Date from = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=boot"), BigInteger.ONE, from, new Date(from.getTime() + validDays * DAY),
                new X500Name("CN=boot"), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        BootKeyStore.getInstance(app).setCertificateEntry(alias, cert);
        return cert;
    }

    @Test
    public void withoutTheSessionTokenNothingRuns() {
        Activity activity = start(new Intent().putExtra("INTENT", ACTION + "GET_WATERMARK")
                .putExtra("SESSION", "wrong").putExtra("FILE", "nosession"));
        assertTrue(activity.isFinishing());
        assertFalse(new File(sdcard, "nosession").exists());
    }

    @Test
    public void withoutTheIntentOrSessionExtraTheScreenJustFinishes() {
        assertTrue(start(new Intent()).isFinishing());
        assertTrue(start(new Intent().putExtra("INTENT", ACTION + "GET_WATERMARK")
                .putExtra("FILE", "nosession")).isFinishing());
        assertFalse(new File(sdcard, "nosession").exists());
    }

    @Test
    public void watermarkWritesZero() throws Exception {
        assertTrue(run("GET_WATERMARK", "watermark").isFinishing());
        assertEquals("0", await("watermark"));
    }

    @Test
    public void certificateValidityAndExpiry() throws Exception {
        X509Certificate cert = bootCertificate("testcert", 730);

        run("GET_KEY_PERIOD", "period", "TYPE", "testcert");
        assertEquals("2.0", await("period"));
        run("GET_EXPIRATION_DATE", "expiry", "TYPE", "testcert");
        assertEquals(cert.getNotAfter().toString(), await("expiry"));
    }

    @Test
    public void dumpAndLoadTheKeyStore() throws Exception {
        bootCertificate("dumped", 1);
        run("DUMP_3LM_KEYSTORE", "store");
        KeyStore dumped = KeyStore.getInstance("BKS", "BC");
        dumped.load(new ByteArrayInputStream(Base64.decode(await("store"), Base64.NO_WRAP)),
                "KEYSTORE_PASSWORD".toCharArray());
        assertTrue(dumped.containsAlias("dumped"));

        dumped.deleteEntry("dumped");
        dumped.setCertificateEntry("loaded", bootCertificate("other", 1));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        dumped.store(out, "KEYSTORE_PASSWORD".toCharArray());
        try (FileOutputStream f = new FileOutputStream(new File(sdcard, "load"))) {
            f.write(Base64.encode(out.toByteArray(), Base64.NO_WRAP));
        }
        Intent load = new Intent().putExtra("INTENT", ACTION + "LOAD_3LM_KEYSTORE")
                .putExtra("SESSION", session).putExtra("FILE", "load");
        assertTrue(start(load).isFinishing());
        KeyStore loaded = BootKeyStore.getInstance(app).getKeyStore();
        assertTrue(loaded.containsAlias("loaded"));
        assertFalse(loaded.containsAlias("dumped"));
    }

    @Test
    public void keyPairDumpIsOnlyForTheDebugVariant() {
        assertTrue(run("GET_KEY", "keys").isFinishing());
        assertFalse(new File(sdcard, "keys_SecretKey").exists());
    }

    @Test
    public void checkinOnlyFinishes() {
        assertTrue(run("DO_CHECKIN", "checkin").isFinishing());
    }

    @Test
    public void reprovisionWritesTheServerResponseCode() throws Exception {
        ProvisioningServer server = new ProvisioningServer(0, "http://127.0.0.1:1");
        server.setActivationCode("tester@corp.example", "1234");
        server.start();
        try {
            DmEnvironment.serverHost = server.getUrl();
            DmEnvironment.serverPort = "";
            DmEnvironment.fallbackAddress = "tester@corp.example";
            DmEnvironment.extendedMode = "9999";
            run("DO_REPROVISION", "reprovision");
            assertEquals("-3", await("reprovision"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unprovisionUnenrollsTheAgent() throws Exception {
        AppExitGuard.install();
        EnrollmentManager.setEnrollState(app, EnrollmentState.ENROLLED, "enrolled");
        run("DO_UNPROVISION", "unprovision");
        for (long end = System.currentTimeMillis() + 20000; !AppExitGuard.exited() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            assertTrue(AppExitGuard.exited());
            assertEquals(EnrollmentState.NOT_ENROLLED, EnrollmentManager.getEnrollState(app));
        } finally {
            AppExitGuard.endDeactivation(app);
        }
    }

    @Test
    public void wifiToggleSwitchesWifiOffAndWritesTheResult() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        run("SWITCH_WIFI", "wifi", "ACTION", "OFF");
        assertEquals("1", await("wifi"));
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void connectionStatusWritesZeroOnceTheServiceIsBound() throws Exception {
        Activity activity = run("GET_CONNECTION_STATUS", "connection");
        assertEquals("0", await("connection"));
        assertTrue(activity.isFinishing());
    }
}
