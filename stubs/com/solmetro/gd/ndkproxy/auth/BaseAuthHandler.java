// Stand-in for the GD secure-container SDK's com.solmetro.gd.ndkproxy.auth.BaseAuthHandler (SDK not served by any registry).
package com.solmetro.gd.ndkproxy.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the fingerprint handlers: the "UK" key in the AndroidKeyStore, the enabled flag
 * and lock-out state (kept in the "gd_fingerprint" preferences), and the blob format that packs
 * several byte arrays as (4-byte length, bytes) pairs.
 */
public abstract class BaseAuthHandler {

    protected static final String KEY_ALIAS = "UK";
    private static final String PREFS_NAME = "gd_fingerprint";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_LOCKED_OUT = "locked_out";

    private final KeyStore keyStore;
    private final SharedPreferences prefs;

    protected BaseAuthHandler(Context context)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the "UK" key in the AndroidKeyStore.
     */
    public abstract void createKey() throws GeneralSecurityException;

    /**
     * Creates the key when the store does not hold it.
     */
    protected final void ensureKey() throws GeneralSecurityException {
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            createKey();
        }
    }

    protected final Key getKey() throws GeneralSecurityException {
        return keyStore.getKey(KEY_ALIAS, null);
    }

    protected final void deleteKey() throws GeneralSecurityException {
        keyStore.deleteEntry(KEY_ALIAS);
    }

    /**
     * Packs the parts as (4-byte big-endian length, bytes) pairs.
     *
     * @return null if a part is null.
     */
    protected final byte[] combine(byte[] first, byte[] second) {
        if (first == null || second == null) {
            return null;
        }
        return ByteBuffer.allocate(8 + first.length + second.length)
                .putInt(first.length).put(first).putInt(second.length).put(second).array();
    }

    /**
     * Unpacks a blob made by combine.
     *
     * @return the parts, or null if the blob is null or malformed.
     */
    protected final byte[][] split(byte[] blob) {
        if (blob == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(blob);
        List<byte[]> parts = new ArrayList<byte[]>();
        while (buffer.remaining() > 0) {
            if (buffer.remaining() < 4) {
                return null;
            }
            int length = buffer.getInt();
            if (length < 0 || length > buffer.remaining()) {
                return null;
            }
            byte[] part = new byte[length];
            buffer.get(part);
            parts.add(part);
        }
        return parts.toArray(new byte[parts.size()][]);
    }

    public void setEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_ENABLED, value).apply();
    }

    public boolean isLockedOut() {
        return prefs.getBoolean(KEY_LOCKED_OUT, false);
    }
}
