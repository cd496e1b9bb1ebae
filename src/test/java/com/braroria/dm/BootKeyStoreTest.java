package com.braroria.dm;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BootKeyStoreTest {

    @Test
    public void deviceTransportKeySurvivesBootKeyAndReload() throws Exception {
        BootKeyStore store = BootKeyStore.getInstance(RuntimeEnvironment.getApplication());
        KeyGenerator aes = KeyGenerator.getInstance("AES");
        SecretKey deviceKey = aes.generateKey();

        // As ProvisionDevice does in mode 2: the device key first, then the boot key under the same name.
        store.addSecretKeyEntry("keytrans", deviceKey);
        store.setSecretKeyEntry("keytrans", aes.generateKey());
        store.persistKeyStore(2);
        store.loadKeyStore();

        assertArrayEquals(deviceKey.getEncoded(), store.getSecretKey("keytrans").getEncoded());
    }
}
