package com.braroria.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.braroria.dm.notification.BootCertificateChecker;
import com.braroria.dm.notification.Notifier;
import com.braroria.dm.storage.StorageVolumeInfo;
import com.braroria.dm.storage.StorageVolumes;
import com.solmetro.android.gdagent.R;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Encryption-required notifications, the Notifier channels, the boot-certificate check and the storage volume list.
 */
@RunWith(RobolectricTestRunner.class)
public class DmNotificationsAndStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Notifier.getInstance().initDispatchers();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void encryptionNotificationsOpenEncryptionAndAreCancelled() {
        EncryptionNotifier.showEncryptionNotification(app, 0);
        EncryptionNotifier.showEncryptionNotification(app, 1);

        Notification data = shadowOf(notifications()).getNotification(301);
        assertEquals(app.getString(R.string.data_encryption_required_title), text(data, Notification.EXTRA_TITLE));
        assertEquals("android.app.action.START_ENCRYPTION", shadowOf(data.contentIntent).getSavedIntent().getAction());
        Intent sd = shadowOf(shadowOf(notifications()).getNotification(302).contentIntent).getSavedIntent();
        assertEquals("com.solmetro.android.goodagent.ENCRYPT_EXTERNAL_STORAGE", sd.getAction());
        assertTrue(sd.getBooleanExtra(AdministrationPreferences.encryptSdKey, false));

        EncryptionNotifier.cancelEncryptionNotification(app, 0);
        EncryptionNotifier.cancelEncryptionNotification(app, 1);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void toastsGoToTheNotificationChannelWhenRebound() {
        Notifier.getInstance().showToast(app, "plain toast");
        assertEquals("plain toast", ShadowToast.getTextOfLatestToast());

        Notifier.getInstance().bindDispatcher(Notifier.Channel.TOAST, Notifier.Channel.NOTIFICATION);
        Notifier.getInstance().showToast(app, "as a notification");

        Notification n = shadowOf(notifications()).getNotification(1000);
        assertEquals(app.getString(R.string.app_name), text(n, Notification.EXTRA_TITLE));
        assertEquals("as a notification", text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void missingBootChainWipesThePresentOneDoesNot() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        BootKeyStore store = BootKeyStore.getInstance(app);
        KeyStore ks = store.getKeyStore();
        if (ks.containsAlias("key")) {
            ks.deleteEntry("key");
        }

        assertFalse(BootCertificateChecker.verifyBootCertificate(app));
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());

        KeyPair pair = KeyUtils.generateKeyPair();
        Certificate cert = java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
                new java.io.ByteArrayInputStream(new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(
                        new org.bouncycastle.asn1.x500.X500Name("CN=device"), java.math.BigInteger.ONE,
                        new java.util.Date(), new java.util.Date(System.currentTimeMillis() + 86400000L),
                        new org.bouncycastle.asn1.x500.X500Name("CN=device"), pair.getPublic())
                        .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA")
                                .build(pair.getPrivate())).getEncoded()));
        store.setPrivateKeyEntry("key", pair.getPrivate(), new Certificate[] {cert});
        try {
            assertTrue(BootCertificateChecker.verifyBootCertificate(app));
            assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
        } finally {
            ks.deleteEntry("key");
        }
    }

    @Test
    public void storageVolumesListsPathRemovableAndState() {
        File sdcard = new File(Environment.getExternalStorageDirectory(), "removable");
        sdcard.mkdirs();
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).resetStorageVolumeList();
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", sdcard, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());

        StorageVolumeInfo only = null;
        int count = 0;
        for (StorageVolumeInfo info : new StorageVolumes(app)) {
            only = info;
            count++;
        }

        assertEquals(1, count);
        assertEquals(sdcard.getPath(), only.getPath());
        assertTrue(only.isRemovable());
        assertEquals(Environment.MEDIA_MOUNTED, only.getState());
    }

    @Test
    public void keyUtilsUnwrapTheTransportKeyTheServerWrapped() throws Exception {
        KeyPair device = KeyUtils.generateKeyPair();
        byte[] transport = new byte[24];
        new java.security.SecureRandom().nextBytes(transport);
        javax.crypto.Cipher wrap = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        wrap.init(javax.crypto.Cipher.ENCRYPT_MODE, device.getPublic());
        String wrapped = android.util.Base64.encodeToString(wrap.doFinal(transport), android.util.Base64.NO_WRAP);

        org.junit.Assert.assertArrayEquals(transport, KeyUtils.unwrapSecretKey(wrapped, device.getPrivate()).getEncoded());
    }

    @Test
    public void platformLayerOnAPlainDeviceIsTheSecureOsOne() throws Exception {
        com.braroria.dm.platform.DeviceManager3LM dm = com.braroria.dm.platform.DeviceManager3LM.getInstance(app);
        assertEquals("3LM", dm.getAPIType());
        try {
            dm.setBootLock(true);
            org.junit.Assert.fail("no 3LM service on this device");
        } catch (NoSuchMethodException expected) {
            // callers log and go on
        }
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActivePasswordSufficient(true);
        assertTrue(dm.isPasswordCompliant(app));
    }
}
