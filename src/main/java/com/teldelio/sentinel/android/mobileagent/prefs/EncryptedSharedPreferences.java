package com.teldelio.sentinel.android.mobileagent.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.util.Base64;

import com.teldelio.safeguard.openssljni.OpensslJniCipher;
import com.teldelio.safeguard.proxy.OpensslAesUtility;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.installer.LicenseFileMigrator;
import com.teldelio.sentinel.android.mobileagent.crypto.RandomBytes;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * Provides an implementation of {@link SharedPreferences} interface that stores its data
 * encrypted with an AES key. The AES key itself is encrypted with the secrets from
 * Utils.generateCipherSecret. The use is exactly same as what the normal Shared Preferences
 * interface is.
 *
 */
public final class EncryptedSharedPreferences extends FileObserver implements SharedPreferences {
    private static Map<String, Object> readLocks;
    private static Map<String, Object> writeLocks;
    private static SecretKeySpec primaryKey;
    private static SecretKeySpec secondaryKey;

    private static boolean keyGenerated = false;
    private static boolean keyRestored = false;

    private static Map<String, EncryptedSharedPreferences> instances;
    private final String prefsDir;
    private final String prefsName;

    /** The editor returned by {@link #edit()}. */
    private EncryptedEditor editor;

    /** Decrypted preference values, guarded by the read lock of this file. */
    private Map<String, Object> data;

    private final String hmacFileName;
    private final String keyFileName;
    private final String privKeyFileName;
    private final String upgradeMarkerName;
    private SecretKey aesKey;

