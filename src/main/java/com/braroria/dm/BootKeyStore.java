/*
 * Keeps two in-memory BKS stores and saves both as Base64 strings in the DMPrefs key-store
 * preferences: keyStore, filled by the set methods and read by getCertificateChain and
 * getKeyStore, and bootKeyStore, used by the add/get methods. getInstance builds the single
 * instance, and initKeyStore reads the store password before loadKeyStore decodes both stores. On
 * first run a random password is generated and saved, and both stores start empty. Changes stay in
 * memory until persistKeyStore writes both stores back, while resetKeyStore empties them and saves
 * at once. loadRootStore and getRootPassword are static and do not touch the instance.
 */
package com.braroria.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.SecretKey;

public class BootKeyStore {

    /**
     * Preference key for the serialized bootKeyStore; resetKeyStore also deletes entries with this
     * name and the next two from bootKeyStore.
     */
    private final String keystoreEntryName = "3lm_keystore";
    private final String keyCountEntryName = "bt_config_key_count";
    private final String keystoreConfigEntryName = "bt_config_keystore";

    /**
     * Assigned only after initKeyStore succeeds, so a failed getInstance leaves it null and the
     * next call tries again.
     */
    private static BootKeyStore instance = null;
    private KeyStore keyStore = null;
    /**
     * Created unloaded in initKeyStore; KeyStore entry calls throw until it is loaded, which
     * loadKeyStore or createBootStore do.
     */
    private KeyStore bootKeyStore;
    /**
     * One password protects both serialized stores and every key entry in them.
     */
    private String keyStorePassword;
    private Context context = null;

    protected BootKeyStore() {
    }

    private BootKeyStore(Context applicationContext) {
        context = applicationContext;
    }
    /**
     * Returns null, not an instance, when BKS is unavailable or the saved stores cannot be
     * decoded, so callers must check. The context from the first successful call is kept, and
     * later arguments are ignored.
     */
    public synchronized static BootKeyStore getInstance(Context app) {
        if (instance == null) {
            BootKeyStore cl = new BootKeyStore(app);
            if (!cl.initKeyStore()) {
                return null;
            }

            instance = cl;
        }

        return instance;

    }


    /**
     * The add/get methods work on the enrolled device's own store (bootKeyStore), kept apart from the
     * boot store that the set methods fill under the same names. It is saved by persistKeyStore too.
     */
    public synchronized void addPrivateKeyEntry(String name, PrivateKey privateKey, Certificate[] certChain)
        throws KeyStoreException {
        bootKeyStore.setKeyEntry(name, privateKey, keyStorePassword.toCharArray(), certChain);
    }

    public synchronized void addSecretKeyEntry(String name, SecretKey secretKey) throws KeyStoreException {
        bootKeyStore.setKeyEntry(name, secretKey, keyStorePassword.toCharArray(), null);
    }

    /**
     * Returns null when there is no such key or it cannot be read.
     */
    public synchronized SecretKey getSecretKey(String name) {
        try {
            return (SecretKey) bootKeyStore.getKey(name, keyStorePassword.toCharArray());
        } catch (GeneralSecurityException e) {
            Log.warning("Cannot read secret key " + name, e);
            return null;
        }
    }
    /**
     * Unlike getSecretKey, a KeyStoreException such as an unloaded store reaches the caller; an
     * unreadable key gives null, as does a missing alias.
     */
    public synchronized PrivateKey getPrivateKey(String name) throws KeyStoreException {
        try {
            return (PrivateKey) bootKeyStore.getKey(name, keyStorePassword.toCharArray());
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException e) {
            Log.warning("Cannot read private key " + name, e);
            return null;
        }
    }


    public synchronized void addCertificateEntry(String name, Certificate cert) throws KeyStoreException {
        bootKeyStore.setCertificateEntry(name, cert);
    }

