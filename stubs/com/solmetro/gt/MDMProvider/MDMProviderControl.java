// Stand-in for the GD secure-container runtime's com.solmetro.gt.MDMProvider.MDMProviderControl (GT MDM
// bridge not served by any registry). It makes a real RSA key pair and self-signed certificate, keeps
// the agent's listener, and hands it enrollment credentials as the GD runtime would (see
// deliverEnrollmentKey, also reachable through the MDMProvider service).
package com.solmetro.gt.MDMProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Control side of the bridge between the GD runtime and the MDM agent.
 */
public class MDMProviderControl {

    private static final String PREFS_NAME = "gd_mdm_provider";
    private static final String KEY_DEVICE_ID = "gd_device_id";
    private static final long VALIDITY_MS = 10L * 365 * 24 * 60 * 60 * 1000;

    private static MDMProviderControl instance;

    private Context context;
    private MDMProviderListener listener;
    private byte[] privateKey;

    private MDMProviderControl() {
    }

    public static synchronized MDMProviderControl getInstance() {
        if (instance == null) {
            instance = new MDMProviderControl();
        }
        return instance;
    }

    /**
     * The container's device id: made once and kept for the life of the install.
     */
    public static synchronized String getGDDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Makes a 2048-bit RSA key pair and a self-signed X.509 certificate for it.
     *
     * @return 0: the public key (X.509 encoding), 1: the private key (PKCS#8 encoding), 2: the
     *         certificate, DER encoded, as Base64 text.
     */
    public HashMap<Integer, byte[]> generateKeyPairAndCert(Context context) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, new SecureRandom());
            KeyPair pair = generator.generateKeyPair();
            X500Name subject = new X500Name("CN=" + getGDDeviceID(context) + ", O=" + context.getPackageName());
            Date notBefore = new Date(System.currentTimeMillis() - 60 * 1000);
            X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(subject,
                    new BigInteger(64, new SecureRandom()), notBefore, new Date(notBefore.getTime() + VALIDITY_MS),
                    subject, pair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()));
            HashMap<Integer, byte[]> keys = new HashMap<Integer, byte[]>();
            keys.put(0, pair.getPublic().getEncoded());
            keys.put(1, pair.getPrivate().getEncoded());
            keys.put(2, Base64.encode(certificate.getEncoded(), Base64.NO_WRAP));
            return keys;
        } catch (GeneralSecurityException | OperatorCreationException | IOException e) {
            throw new IllegalStateException("Cannot generate the MDM key pair", e);
        }
    }

    /**
     * Registers the MDM agent's listener and its private key with the runtime.
     */
    public synchronized void initialize(Context context, MDMProviderListener listener, byte[] privateKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.privateKey = privateKey;
    }

    public synchronized MDMProviderListener getListener() {
        return listener;
    }

    /**
     * Hands enrollment credentials to the agent, as the GD runtime does when a GD application
     * passes them on.
     *
     * @return false when no listener has been registered yet.
     */
    public boolean deliverEnrollmentKey(String serverURL, String enrollmentKey, String email) {
        MDMProviderListener current = getListener();
        if (current == null) {
            return false;
        }
        current.onEnrollmentKey(serverURL, enrollmentKey, email);
        return true;
    }
}
