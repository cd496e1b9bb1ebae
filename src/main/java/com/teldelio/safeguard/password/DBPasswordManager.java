package com.teldelio.safeguard.password;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.teldelio.safeguard.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * DBPasswordManager is an abstract class that provides key management
 * functions for SQLCipher databases and the filesystem key.
 */
public abstract class DBPasswordManager
{
	/**
	 * Four distinct int codes, 0 to 3. unlock() takes an int passwordMode, but what each code
	 * means is decided by subclasses.
	 */
	public static final int PASSWORD = 0;
	public static final int PRT = 1;
	public static final int PRTforPASSWORD = 2;
	public static final int PASSWORDforPRT = 3;
	protected static final String TAG = "DBPasswordManager";
	protected String containerId; 
	protected String privateKey64;
	protected String publicKey64;
	// secret key (Base64)
	protected String secretKey64 = null;
	// filesystem key (Base64)
	protected String filesystemKey64 = null;
	/**
	 * getConfigDbName() returns this fixed name. MySQLiteHelper opens its database file under the
	 * manager's config name, so renaming it points at a different file.
	 */
	protected String dbName = "Mp2fghH6w";
    // SQLCipher encryption key
    protected String databaseKey = null;


	public abstract void createDatabase(String homeDir, Context c);

	public abstract boolean isProvisioned(Context context);

	public abstract boolean unlock(String password, Context context,
			int passwordMode);

	public abstract void setupFilesystemKey(Context context);

	public abstract void setKeyPair(PublicKey publicKey,
			PrivateKey privateKey, Context context);

	public abstract void setSecretKey(String secretKey64,
			Context context);

	public abstract void setContainerId(String containerId,
			Context context);

	public abstract boolean deleteDatabases(Context context);

	public abstract boolean exists(Context context);

	public abstract void pushSetPasswordActivity(Activity callingActivity);

	/* Returns the private key as a Base64 string */
	public String getPrivateKeyb64() {
		return privateKey64;
	}
	
	/* Returns the public key as a Base64 string */
    public String getPublicKey64() {
        return publicKey64;
    }
	
	/* Returns the private key as PrivateKey */
	public PrivateKey getPrivateKey() {
		// The key is parsed again on every call. Null comes back if privateKey64 is null or not a
		// valid PKCS#8 RSA key, because b64toPrivateKey catches the exception.
		return b64toPrivateKey(privateKey64);
	}
	
	/* Returns the public key as PublicKey */
	public PublicKey getPublicKey() {
		return b64toPublicKey(publicKey64);
	}
	
	/* Returns the secret key as an AES SecretKeySpec */
	public SecretKeySpec getSecretKey() {
		return b64toSecretKey(secretKey64);
	}

	public SecretKeySpec getFilesystemKey() {
		// Null while no filesystem key is held, for example after lock().
		return b64toSecretKey(filesystemKey64);
	}

    public String getContainerId() {
        return containerId;
    }

	// storing the keys in memory
	protected void storeKeyPair(String publicKey64, String privateKey64) {
		this.publicKey64 = publicKey64;
		this.privateKey64 = privateKey64;
	}
	
	// storing the keys in memory
    protected void storeSecretKey(String secretKey64) {
        this.secretKey64 = secretKey64;
    }

	// storing the keys in memory
    protected void storeFilesystemKey(String filesystemKey64) {
        this.filesystemKey64 = filesystemKey64;
    }

	// storing the keys in memory
    protected void storeContainerId(String containerId) {
        this.containerId = containerId;
    }
	
	// wipes all keys held in memory
	public void lock() {
		// After this, every getter returns null and isdbKeyEmpty() is true until keys are stored
		// again.
		Log.w(TAG, "lock() : wiping all in-memory passwords");
		this.databaseKey = null;
		this.privateKey64 = null;
		this.publicKey64 = null;
        this.secretKey64 = null;
        this.filesystemKey64 = null;
        this.containerId = null;
	}

    // to check whether the database key is held in memory
	public boolean isdbKeyEmpty() {
		return (this.databaseKey == null);
	}

	/* Returns the config database name */
	public String getConfigDbName() {
		Log.d(TAG, "Returning config dbName: " + dbName);
		return dbName;
	}

	// store in-memory database encryption key
	protected void setEncryptionKey(String key) {
		this.databaseKey = key;
	}

	/**
	 * dbName is only logged. The one databaseKey is returned for every name, and it is null while
	 * locked.
	 */
	public String getEncryptionKey(String dbName) {
		Log.d(TAG, "Requested encryption key for db: " + dbName);
		if (this.databaseKey == null)
			Log.w(TAG, "Returning null encryption key.");
		
		return this.databaseKey;
	}
	
	private PrivateKey b64toPrivateKey(String b64) {
		PrivateKey privKey = null;
		try {
			byte[] keyBytes = Base64.decode(b64, Base64.DEFAULT);
			PKCS8EncodedKeySpec pkcs8privKey = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privKey = keyFactory.generatePrivate(pkcs8privKey); 
		} catch (Exception e) { 
		   e.printStackTrace(); 
		}
		
		return privKey;
	}
	
	private PublicKey b64toPublicKey(String b64) {
		PublicKey publicKey = null;
		try {
		      byte[] keyBytes = Base64.decode(b64, Base64.NO_WRAP);
		      X509EncodedKeySpec x509pubKey = new X509EncodedKeySpec(keyBytes); 
		      KeyFactory keyFactory = KeyFactory.getInstance("RSA"); 
		      publicKey = keyFactory.generatePublic(x509pubKey); 
		} catch (Exception e) { 
		   e.printStackTrace(); 
		}
		
		return publicKey;
	}
	
	/**
	 * Null in gives null out. The key length is not checked here: 24 Base64 characters ending in
	 * "==" decode to 16 bytes, which gives a 128-bit AES key. Malformed Base64 throws, because
	 * unlike the key-pair helpers nothing here catches it.
	 */
	protected SecretKeySpec b64toSecretKey(String b64) {
		if (b64 == null)
			return null;
		else {
			byte[] keyBytes = Base64.decode(b64, Base64.NO_WRAP);
			return new SecretKeySpec(keyBytes, "AES");
		}
	}
}