    /**
     * Set methods write into keyStore, not bootKeyStore, so the same name can hold different
     * entries in the two stores.
     */
    public synchronized void setPrivateKeyEntry(String name, PrivateKey privateKey, Certificate[]
        certChain) throws
        KeyStoreException {
        keyStore.setKeyEntry(name, privateKey, keyStorePassword.toCharArray(), certChain);
    }

    public synchronized void setSecretKeyEntry(String name, SecretKey secretKey) throws KeyStoreException {
        keyStore.setKeyEntry(name, secretKey, keyStorePassword.toCharArray(), null);
    }

    public synchronized void setCertificateEntry(String name, Certificate cert) throws KeyStoreException {
        keyStore.setCertificateEntry(name, cert);
    }

    /**
     * Reads keyStore only, so chains added through addPrivateKeyEntry are not found here.
     */
    public synchronized Certificate[] getCertificateChain(String name) throws KeyStoreException {
        return keyStore.getCertificateChain(name);
    }

    public synchronized boolean persistKeyStore(int NONE)
    {
        return saveKeyStoreToPrefs();
    }

    /**
     * Reloads both stores from preferences, discarding unsaved changes; with nothing saved it
     * starts over with a new random password.
     */
    public synchronized boolean loadKeyStore()
    {
        return readKeyStoreFromPrefs();
    }

    public synchronized void resetKeyStore()
    {
        // The result of createBootStore is ignored, so persistKeyStore runs even when a new store
        // could not be made.
        createBootStore();
        persistKeyStore(2);

        if (bootKeyStore != null)
        {
            try {
                bootKeyStore.deleteEntry(keystoreEntryName);
                bootKeyStore.deleteEntry(keystoreConfigEntryName);
                bootKeyStore.deleteEntry(keyCountEntryName);
            } catch (KeyStoreException e) {
                Log.warning(e.getMessage());
            }
        }
    }

    /**
     * Builds a fresh BKS store of X.509 certificates, storing resources[i] under aliases[i], so
     * aliases must be at least as long as resources. Failures are only logged, and the store comes
     * back holding the certificates added so far, or null if no BKS instance could be created.
     */
    public static KeyStore loadRootStore(Context context, int[] resources, String[] aliases)
    {
        KeyStore rootStore = null;
        try
        {
            rootStore = KeyStore.getInstance("BKS");
            rootStore.load(null);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < resources.length; i++)
            {
                InputStream certStream = context.getResources().openRawResource(resources[i]);
                Certificate cert = certFactory.generateCertificate(certStream);
                certStream.close();
                if (cert != null)
                {
                    rootStore.setCertificateEntry(aliases[i], cert);
                }
                else
                    Log.error("Could not read cert for root store.");
            }
        } catch (Exception e)
        {
            Log.warning(e);
        }

