package com.braroria.dm.notification;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.DeviceAdminComponent;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

/** Checks that the boot certificate chain is present and wipes the device
 * when it is missing or cannot be read.
 *
 */
public class BootCertificateChecker {
    /**
     * Returns false and wipes the device when the chain under alias "key" is null, empty or
     * unreadable; otherwise returns true. The wipe runs before the method returns.
     */
    public static boolean verifyBootCertificate(Context context) {
        boolean result = true;
        BootKeyStore bootKeyStore = BootKeyStore.getInstance(context);

        // Read the boot certificate chain from the key store
        try {
            Certificate[] keyChain = bootKeyStore.getCertificateChain("key");
            if (keyChain == null || keyChain.length == 0) {
                Log.debug("Missing boot certificate chain; wiping.");
                DeviceAdminComponent.wipeDevice(context, true);
                result = false;
            } else {
                Log.debug("Boot certificate chain is present.");
            }
        } catch (KeyStoreException e) {
            Log.warning("Boot certificate chain not verified.");
            DeviceAdminComponent.wipeDevice(context, true);

            result = false;
        }

        return result;
    }
}