    /**
     * Private constructor for the EncryptedSharedPreferences class.
     *
     * @param context
     *          The context needed for file lock and other dependent functions.
     * @param name
     *          The name of the file that has or will have a shared preferences data.
     */
    private EncryptedSharedPreferences(Context context, String name) {
        // Only CLOSE_WRITE on the data file is observed, so every finished write, including this
        // object's own commits, triggers a reload in onEvent.
        super(new File(context.getApplicationInfo().dataDir + "/shared_prefs/", name)
                .getAbsolutePath(), FileObserver.CLOSE_WRITE);
        startWatching();
        //check whether we need to migrate old license files
        if (name.contains("klms")) {
            LicenseFileMigrator.migrateLicenseFiles(context);
        }

        prefsDir = context.getApplicationInfo().dataDir + "/shared_prefs/";
        prefsName = name;
        hmacFileName = prefsName + "_hmac";
        keyFileName = prefsName + "_key";
        privKeyFileName = prefsName + "_privkey";
        upgradeMarkerName = prefsName + "_up1";

        // The lock maps are static, holding one lock object per file name shared by all instances.
        // The constructor runs only from the static synchronized getPrefs, so these map updates
        // are serialized.
        readLocks = (readLocks == null ? new ConcurrentHashMap<String, Object>() : readLocks);
        if(!readLocks.containsKey(prefsName)) {
            readLocks.put(prefsName, new Object());
        }
        writeLocks = (writeLocks == null ? new ConcurrentHashMap<String, Object>() : writeLocks);
        if (!writeLocks.containsKey(prefsName)) {
            writeLocks.put(prefsName, new Object());
        }

        editor = new EncryptedEditor();

        FileChannel channel = null;
        FileLock lock = null;
        File dir = new File(prefsDir);
        File key = new File(prefsDir, keyFileName);
        File privKey = new File(prefsDir, privKeyFileName);
        File upMarker = new File(prefsDir, upgradeMarkerName);
        FileOutputStream fos = null;
        aesKey = null;
        try {
            // mkdir succeeds only when the directory did not exist, so no key can be on disk yet
            // and aesKey stays null.
            if (dir.mkdir()) {
                //the directory has just been created, so there is no key to load
            } else {
                // The key file is opened in append mode only to take an exclusive lock, which
                // serializes key loading and creation across processes without truncating the
                // stored key.
                fos = new FileOutputStream(key, true);
                channel = fos.getChannel();
                lock = channel.lock();
                //grabbed an lock for file
                if (privKey.exists()) {
                    //deleting dirs
                    if (key.isDirectory()) {
                        deleteRecursively(key);
                        key.createNewFile();
                    }
                    if (privKey.isDirectory()) {
                        deleteRecursively(privKey);
                        privKey.createNewFile();
                    }
                    // The primary secret is used only while the upgrade marker is absent, meaning
                    // the key was stored before the marker existed. Every key written since then
                    // is encrypted with the secondary secret, so changing this choice makes stored
                    // keys undecryptable.
                    loadAesKey(key, privKey, !upMarker.exists());
                }
            }
            // aesKey is still null when the directory is new, the IV file is missing, or
            // decryption failed. The new key is always encrypted with the secondary secret, hence
            // false on the next line. The marker records that, and the data is wiped because it
            // was encrypted with a key that is gone.
            if (aesKey == null) {
                //create a new key and encrypt data
                Log.verbose("The key was not successfully retrieved. Creating a new set of keys and data.");
                // createAesKey writes the encrypted key into the key file and returns the IV,
                // which becomes the content of the privKey file.
                writeBytes(createAesKey(key), privKey);
                loadAesKey(key, privKey, false);

                if (!upMarker.exists()) {
                    Log.verbose("mark key as updated");
                    upMarker.createNewFile();
                }
                resetFiles2();
            }
        } catch (Exception e) {
            Log.warning("Retrieving AES key", e);
        }
        finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Log.warning(" in releasing the file lock on AES file.");
                }
            }
            IoUtils.closeAll(null, "AES FOS", channel, fos);
        }

        // readData returns null after a failed read, when the files have already been reset, so an
        // empty map is used.
        synchronized (readLocks.get(prefsName)) {
            Map<String, Object> toData = readData();
            data = toData == null ?
                    new HashMap<String, Object>() : toData;
        }
    }

    /**
     * Returns the shared preferences instance for the specified file.
     * @param context
     *          The context needed for file lock and other dependent functions.
     * @param name
     *          The name of the file that has or will have a shared preferences data.
     * @param shouldCreate
     *          Whether the instance map and the secrets may be initialized if this has not been
     *          done yet. If false and nothing is initialized, null is returned.
     * @return
     *          Returns a SharedPreferences instance.
     */
    public static synchronized SharedPreferences getPrefs(Context context, String name, boolean shouldCreate) {
        Log.verbose("Getting prefs for " + name);
        // The application context is kept because instances live in a static map, so a short-lived
        // context would otherwise be retained.
        if(context.getApplicationContext() != null)
            context = context.getApplicationContext();
        if(instances == null) {
            //if the map object has not been initialized yet, do this first.
            if (shouldCreate) {
                instances = new HashMap<String, EncryptedSharedPreferences>();
                //Two secret keys for encrypting/decrypting the AES key.
                primaryKey = Utils.generateCipherSecret(context, 0);
                secondaryKey = Utils.generateCipherSecret(context, 1);

                OpensslJniCipher.initLib(context);
            } else {
                // With shouldCreate false and nothing initialized, the secrets stay unset and
                // callers get null.
                return null;
            }
        }

        if(!instances.containsKey(name)) {
            instances.put(name, new EncryptedSharedPreferences(context, name));

            // keyGenerated is static and is reset only in verifyAesKey. Once any file has created
            // a new key, every later new instance goes through this check. loadAesKey sets
            // keyRestored after a successful decryption of the fresh key.
            if (keyGenerated) {
                Log.verbose("Key has been generated. Check if migration process is required.");
                if (keyRestored) {
                    PreferenceMigrator.migrateAll(context);
                } else {
                    Log.warning("Key has not been retrieved. Fail.");
                    instances.remove(name).stopWatching();
                    return null;
                }
            }

        }
        EncryptedSharedPreferences daPrefs = instances.get(name);
        // This runs on every call, not only on creation. It re-encrypts everything when the key is
        // not 32 bytes long or the upgrade marker is missing.
        daPrefs.verifyAesKey();
        return daPrefs;
    }

    /**
     * Returns a shared preferences instance for the specified file. If there is no such instance,
     * this method will create one.
     * @param context
     *      The context needed for file lock and other dependent functions.
     * @param name
     *      The name of the file that has or will have a shared preferences data.
     * @return
     *      Returns a shared preferences instance for the specified file.
     *
     * @see  Context#getSharedPreferences(String, int)
     */
    public static synchronized SharedPreferences open(Context context, String name) {
        return getPrefs(context, name, true);
    }

    /**
     * Generates a new AES key, encrypts it with the secondary secret and a random iv, and stores
     * the encrypted key to the file.
     * @param aesFile
     *      The file that receives the encrypted AES key.
     * @return
     *      Returns the iv used for encrypting the AES key.
     */
    private static byte[] createAesKey(File aesFile) {
        //keyGenerated tells getPrefs() that a migration check is needed.
        byte[] key = new byte[16];

        FileOutputStream fos = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            SecretKey aesKey = keyGen.generateKey();
            // The 16 random bytes are the CBC IV, one AES block. A 256-bit key is 32 bytes, and
            // PKCS5 adds a full block to input that is a multiple of 16, so the stored ciphertext
            // is 48 bytes.
            key = RandomBytes.newRandomBytes(key);

            Cipher ci = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ci.init(Cipher.ENCRYPT_MODE, secondaryKey, new IvParameterSpec(key));

            byte[] encryptedKey = ci.doFinal(aesKey.getEncoded());
            fos = new FileOutputStream(aesFile);
            fos.write(encryptedKey);
            fos.flush();
            // The flag is set only after the encrypted key is written. On failure the IV is still
            // returned and written, but keyGenerated stays false.
            keyGenerated = true;
        } catch (Exception e) {
            Log.warning("Generating keys", e);
        }
        finally {
            IoUtils.closeAll(null, "shared key FOS", fos);
        }

        return key;
    }

    /**
     * Writes the bytes to the file without encryption. Applies to the iv file and the aes decryption
     *  file.
     * @param data
     *      The data to be written to the file.
     * @param file
     *      The file to write data bytes.
     */
    private static void writeBytes(byte[] data, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            Log.verbose("AES decrypting data is stored.");
        } catch (Exception e) {
            Log.warning("Storing AES decrypting data.", e);
        }
        finally {
            IoUtils.closeAll(null, "decrypting data FOS", fos);
        }
    }

    /**
     * Utility fucntion that deletes the file and subfiles and subdirectories.
     * @param file
     *      A file to delete.
     */
    private static boolean deleteRecursively(File file) {
        boolean deleted = false;
        if (file != null) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    deleted = deleteRecursively(f);
                } else {
                    deleted = f.delete();
                }
            }
            // The result is that of the last child deleted, and the directory itself is deleted
            // only when that was true. A directory with no children is left in place and false is
            // returned.
            if (deleted) {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Reads all the bytes from the designated file.
     * @param file
     *          Designated file to read bytes
     * @return
     *      Returns thed read bytes
     */
    private static byte[] readBytes(File file) {
        FileInputStream fis = null;
        byte[] b = null;
        try {
            fis = new FileInputStream(file);
            // The whole file is read in one call with its size cast to int. On failure the result
            // can be null, and the caller's IvParameterSpec then throws.
            b = new byte[(int)fis.getChannel().size()];
            fis.read(b);
        } catch (Exception e) {
            Log.warning(e);
        }
        finally {
            IoUtils.closeAll(null, "FIS for the AES key decrypter.", fis);
        }
        return b;
    }

    /* ===========================================================================================
        Methods inherited from SharedPreferences
       =========================================================================================== */
    @Override
    public Map<String, ?> getAll() {
        synchronized (readLocks.get(prefsName)) {
            // Returns a copy of the data.
            return new HashMap<String, Object>(data);
        }
    }

    @Override
    public String getString(String key, String defVal) {
        synchronized (readLocks.get(prefsName)) {
            // A key stored with a null value is still contained, so null is returned instead of
            // defVal. A stored value of another type throws ClassCastException.
            return data.containsKey(key) ? (String) data.get(key) : defVal;
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defVal) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key) ? (Set<String>)data.get(key) : defVal;
        }
    }

    @Override
    public int getInt(String key, int defVal) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key) ? (Integer) data.get(key) : defVal;
        }
    }

    @Override
    public long getLong(String key, long defVal) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key) ? (Long) data.get(key) : defVal;
        }
    }

    @Override
    public float getFloat(String key, float defVal) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key) ? (Float) data.get(key) : defVal;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defVal) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key) ? (Boolean) data.get(key) : defVal;
        }
    }

    @Override
    public boolean contains(String key) {
        synchronized (readLocks.get(prefsName)) {
            return data.containsKey(key);
        }
    }

    @Override
    public Editor edit() {
        // Every caller gets the same editor, so pending changes from different threads are merged
        // together.
        return editor;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    /* ===========================================================================================
        Methods specifically for EncryptedSharedPreferences
       =========================================================================================== */

    /**
     * Implementation to FileObserver, so that this object now how to handle an event on the shared
     * preferences file.
     *
     * The observer is registered for CLOSE_WRITE on the shared preferences file, so that its
     * content is read again after it has been written.
     *
     * @see {@link FileObserver#onEvent(int, String)}
     */
    @Override
    public void onEvent(int event, String path) {
        // reload the data unless a deactivation is pending or the watch has been removed
        // (32768 is the inotify IN_IGNORED event).
        if (!DeactivationUtils.isDeactivationPending(null)) {
            // A reload replaces the in-memory map with the file content, and a commit or apply by
            // this object triggers a reload of its own.
            if (event != 32768) {
                synchronized (readLocks.get(prefsName)) {
                    Map<String, Object> toData = readData();
                    data = toData == null ? new HashMap<String, Object>() : toData;
                }
            }
        }
    }

    /**
     * Reads the data file, checks its Hmac and decrypts it. Shared locks are held on the data
     *  and the Hmac file while reading. If the data cannot be read, the files are reset.
     * @return
     *      Read data in the Map<String, Object> format, or null if it could not be read.
     */
    private Map<String, Object> readData() {
        synchronized (readLocks.get(prefsName)) {
            File fEle = new File(prefsDir, prefsName);
            FileInputStream fisRead = null;
            FileInputStream fis = null;
            FileInputStream fisHmac = null;
            BufferedInputStream bis = null;
            FileChannel fcRead = null;
            FileChannel fc = null;
            FileChannel fcHmac = null;
            FileLock lock = null;
            CipherInputStream cis = null;
            OpensslAesUtility opensslAesUtil = null;
            ObjectInputStream ois = null;
            InputStream decryptedStream = null;
            ObjectInputStream oisDec = null;
            JsonParser parser = null;
            HashMap<String, Object> resultMap = null;
            try {
                fis = new FileInputStream(fEle);
                // An empty data file means no values were committed yet. This is not an error and
                // does not trigger a reset.
                if (fis.getChannel().size() == 0) {
                    Log.verbose("There is no data in this shared preferences: " + prefsName);
                    resultMap = new HashMap<String, Object>();
                } else {
                    bis = new BufferedInputStream(fis);
                    fc = fis.getChannel();
                    lock = fc.lock(0, fc.size(), true);
                    Log.verbose("Mutual lock for reading grabbed");

                    File filesMetaData = new File(prefsDir, hmacFileName);
                    fisHmac = new FileInputStream(filesMetaData);
                    fcHmac = fisHmac.getChannel();
                    FileLock hmacLock = fcHmac.lock(0, fcHmac.size(), true);

                    byte[] hash = new byte[0];
                    byte[] iv = new byte[0];

                    if (fEle.isDirectory() || filesMetaData.isDirectory()) {
                        throw new FileNotFoundException();
                    }

                    JsonFactory factory = new JsonFactory();
                    parser = factory.createJsonParser(fisHmac);

                    // This token walk assumes the exact layout commit writes: start object, "hmac"
                    // name, hmac value, "iv" name, iv value. Field names are not checked, so the
                    // order of the two fields must not change. An empty HMAC file makes
                    // getBinaryValue throw, which ends in a reset.
                    parser.nextToken();
                    parser.nextToken();
                    parser.nextToken();
                    hash = parser.getBinaryValue();
                    parser.nextToken();
                    parser.nextToken();
                    iv = parser.getBinaryValue();

                    Log.verbose("Successfully read the JSON file");

                    // A second stream reads the whole ciphertext for the tag, while bis, still at
                    // offset 0, is used afterwards for decryption.
                    fisRead = new FileInputStream(fEle);
                    fcRead = fisRead.getChannel();

                    try {
                        BufferedInputStream bisRead = new BufferedInputStream(fisRead);
                        byte[] buf = new byte[(int) fcRead.size()];
                        int len;
                        len = bisRead.read(buf);
                        if(len == -1) {
                            throw new IOException("There's no data in the data file.");
                        }
                        bisRead.close();
                        fcRead.close();

                        Mac mac = Mac.getInstance("HmacSHA1");
                        mac.init(aesKey);
                        // HMAC-SHA1 is keyed with the AES key and taken over the ciphertext bytes
                        // as stored, giving a 20-byte tag. The tag is compared before anything is
                        // decrypted.
                        byte[] shaPasswd = mac.doFinal(buf);

                        // On mismatch resultMap stays null, so the finally block wipes all data.
                        if (!Arrays.equals(hash, shaPasswd)) {
                            Log.verbose("Integrity check failed in readData.");
                            lock.release();
                            resultMap = null;
                        } else {
                            Log.verbose("Passed the integrity test. Reading the data now");
                            if (aesKey.getEncoded().length != 32) {
                                //handling old situation.
                                //The key size is still 24 bytes.
                                Log.verbose("AES key is 24 bytes. Use javax.crypto library to decrypt data");
                                Cipher c1 = Cipher.getInstance("AES/CFB/NoPadding");
                                cis = new CipherInputStream(bis, c1);
                                // The cipher must be initialized before the ObjectInputStream
                                // constructor runs, because that constructor already reads the
                                // stream header through it.
                                c1.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
                                ois = new ObjectInputStream(cis);
                                resultMap = (HashMap<String, Object>)ois.readObject();
                                // A serialized null map is treated as empty.
                                if(resultMap == null) {
                                    resultMap = new HashMap<String, Object>();
                                }
                                lock.release();
                                ois.close();
                                cis.close();
                            }
                            else {
                                // new version. using key size as 32 bytes.
                                // update procedure to make it 32 bytes is already done on verifyAesKey.
                                Log.verbose("AES key is 32 bytes. Use FIPS AES crypto library to decrypt data");
                                opensslAesUtil = new OpensslAesUtility(aesKey, iv);
                                decryptedStream = opensslAesUtil.decrypt(bis);
                                oisDec = new ObjectInputStream(decryptedStream);
                                resultMap = (HashMap<String, Object>)oisDec.readObject();
                                if(resultMap == null) {
                                    resultMap = new HashMap<String, Object>();
                                }
                                lock.release();
                                oisDec.close();
                                decryptedStream.close();
                            }
                            Log.verbose("Deserialized the data successfully");
                        }
                        Log.verbose("Mutual lock for reading released");
                        bis.close();
                        hmacLock.release();
                        parser.close();
                    } catch (Exception e1) {
                        Log.warning(e1);
                    }
                }
            } catch (Exception e) {
                Log.warning(e);
            } finally {
                IoUtils.closeAll(null, "FIS for reading in data.", fcRead, fisRead);
                IoUtils.closeAll(null, "data FIS.", fc, fis);
                IoUtils.closeAll(null, "integrity FIS.", fcHmac, fisHmac);

                // Any failure ends here and wipes every stored value: a missing data file, a
                // missing or malformed HMAC file, a tag mismatch, or a deserialization error. The
                // data file may only be left empty, because an empty file returns an empty map and
                // skips the reset.
                if (resultMap == null) {
                    Log.warning("The data was not read properly. Resetting the data.");
                    resetFiles2();
                }
            }

            return resultMap;
        }
    }

    /**
     * In case of failure to read data and verify them, this function would wipe out everything in the
     * shared preferences.
     */
    private synchronized void resetFiles2() {
        FileOutputStream fosRead = null;
        FileChannel fc = null;
        FileOutputStream fos = null;
        FileChannel fcHmac = null;
        try {
            Log.error("Either there was corruption, or the data does not exist yet." +
                    " Everything must be re-initialized.");

            File fEle = new File(prefsDir, prefsName);
            File filesMetaData = new File(prefsDir, hmacFileName);
            // The file is opened in append mode so it is not truncated before the exclusive lock
            // is held. The file itself is then deleted under the lock and recreated empty.
            fosRead = new FileOutputStream(fEle, true);
            fc = fosRead.getChannel();

            // mutually exclusive. So, immediate release of lock is required.
            FileLock lock = fc.lock();
            if (fEle.isDirectory()) {
                deleteRecursively(fEle);
            } else {
                fEle.delete();
            }
            lock.release();
            fosRead.flush();
            fEle.createNewFile();

            // Unlike the data file, the HMAC file is opened without append and is truncated as
            // soon as it is opened.
            fos = new FileOutputStream(filesMetaData);
            fcHmac = fos.getChannel();
            lock = fcHmac.lock();
            if (filesMetaData.isDirectory()) {
                deleteRecursively(filesMetaData);
            } else {
                filesMetaData.delete();
            }
            lock.release();
            fos.flush();
            filesMetaData.createNewFile();

            //watch for file events
            startWatching();
        } catch (IOException e) {
            Log.warning("In deleting and recreating data files.", e);
        }
        finally {
            IoUtils.closeAll(null, "FOS for resetFiles()", fc, fosRead);
            IoUtils.closeAll(null, "hmac FOS for resetFiles()", fcHmac, fos);
        }
    }

    /**
     * Loads the AES key from the key file. The stored key is decrypted with one of the two
     *      cipher secrets and the iv stored in the iv file.
     * @param aesFile
     *      The file that has the encrypted AES key.
     * @param ivFile
     *      The file that has the iv values corresponding to the encrypted AES key.
     * @param primaryKey
     *      The boolean value for representing whether the primary key is used for decryption.
     */
    private void loadAesKey(File aesFile, File ivFile, boolean primaryKey) {
        //Load AES key
        FileChannel fc = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(aesFile);
            fc = fis.getChannel();

            byte[] buf = new byte[(int)fis.getChannel().size()];
            int len;
            len = fis.read(buf);
            if(len == -1)
                throw new IOException("There's no data in the data file.");

            byte[] loadedIv = readBytes(ivFile);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The parameter shadows the static field of the same name, so the field has to be
            // qualified.
            c.init(Cipher.DECRYPT_MODE, primaryKey ? EncryptedSharedPreferences.primaryKey : secondaryKey,
                    new IvParameterSpec(loadedIv));

            byte[] decryptedKey = c.doFinal(buf);
            aesKey = new SecretKeySpec(decryptedKey, "AES");
            if (aesKey != null) {
                keyRestored = true;
            }
        } catch (Exception e) {
            Log.warning(e);
        }
        finally {
            IoUtils.closeAll(null, "FIS for the AES key.", fc, fis);
        }
    }

    /**
     * Verifies that the AES key is 32 bytes long and marked as up to date. Otherwise a new
     *      key is generated and all the data is re-encrypted with it.
     */
    private void verifyAesKey() {
        synchronized (readLocks.get(prefsName)) {
            boolean needsUpdate = false;

            if (aesKey != null) {
                if (aesKey.getEncoded().length != 32) {
                    // key size is wrong.
                    Log.verbose("AES Key size is not 32 bytes as expected.");
                    needsUpdate = true;
                } else if (!new File(prefsDir, upgradeMarkerName).exists()) {
                    Log.verbose("AES Key out-of-date.");
                    needsUpdate = true;
                }
            } else {
                needsUpdate = true;
            }

            if (!needsUpdate) {
                Log.verbose("AES Key verified.");
            } else {
                //Need to re-generate a new key.
                Log.verbose("Need to generate a new key and re-encrypt all data");
                // Current data must be read with the old key before it is replaced, because
                // nothing can decrypt the old ciphertext afterwards. If the read fails, readData
                // has already wiped the files and returns null. A null map is then written, and
                // readData later treats it as empty.
                Map<String, Object> currentData = readData();
                FileOutputStream fosKey = null;
                FileChannel fcKey = null;
                FileLock lock = null;

                FileOutputStream fosRead = null;
                BufferedOutputStream bos = null;
                FileChannel fc = null;
                FileChannel fcHmac = null;
                FileLock lockHmac = null;

                JsonGenerator jsonGen = null;

                // Fail until update is done by design.
                boolean success = false;
                FileLock fcLock = null;
                FileOutputStream fos = null;
                try {
                    File key = new File(prefsDir, keyFileName);
                    File privKey = new File(prefsDir, privKeyFileName);
                    // The flags are cleared so that they reflect only this regeneration.
                    aesKey = null;
                    keyGenerated = false;
                    keyRestored = false;
                    fosKey = new FileOutputStream(key, true);
                    fcKey = fosKey.getChannel();
                    lock = fcKey.lock();
                    // re-generate a new AES key
                    writeBytes(createAesKey(key), privKey);
                    loadAesKey(key, privKey, false);

                    fosRead = new FileOutputStream(new File(prefsDir, prefsName), true);
                    bos = new BufferedOutputStream(fosRead);
                    fc = fosRead.getChannel();
                    fcLock = fc.lock();

                    fos = new FileOutputStream(new File(prefsDir, hmacFileName), true);
                    fcHmac = fos.getChannel();
                    lockHmac = fcHmac.lock();

                    JsonFactory factory = new JsonFactory();
                    jsonGen = factory.createJsonGenerator(fos);

                    // Truncation happens only after the key, data and HMAC locks are all held.
                    fc.truncate(0);
                    fcHmac.truncate(0);

                    byte[] iv = null;
                    OpensslAesUtility opensslAesUtil = null;
                    ByteArrayOutputStream byteRegFos = null;
                    ObjectOutputStream oos = null;
                    OutputStream encryptedStream = null;
                    String strRegData = "";

                    iv = RandomBytes.newRandomBytes(null);

                    opensslAesUtil = new OpensslAesUtility(aesKey, iv);
                    byteRegFos = new ByteArrayOutputStream();
                    encryptedStream = opensslAesUtil.encrypt(byteRegFos);
                    oos = new ObjectOutputStream(encryptedStream);
                    oos.useProtocolVersion(ObjectStreamConstants.PROTOCOL_VERSION_2);
                    oos.writeObject(currentData);
                    oos.flush();
                    oos.close();
                    byteRegFos.writeTo(bos);
                    strRegData = Base64.encodeToString(byteRegFos.toByteArray(),
                            Base64.DEFAULT);

                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(aesKey);
                    // Encoding to Base64 and decoding again yields the same bytes as byteRegFos,
                    // so the tag matches what readData computes over the file.
                    byte[] hmacPasswd = mac.doFinal(Base64.decode(strRegData,
                            Base64.DEFAULT));

                    jsonGen.writeStartObject();
                    jsonGen.writeBinaryField("hmac", hmacPasswd);
                    jsonGen.writeBinaryField("iv", iv);
                    jsonGen.writeEndObject();

                    File upMarker = new File(prefsDir, upgradeMarkerName);
                    // Create a file to indicate if re-generation is successful or not so that we do not have key
                    // verification self looping.
                    upMarker.createNewFile();

                    success = true;
                    Log.verbose("Data successfully re-encrypted with new AES key");
                } catch (Exception e) {
                    Log.warning(e);
                }
                finally {
                    try {
                        if (lock != null) {
                            lock.release();
                        }
                        IoUtils.closeAll(null, "key related cleanup", fcKey, fosKey);
                    } catch (IOException e) {
                        Log.warning("key related cleanup", e);
                    }

                    if (bos != null) {
                        try {
                            // cleanup code
                            bos.flush();
                            fosRead.flush();
                            if (fcLock != null) {
                                try {
                                    fcLock.release();
                                } catch (IOException e) {
                                    Log.warning("Lock release", e);
                                }
                            }
                            bos.close();
                        } catch (IOException e) {
                            Log.warning(e);
                        }
                    }

                    IoUtils.closeAll(null, "verifyAesKey", fc);
                    IoUtils.closeAll(null, "verifyAesKey.", fosRead);

                    if (jsonGen != null) {
                        try {
                            jsonGen.flush();
                            fos.flush();
                            if (lockHmac != null) {
                                try {
                                    lockHmac.release();
                                } catch (IOException e) {
                                    Log.warning(e);
                                }
                            }
                            jsonGen.close();
                        } catch (IOException e) {
                            Log.warning(e);
                        }
                    }

                    IoUtils.closeAll(null, "verifyAesKey..", fcHmac);
                    IoUtils.closeAll(null, "verifyAesKey...", fos);

                    if (!success) {
                        Log.error("Failed to create new AES key.");
                    }
                }
            }
        }
    }

    /**
     * This inner class handles all kinds of editing of shared preferences file. Pending changes
     * are guarded by the write lock, the data itself by the read lock of this file.
     */
    private final class EncryptedEditor implements Editor {
        private Map<String, Object> pendingValues = new HashMap<String, Object>();
        private List<String> pendingRemovals = new ArrayList<String>();

        @Override
        public Editor putBoolean(String key, boolean value) {
            return putBooleanValue(key, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putFloatValue(key, value);
        }

        @Override
        public Editor putInt(String key, int value) {
            return putIntValue(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return putLongValue(key, value);
        }

        @Override
        public Editor putString(String key, String value) {
            return putStringValue(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set values) {
            return putSetValue(key, values);
        }

        @Override
        public Editor remove(String key) {
            return markRemoved(key);
        }

        /**
         * Put a string value into the data set.
         * @param key
         *      Name of the preference to retrieve.
         * @param value
         *      Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putStringValue(String key, String value) {
            synchronized (writeLocks.get(prefsName)) {
                pendingValues.put(key, value);
                return this;
            }
        }

        /**
         * Put set value for the data. Not supported.
         * @param key
         *      Name of the preference to retrieve.
         * @param value
         *      Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putSetValue(String key, Set<String> value) {
            throw new UnsupportedOperationException();
        }

        /**
         * Set an int value in the preferences editor, to be written back once {@link #commit()}
         * or {@link #apply()} are called.
         *
         * @param key
         *      Name of the preference to retrieve.
         * @param value
         *      Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putIntValue(String key, int value) {
            synchronized (writeLocks.get(prefsName)) {
                pendingValues.put(key, value);
                return this;
            }
        }

        /**
         * Set a long value in the preferences editor, to be written back once {@link #commit()}
         * or {@link #apply()} are called.
         *
         * @param key
         *       Name of the preference to retrieve.
         * @param value
         *       Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putLongValue(String key, long value) {
            synchronized (writeLocks.get(prefsName)) {
                pendingValues.put(key, value);
                return this;
            }
        }

        /**
         * Set a float value in the preferences editor, to be written back once {@link #commit()}
         * or {@link #apply()} are called.
         *
         * @param key
         *      Name of the preference to retrieve.
         * @param value
         *      Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putFloatValue(String key, float value) {
            synchronized (writeLocks.get(prefsName)) {
                pendingValues.put(key, value);
                return this;
            }
        }

        /**
         * Set a boolean value in the preferences editor, to be written back once {@link #commit()}
         * or {@link #apply()} are called.
         *
         * @param key
         *       Name of the preference to retrieve.
         * @param value
         *       Value to set the preference to.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor putBooleanValue(String key, boolean value) {
            synchronized (writeLocks.get(prefsName)) {
                pendingValues.put(key, value);
                return this;
            }
        }

        /**
         * Mark in the editor that a preference value should be removed, which will be done in
         * the actual preferences once {@link #commit()} or {@link #apply()} is called.
         *
         * <>Note that when applying to the preferences, all removals are done after the puts,
         * regardless of whether you called remove before or after put methods on this editor.
         *
         * @param key
         *     Name of the preference to remove.
         * @return
         *      Returns this same Editor object for chaining.
         */
        public EncryptedEditor markRemoved(String key) {
            synchronized (writeLocks.get(prefsName)) {
                pendingRemovals.add(key);
                return this;
            }
        }

        /**
         * Removes all values from the preferences data right away.
         * @return
         *      Returns this same Editor object for chaining.
         */
        @Override
        public Editor clear() {
            synchronized (readLocks.get(prefsName)) {
                // Clears all previous data.
                data.clear();
                return this;
            }
        }

        @Override
        public boolean commit() {
            boolean retVal = false;
            synchronized (readLocks.get(prefsName)) {
                mergePending();
                FileOutputStream fos = null;
                FileChannel fc = null;
                FileLock fcLock = null;
                BufferedOutputStream bos = null;
                FileOutputStream fosHmac = null;
                FileChannel fcHmac = null;
                FileLock fcHmacLock = null;
                JsonFactory factory = new JsonFactory();
                JsonGenerator jsonGen = null;

                try {
                    fos = new FileOutputStream(new File(prefsDir, prefsName), true);
                    bos = new BufferedOutputStream(fos);
                    fc = fos.getChannel();
                    fcLock = fc.lock();
                    fosHmac = new FileOutputStream(new File(prefsDir, hmacFileName), true);
                    fcHmac = fosHmac.getChannel();
                    fcHmacLock = fcHmac.lock();
                    jsonGen = factory.createJsonGenerator(fosHmac);
                    Log.verbose("All streams for write set up properly, and exclusive locks grabbed");
                    try {
                        // The streams were opened in append mode, so truncating here instead of at
                        // open keeps the old content intact until both exclusive locks are held.
                        fc.truncate(0);

                        fcHmac.truncate(0);

                        // Each commit uses a fresh random IV, which is stored beside the tag in
                        // the HMAC file.
                        byte[] iv = RandomBytes.newRandomBytes(null);
                        OpensslAesUtility opensslAesUtil = new OpensslAesUtility(aesKey, iv);
                        ByteArrayOutputStream byteRegFos = new ByteArrayOutputStream();
                        OutputStream encryptedStream = opensslAesUtil.encrypt(byteRegFos);

                        ObjectOutputStream oos = new ObjectOutputStream(encryptedStream);
                        oos.useProtocolVersion(ObjectStreamConstants.PROTOCOL_VERSION_2);
                        // Only the in-memory map is written, not pendingValues. mergePending() above
                        // just merged pending changes into it under the same read lock, so readers
                        // never see a half-applied edit.
                        oos.writeObject(data);
                        oos.flush();
                        // Closing the object stream also closes the encrypting stream, so the
                        // buffer holds the full output before it is copied and hashed.
                        oos.close();
                        byteRegFos.writeTo(bos);

                        Mac mac = Mac.getInstance("HmacSHA1");
                        mac.init(aesKey);
                        byte[] hmacPasswd = mac.doFinal(byteRegFos.toByteArray());
                        jsonGen.writeStartObject();
                        jsonGen.writeBinaryField("hmac", hmacPasswd);
                        jsonGen.writeBinaryField("iv", iv);
                        jsonGen.writeEndObject();

                        // This is true once the encrypted data and the JSON have been written.
                        // Flush or close failures in the finally block do not change it.
                        retVal = true;
                        Log.verbose("Wrote all the data successfully");
                    } catch (Exception e1) {
                        Log.warning(e1);
                    }
                } catch (Exception e1) {
                    Log.warning(e1);
                }
                finally {
                    if (bos != null) {
                        try {
                            // Both streams are flushed before the lock is released. Otherwise
                            // another process could take the lock and read a partly written file.
                            bos.flush();
                            fos.flush();
                            if (fcLock != null) {
                                try {
                                    fcLock.release();
                                } catch (IOException e) {
                                    Log.warning(e);
                                }
                            }
                            bos.close();
                        } catch (IOException e) {
                            Log.warning(e);
                        }
                    }
                    IoUtils.closeAll(null, "fosChannel", fc);
                    IoUtils.closeAll(null, "fos", fos);

                    if (jsonGen != null) {
                        try {
                            jsonGen.flush();
                            fosHmac.flush();
                            if (fcHmacLock != null) {
                                try {
                                    fcHmacLock.release();
                                } catch (IOException e) {
                                    Log.warning(e);
                                }
                            }
                            jsonGen.close();
                        } catch (IOException e) {
                            Log.warning(e);
                        }
                    }
                    IoUtils.closeAll(null, "hmacChannel", fcHmac);
                    IoUtils.closeAll(null, "hmacFos", fosHmac);
                    Log.verbose("Exclusive lock released");
                }
            }
            return retVal;
        }

        /**
         * Writes the pending changes to the file, as commit() does.
         */
        @Override
        public void apply() {
            commit();
        }

        private void mergePending() {
            // Locks are always taken in this order, read then write. The put methods take only the
            // write lock, so no thread waits for them in reverse order.
            synchronized(readLocks.get(prefsName)) {
                synchronized (writeLocks.get(prefsName)) {
                    // Puts are applied before removals, so a key that is both put and removed ends
                    // up removed.
                    for(String k : pendingValues.keySet()) {
                        data.put(k, pendingValues.get(k));
                    }
                    pendingValues.clear();
                    for(String k : pendingRemovals) {
                        data.remove(k);
                    }
                    pendingRemovals.clear();
                }

            }
        }
    }
}