        return rootStore;
    }

    /**
     * A fixed string for root stores, separate from the boot store password.
     */
    public static String getRootPassword()
    {
        return "3lm_root_keystore_pwd";
    }

    /**
     * Replaces keyStore with an empty store and empties bootKeyStore, without saving them. Returns
     * false if a BKS store cannot be created.
     */
    public boolean createBootStore()
    {
        boolean result = false;
        try
        {
            keyStore = KeyStore.getInstance("BKS");
            keyStore.load(null);
            // Relies on bootKeyStore existing, which initKeyStore guarantees for any instance
            // returned by getInstance.
            bootKeyStore.load(null);
            result = true;
        }
        catch (Exception e)
        {
            Log.warning(e);
        }

        return result;
    }


    /**
     * toCharArray returns a new array each time, so callers may wipe it without affecting the
     * stored password.
     */
    public synchronized char[] getPasswordChars() {
        return keyStorePassword.toCharArray();
    }

    /**
     * Returns the live object, which is null after a failed load; changes made through it are
     * saved only by persistKeyStore.
     */
    public synchronized KeyStore getKeyStore() {
        return keyStore;
    }

    //////////////////////////////////////////////////////////////////////////////// Private methods
    ////////////////////////////////////////////////////////////////

    private boolean initKeyStore() {
        try {
            bootKeyStore = KeyStore.getInstance("BKS");
            // With no stored password, getDefaultPassword is used to open saved stores; on first
            // run readKeyStoreFromPrefs replaces it with a random one.
            keyStorePassword = DMPrefs.getKeyStore(context).getString("ks_boot_entrance",
                getDefaultPassword());
        } catch (KeyStoreException e) {
            Log.warning("KeyStore not found", e);
            return false;
        }

        return loadKeyStore();
    }

    private boolean saveKeyStoreToPrefs() {

        boolean result = false;

        SharedPreferences pref = DMPrefs.getKeyStore(context);
        try {

            final ByteArrayOutputStream bbos = new ByteArrayOutputStream();

            // Both stores are serialized with the same password and Base64-encoded without line
            // breaks, the form readKeyStoreFromPrefs decodes.
            keyStore.store(bbos, keyStorePassword.toCharArray());
            byte[] byteArray = bbos.toByteArray();

            final String base64 = new String(Base64.encode(byteArray, Base64.NO_WRAP));

            final ByteArrayOutputStream deviceBos = new ByteArrayOutputStream();
            bootKeyStore.store(deviceBos, keyStorePassword.toCharArray());

            // Both strings go into one editor, so the single commit writes them together or not at
            // all.
            final SharedPreferences.Editor edit = pref.edit();
            edit.putString(keystoreEntryName,
                    new String(Base64.encode(deviceBos.toByteArray(), Base64.NO_WRAP)));

            // we use commit
            boolean res = edit.putString("ks_boot", base64).commit();
            // commit is synchronous and returns false when the write fails, in which case neither
            // string was saved.
            if (!res) {
                Log.error("Unable to save boot key store");
            } else
                result = true;
        } catch (Exception e) {
            Log.warning("Exception writing boot ks to array", e);
        }

        return result;
    }

    private boolean readKeyStoreFromPrefs() {
        boolean result = false;
        try {
            final SharedPreferences pref = DMPrefs.getKeyStore(context);
            // Whether "ks_boot" is present decides between loading the saved stores and first-run
            // setup.
            final String base64 = pref.getString("ks_boot", null);
            if (base64 != null) {
                final byte[] byteArray = Base64.decode(base64, Base64.NO_WRAP);
                ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
                keyStore = KeyStore.getInstance("BKS");
                // A wrong password or corrupt bytes throw here, and the catch clears keyStore and
                // returns false.
                keyStore.load(bis, keyStorePassword.toCharArray());

                final String deviceBase64 = pref.getString(keystoreEntryName, null);
                // A missing device entry is not an error: load(null) yields an empty bootKeyStore.
                bootKeyStore.load(deviceBase64 == null ? null : new ByteArrayInputStream(
                        Base64.decode(deviceBase64, Base64.NO_WRAP)), keyStorePassword.toCharArray());
            } else {
                // The new password is committed now, but the stores reach preferences only when
                // persistKeyStore is called.
                keyStorePassword = generateRandomPassword();
                SharedPreferences prefEntrance = DMPrefs.getKeyStore(context);
                SharedPreferences.Editor editor = prefEntrance.edit();
                editor.putString("ks_boot_entrance", keyStorePassword).commit();
                keyStore = KeyStore.getInstance("BKS");
                keyStore.load(null);
                bootKeyStore.load(null);
            }

            result = true;

        } catch (Exception e) {
            Log.warning("Could not load boot keystore ", e);
            // Only keyStore is cleared; bootKeyStore keeps whatever state it reached.
            keyStore = null;
        }

        return result;
    }

    private String getDefaultPassword() {
        return "3lm_" + "boot_" + "ke" + "yst" + "ore_p" + "wd";
    }

    private String generateRandomPassword() {
        SecureRandom secureRandom = new SecureRandom();
        // 130 random bits printed in base 32 give at most 26 characters.
        return new BigInteger(130, secureRandom).toString(32);
    }
}
