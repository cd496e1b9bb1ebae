package com.teldelio.safeguard.password;

import android.app.Activity;
import android.content.Context;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.spec.SecretKeySpec;

/**
 * The master app's SqlCipherManager, as a slave app reaches it: the class is loaded by name
 * through the class loader of the context given to the factory, and every call goes to its
 * singleton. In a one-app build that is this app's own SqlCipherManager.
 */
public class SqlCipherManagerProxy implements ISqlCipherManager {

	private static SqlCipherManagerProxy instance = null;

	private final ISqlCipherManager mMaster;

	/**
	 * Created on the first call; later contexts are ignored.
	 */
	public static synchronized ISqlCipherManager getInstance(Context context) {
		if (instance == null) {
			instance = new SqlCipherManagerProxy(context);
		}
		return instance;
	}

	private SqlCipherManagerProxy(Context context) {
		try {
			Class<?> masterClass = context.getClassLoader().loadClass(SqlCipherManager.class.getName());
			mMaster = (ISqlCipherManager) masterClass.getMethod("getInstance").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("The master SqlCipherManager is not available", e);
		}
	}

	@Override
	public String getConfigDbName() {
		return mMaster.getConfigDbName();
	}

	@Override
	public String getPrivateKeyb64() {
		return mMaster.getPrivateKeyb64();
	}

	@Override
	public String getPublicKey64() {
		return mMaster.getPublicKey64();
	}

	@Override
	public PrivateKey getPrivateKey() {
		return mMaster.getPrivateKey();
	}

	@Override
	public PublicKey getPublicKey() {
		return mMaster.getPublicKey();
	}

	@Override
	public SecretKeySpec getSecretKey() {
		return mMaster.getSecretKey();
	}

	@Override
	public SecretKeySpec getFilesystemKey() {
		return mMaster.getFilesystemKey();
	}

	@Override
	public String getContainerId() {
		return mMaster.getContainerId();
	}

	@Override
	public String getEncryptionKey(String dbName) {
		return mMaster.getEncryptionKey(dbName);
	}

	@Override
	public void pushSetPasswordActivity(Activity callingActivity) {
		mMaster.pushSetPasswordActivity(callingActivity);
	}

	@Override
	public void createDatabase(String homeDir, Context c) {
		mMaster.createDatabase(homeDir, c);
	}

	@Override
	public boolean isProvisioned(Context context) {
		return mMaster.isProvisioned(context);
	}

	@Override
	public boolean unlock(String password, Context context, int passwordMode) {
		return mMaster.unlock(password, context, passwordMode);
	}

	@Override
	public boolean isDatabaseUnlocked() {
		return mMaster.isDatabaseUnlocked();
	}

	@Override
	public void setupFilesystemKey(Context context) {
		mMaster.setupFilesystemKey(context);
	}

	@Override
	public boolean checkPasswordKeyFile(Context c) {
		return mMaster.checkPasswordKeyFile(c);
	}

	@Override
	public boolean deletePasswordKeyFile(Context c) {
		return mMaster.deletePasswordKeyFile(c);
	}

	@Override
	public boolean deleteTokenKeyFile(Context c) {
		return mMaster.deleteTokenKeyFile(c);
	}

	@Override
	public boolean exists(Context context) {
		return mMaster.exists(context);
	}

	@Override
	public boolean deleteDatabases(Context context) {
		return mMaster.deleteDatabases(context);
	}

	@Override
	public void setKeyPair(PublicKey publicKey, PrivateKey privateKey, Context context) {
		mMaster.setKeyPair(publicKey, privateKey, context);
	}

	@Override
	public void setSecretKey(String secretKey, Context context) {
		mMaster.setSecretKey(secretKey, context);
	}

	@Override
	public void setContainerId(String containerId, Context context) {
		mMaster.setContainerId(containerId, context);
	}

	@Override
	public void openFS(Context c) {
		mMaster.openFS(c);
	}

	@Override
	public String generateCacSession(boolean code) {
		return mMaster.generateCacSession(code);
	}

	@Override
	public String getCacSession() {
		return mMaster.getCacSession();
	}

	@Override
	public String getAndClearCacSession() {
		return mMaster.getAndClearCacSession();
	}

	@Override
	public String generateUnlockToken() {
		return mMaster.generateUnlockToken();
	}

	@Override
	public String getUnlockToken() {
		return mMaster.getUnlockToken();
	}

	@Override
	public boolean changePassword(String password, String unlockTokenReplacingPass, Context c, int numPass) {
		return mMaster.changePassword(password, unlockTokenReplacingPass, c, numPass);
	}

	@Override
	public boolean changeUnlockToken(String password, Context c) {
		return mMaster.changeUnlockToken(password, c);
	}

	@Override
	public void clearUnlockToken() {
		mMaster.clearUnlockToken();
	}

	@Override
	public boolean containerIsLocked() {
		return mMaster.containerIsLocked();
	}

	@Override
	public void lock() {
		mMaster.lock();
	}
}
