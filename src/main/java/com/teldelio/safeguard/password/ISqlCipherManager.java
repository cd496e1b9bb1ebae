/*
 * Lists the key-manager operations that callers elsewhere use: naming and keying the encrypted
 * config database, provisioning, unlocking and locking, and setting up the filesystem key. It also
 * covers checking and deleting the password and token key files, and creating and reading CAC
 * sessions and unlock tokens. DBPasswordManager declares matching methods for the key getters,
 * unlock, lock and the setters.
 */
package com.teldelio.safeguard.password;

import android.app.Activity;
import android.content.Context;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.spec.SecretKeySpec;

public interface ISqlCipherManager
{
	// DB and crypto-related
	public String getConfigDbName();
	public String getPrivateKeyb64();
	public String getPublicKey64();
	public PrivateKey getPrivateKey();
	public PublicKey getPublicKey();
	public SecretKeySpec getSecretKey();
	public SecretKeySpec getFilesystemKey();
	public String getContainerId();
    /**
     * MySQLiteHelper passes the result of getConfigDbName here and opens the keys database with
     * the returned string, so the value must be set before any keys are read or written.
     */
    public String getEncryptionKey(String dbName);
    public void pushSetPasswordActivity(Activity callingActivity);
	public void createDatabase(String homeDir, Context c);
	public boolean isProvisioned(Context context);
	/**
	 * DBPasswordManager declares the same signature and defines the mode constants PASSWORD, PRT,
	 * PRTforPASSWORD and PASSWORDforPRT.
	 */
	public boolean unlock(String password, Context context, int passwordMode);
    public boolean isDatabaseUnlocked();
	public void setupFilesystemKey(Context context);
    public boolean checkPasswordKeyFile(Context c);
    public boolean deletePasswordKeyFile(Context c);
    public boolean deleteTokenKeyFile(Context c);
	public boolean exists(Context context);
	public boolean deleteDatabases(Context context);
	public void setKeyPair(PublicKey publicKey,
			PrivateKey privateKey, Context context);
	public void setSecretKey(String secretKey, Context context);
	public void setContainerId(String containerId, Context context);
    public void openFS(Context c);
	
	// CAC and unlock token-related
    public String generateCacSession(boolean code);
    public String getCacSession();
    public String getAndClearCacSession();
    public String generateUnlockToken();
    public String getUnlockToken();
    public boolean changePassword(String password, String unlockTokenReplacingPass, Context c, int numPass);
    public boolean changeUnlockToken(String password, Context c);
    public void clearUnlockToken();
	public boolean containerIsLocked();
	/**
	 * In DBPasswordManager this nulls the database key, so MySQLiteHelper has no key to open the
	 * database until an unlock succeeds again.
	 */
	public void lock();
}
