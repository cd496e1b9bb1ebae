/*
 * Manages the key for a SQLCipher database on Android. A random 32-byte key is created once,
 * encrypted under a hash of the user's password or of an unlock token, and written to an
 * app-private file as a 16-byte IV followed by ciphertext. Unlocking hashes the input and decrypts
 * that file back to the Base64 key. On the first success in a process, it proves the key by
 * opening the database and then caches it through the inherited setEncryptionKey. A lazily created
 * shared instance also hands out random unlock tokens and session strings, and copies provisioning
 * keys from KeysDataSource into the inherited stores.
 */
package com.teldelio.safeguard.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.proxy.AesUtility;
import com.teldelio.safeguard.proxy.OpensslAesUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlCipherManager extends DBPasswordManager implements ISqlCipherManager{
	
	/**
	 * Number of characters in each generated session string; unlock tokens use
	 * UNLOCK_TOKEN_LENGTH, also 15.
	 */
	private static final int CAC_SESSION_LENGTH = 15;
	private static final String PASSWORD_FILE = "gejpr892kv";
	private static final String UNLOCK_TOKEN_FILE = "ta23dvw4j6";
	private static final int UNLOCK_TOKEN_LENGTH = 15;
	/**
	 * Both key files share this one private directory, so the password file and the token file sit
	 * side by side and differ only by name.
	 */
	private static final String PASSWORD_DIRECTORY = "tempCache";
	private static final String UNLOCK_TOKEN_DIRECTORY = "tempCache";
	
	public static final String DB_INIT_PASSWORD = "vk298rpjeg";
	public static final boolean NO_PROVISIONING = false;
	public static final String DB_INIT_PASSWORD_HASH = PasswordUtils.hash(DB_INIT_PASSWORD);
	public static final boolean WIPE_KEYS_WHEN_LOCK = false;

	/**
	 * Single shared instance, null until the first getInstance call.
	 */
	private static SqlCipherManager instance = null;
	/**
	 * Last token made by generateUnlockToken, held only in memory until clearUnlockToken sets it
	 * back to null.
	 */
	private String unlockToken;

	/**
	 * One generator shared by unlock-token and session-string generation.
	 */
	private static SecureRandom rnd = new SecureRandom();
	/**
	 * Read and written only inside the synchronized session methods below.
	 */
	private static String cacSession;

	private SqlCipherManager() {
	}

	/**
	 * Both branches return the same instance; they differ only in the log line.
	 */
	public static SqlCipherManager getInstance() {
		if (instance == null) {
			Log.d("DBPasswordManager", "Creating new SqlCipherManager()");
			instance = new SqlCipherManager();
		} else {
			Log.d("DBPasswordManager", "Returning existing SqlCipherManager()");
		}
		return instance;
	}

	@Override
	public boolean exists(Context context) {
		// Only checks that the file is present, not that any key opens it.
		String dbPath = context.getDatabasePath(dbName).getPath();
		File dbFile = new File(dbPath);
		return dbFile.exists();
	}

	@Override
	public boolean unlock(String password, Context context, int type) {
		boolean success = true;
		String hashedPassword = PasswordUtils.hash(password);
		String encryptionKey = getDatabaseKey(hashedPassword, context, type);

		if (encryptionKey != null && !encryptionKey.isEmpty()) {
			if (databaseKey != null) {
				// They've already entered a correct password this session
				if (databaseKey.equals(encryptionKey)) {
					Log.d("DBPasswordManager", "Correct password entered for db (persistent): " + dbName);
				} else {
					Log.d("DBPasswordManager", "Incorrect password entered (in memory)");
					success = false;
				}
			} else {
				// This is first time unlocking the DB this session
				try {
					// Opening with the key is the real check. The handle is closed at once because
					// only success matters, and on an exception nothing is cached.
					SQLiteDatabase.openOrCreateDatabase(
							context.getDatabasePath(dbName).getPath(),
							encryptionKey, (SQLiteDatabase.CursorFactory) null).close();
				} catch (Exception e) {
					Log.d("DBPasswordManager", "Incorrect password entered (persistent)");
					success = false;
					return success;
				}

				Log.d("DBPasswordManager", "Correct password entered for db (persistent): " + dbName);
				// Caches the key so later unlocks in this process take the in-memory comparison
				// branch.
				setEncryptionKey(encryptionKey);
			}
		} else {
			Log.d("DBPasswordManager", "Incorrect password entered");
			success = false;
		}

		return success;
	}

	@Override
	public void createDatabase(String password, Context context) {
		String hashedPassword = PasswordUtils.hash(password);
		// The key file is written before the database is created. If storing fails, no database
		// is created with a key that was never saved.
		String encryptionKey = generateDatabaseKey(hashedPassword, context);
		if (encryptionKey == null) {
			return;
		}
		String dbPath = context.getDatabasePath(dbName).getPath();
		File dbFile = new File(dbPath);
		// The parent folder is created in case the database directory does not exist yet.
		if (!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();
		}
		Log.d("DBPasswordManager", "Creating database: " + dbPath);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, encryptionKey, (SQLiteDatabase.CursorFactory) null);
		// A newly created database starts at version 0.
		db.setVersion(0);
		db.close();
	}
	
	/**
	 * Reads the layout written by storeDatabaseKey: 16 IV bytes, then the raw key encrypted under
	 * the hashed password. The decrypted bytes are re-encoded as Base64 without line breaks,
	 * matching the string form that generateDatabaseKey hands to SQLCipher. Any failure, including
	 * an unknown type, is logged and yields null.
	 */
	private String getDatabaseKey(String password, final Context context, int type) {
		String dbKey = null;
		try {
			File file = null;
			// Types 0 and 3 read the password file, types 1 and 2 the unlock token file
			if (type == 0 || type == 3)
			{
				File dir = context.getDir(PASSWORD_DIRECTORY, Context.MODE_PRIVATE);
				file = new File(dir, PASSWORD_FILE);
				Log.e("DBPasswordManager", file.getAbsolutePath());
			} else if (type == 1 || type == 2)
			{
				File dir = context.getDir(UNLOCK_TOKEN_DIRECTORY, Context.MODE_PRIVATE);
				file = new File(dir, UNLOCK_TOKEN_FILE);
			} else {
				Log.e("DBPasswordManager", "Wrong type");
				throw new Exception();
			}
			
			FileInputStream dbkeyBytesIn = new FileInputStream(file);
			try {
			
			final byte[] iv = new byte[16];
			// The IV is read first, so the stream is positioned at the ciphertext when it is
			// handed to decrypt.
			dbkeyBytesIn.read(iv, 0, iv.length);
			
			final SecretKeySpec secretKey = b64toSecretKey(password);
			OpensslAesUtility aes = new OpensslAesUtility(secretKey, iv);
			InputStream in = aes.decrypt(dbkeyBytesIn);
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			int i = 0;
			// Copies one byte at a time until read returns -1 at end of stream.
			while (i != -1) {
				i = in.read();
				if (i != -1) {
					os.write(i);
				}
			}
			os.close();
			in.close();
			
			dbKey = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
			} finally {
				// Closes the file even when decryption throws.
				dbkeyBytesIn.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("DBPasswordManager", "Could not find password file", e);
		} catch (IOException e) {
			Log.e("DBPasswordManager", "Could not retrieve key", e);
		} catch (Exception e) {
			Log.e("DBPasswordManager", "Could not retrieve key", e);
		}
	
		return dbKey;
	}

	/**
	 * The 32 random bytes become a 44-character Base64 string (11 groups of 3 bytes, each 4
	 * characters, with padding). That string is the SQLCipher passphrase; the raw bytes are what
	 * gets stored, always as type 0.
	 */
	private String generateDatabaseKey(String password, final Context context) {
		// Generate a random encryption key.
		SecureRandom random = new SecureRandom();
		byte keyBytes[] = new byte[32];
		random.nextBytes(keyBytes);
		String hexEncodedKey = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
		
		// Store the encryption key to disk; null when it could not be stored
		return storeDatabaseKey(keyBytes, password, context, 0) ? hexEncodedKey : null;
	}

	@Override
	public String generateUnlockToken() {
		char[] text = new char[UNLOCK_TOKEN_LENGTH];
		for (int i = 0; i < UNLOCK_TOKEN_LENGTH; i++)
		{
		    text[i] = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(rnd.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".length()));
		}
		unlockToken = new String(text);
		return unlockToken;
	}

	@Override
	public void clearUnlockToken() {
		unlockToken = null;
	}

	@Override
	public String getUnlockToken() {
		if (unlockToken == null) {
			Log.d("DBPasswordManager", "unlock token is null, you probably should not try to get the token at this moment");
		}
		return unlockToken;
	}

	@Override
	public synchronized String generateCacSession(boolean forProvisioning) {
		char[] text = new char[CAC_SESSION_LENGTH];
		for (int i = 0; i < CAC_SESSION_LENGTH; i++)
		{
		    text[i] = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(rnd.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".length()));
		}
	    if (forProvisioning)
	    {
	    	return new String(text);
	    } else {
	    	cacSession = new String(text);
	    	return cacSession;
	    }
	}
	
	@Override
	public synchronized String getAndClearCacSession() {
		String result = cacSession;
		cacSession = null;
		return result;
	}
	
	@Override
	public synchronized String getCacSession()
	{
		// A new session is made only when none exists and the container reports unlocked, so while
		// locked this can return null.
		if (cacSession == null && !containerIsLocked()) {
			generateCacSession(false);
		}
		return cacSession;
	}

	@Override
	public boolean containerIsLocked() {
		Boolean isLocked = true;
		try {
			Class<?> aClass = Class.forName("com.teldelio.safeguard.android.AppManagementService");
			Method getInstanceMethod = aClass.getMethod("getInstance");
			Object instance = getInstanceMethod.invoke(null);
			Method isLockedMethod = aClass.getMethod("isLocked");
			isLocked = (Boolean) isLockedMethod.invoke(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLocked instanceof Boolean ?  (Boolean) isLocked : true;
	}

	@Override
	public boolean deletePasswordKeyFile(final Context context) {
		boolean deleted = false;
		File dir = context.getDir(PASSWORD_DIRECTORY, Context.MODE_PRIVATE);
		if (dir.exists()) {
			File file = new File(dir, PASSWORD_FILE);
			if (file.exists()) {
				deleted = file.delete();
			}
		}
		return deleted;
	}

	@Override
	public boolean checkPasswordKeyFile(final Context context) {
		File dir = context.getDir(PASSWORD_DIRECTORY, Context.MODE_PRIVATE);
		File file = new File(dir, PASSWORD_FILE);
		return file.exists();
	}

	@Override
	public boolean deleteTokenKeyFile(final Context context) {
		boolean deleted = false;
		File dir = context.getDir(UNLOCK_TOKEN_DIRECTORY, Context.MODE_PRIVATE);
		if (dir.exists()) {
			File file = new File(dir, UNLOCK_TOKEN_FILE);
			if (file.exists()) {
				deleted = file.delete();
			}
		}
		return deleted;
	}

	/**
	 * Writes a fresh IV in the clear, then the key bytes through the encrypting stream that wraps
	 * the same file. Any existing file is replaced. Note that type 2 writes the password file here
	 * while getDatabaseKey reads the token file for type 2, and the reverse holds for type 3.
	 */
	private boolean storeDatabaseKey(byte[] keyBytes, String password, final Context context, int type) {
		final SecretKeySpec secretKey = b64toSecretKey(password);
		final byte[] iv = AesUtility.generateIv();
		Log.d("DBPasswordManager", "iv is: " + Base64.encodeToString(iv, Base64.NO_WRAP));
	
		try {
			final OpensslAesUtility aes = new OpensslAesUtility(secretKey, iv);
			int ivLength = iv.length;
			File file = null;
			// Types 0 and 2 write the password file, types 1 and 3 the unlock token file
			if (type == 0 || type == 2)
			{
				File dir = context.getDir(PASSWORD_DIRECTORY, Context.MODE_PRIVATE);
				file = new File(dir, PASSWORD_FILE);
			} else if (type == 1 || type == 3)
			{
				File dir = context.getDir(UNLOCK_TOKEN_DIRECTORY, Context.MODE_PRIVATE);
				file = new File(dir, UNLOCK_TOKEN_FILE);
			} else {
				Log.e("DBPasswordManager", "Wrong type");
				throw new Exception();
			}
			// This overwrites any existing file. Failures are logged and answered with false.
			FileOutputStream fileIs = new FileOutputStream(file);
			try {
			fileIs.write(iv, 0, ivLength);
			
			final OutputStream os = aes.encrypt(fileIs);
				
			os.write(keyBytes);
			os.close();
			} finally {
				fileIs.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("DBPasswordManager", "Could not save key to disk", e);
		}
		return false;
	}

	private void upgradePasswordFormat(String password, final Context context) {
		Log.i("DBPasswordManager", "Upgrading to new database key format");
		// Treats the given string as a Base64 key and stores those decoded bytes in the password
		// file, encrypted under that same string; the boolean result is not checked.
		storeDatabaseKey(Base64.decode(password, Base64.NO_WRAP), password, context, 0);
	}
	
	@Override
	public boolean deleteDatabases(final Context context) {
	    // databaseList names every database of the app, so all of them are deleted, not just
	    // dbName. The loop keeps going after a failure, and one failure is enough to return false.
	    final String[] dbFiles = context.databaseList();
	    boolean didSucceed = true;
	    
	    for (int i = 0; i < dbFiles.length; i++) {
		    Log.d("DBPasswordManager", "Deleting db: " + dbFiles[i]);
			if (!context.deleteDatabase(dbFiles[i])) {
				didSucceed = false;
			}
        }
        // The data-source singletons are closed after their database files are deleted.
        KeysDataSource.getInstance(context).close();
        PrefsDataSource.getInstance(context).close();
        
        return didSucceed;
	}
	
	@Override
	public void pushSetPasswordActivity(Activity activity) {
		Intent intent = new Intent(activity, NewPasswordActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean isProvisioned(Context context) {
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		if (keysDs.getPublicKey() != null && keysDs.getPrivateKey() != null
				&& keysDs.getContainerId() != null) {
			Log.d("DBPasswordManager", "Container IS provisioned");
			storeKeyPair(keysDs.getPublicKey(), keysDs.getPrivateKey());
			storeSecretKey(keysDs.getSecretKey());
			storeFilesystemKey(keysDs.getFilesystemKey());
			storeContainerId(keysDs.getContainerId());
			return true;
		} else {
			Log.d("DBPasswordManager", "Container is NOT provisioned");
			return false;
		}
	}
	
	@Override
	public void openFS(Context context) {
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		// Same test as isProvisioned, but it loads only the filesystem key.
		if (keysDs.getPublicKey() != null && keysDs.getPrivateKey() != null
				&& keysDs.getContainerId() != null) {
			storeFilesystemKey(keysDs.getFilesystemKey());
		} else {
			Log.e("DBPasswordManager", "FS KEY NOT SET!!");
		}
	}
	
	@Override
	public void setKeyPair(PublicKey publicKey, PrivateKey privateKey, Context context) {
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		// Keys are stored as Base64 of their encoded form, then read back from the data source, so
		// the value loaded is the stored one.
		keysDs.setKeys(Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP),
				Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP));
		storeKeyPair(keysDs.getPublicKey(), keysDs.getPrivateKey());
	}
	
	@Override
	public void setSecretKey(String secretKey, Context context) {
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		keysDs.setSecretKey(secretKey);
		storeSecretKey(keysDs.getSecretKey());
	}
	
	@Override
	public void setupFilesystemKey(Context context) {
		// Same 32-byte random scheme as the database key, but kept as Base64 in KeysDataSource
		// rather than in a key file.
		SecureRandom random = new SecureRandom();
		byte keyBytes[] = new byte[32];
		random.nextBytes(keyBytes);
		
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		keysDs.setFilesystemKey(Base64.encodeToString(keyBytes, Base64.NO_WRAP));
		storeFilesystemKey(keysDs.getFilesystemKey());
	}
	
	@Override
	public void setContainerId(String containerId, Context context) {
		KeysDataSource keysDs = KeysDataSource.getInstance(context);
		keysDs.setContainerId(containerId);
		storeContainerId(keysDs.getContainerId());
	}

	@Override
	public boolean changePassword(String oldPassword, String newPassword, Context context, int type) {
		String currentEncKey = getDatabaseKey(PasswordUtils.hash(oldPassword), context, type);
		if (currentEncKey == null || currentEncKey.isEmpty()) {
			Log.d("DBPasswordManager", "Incorrect old password passed");
			return false;
		}
		if (!storeDatabaseKey(Base64.decode(currentEncKey, Base64.NO_WRAP), PasswordUtils.hash(newPassword), context, type)) {
			return false;
		}
		
		Log.d("DBPasswordManager", "New password is set for db (persistent): " + dbName);
		return true;
	}

	@Override
	public boolean changeUnlockToken(String newToken, Context context) {
		// Uses the key held by getEncryptionKey rather than reading a file, so a prior successful
		// unlock is needed. It then writes that key under the hashed token to the token file as
		// type 1.
		String currentEncKey = getEncryptionKey("");
		if (!storeDatabaseKey(Base64.decode(currentEncKey, Base64.NO_WRAP), PasswordUtils.hash(newToken), context, 1)) {
			return false;
		}

		Log.d("DBPasswordManager", "New token is set for db (persistent): " + dbName);
		return true;
	}
	
	@Override
	public boolean isDatabaseUnlocked() {
		// Unlocked means getEncryptionKey returns non-null; the argument string is passed as it
		// stands.
		String key = this.getEncryptionKey("WTF");
		
		return key != null;
	}
}
