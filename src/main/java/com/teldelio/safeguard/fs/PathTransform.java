/*
 * Maps plain file paths to encrypted on-disk paths and back, one name component at a time.
 * getHashedFile walks a path up to "/", encrypts each component with the filesystem key held by
 * the SqlCipher manager, and rebuilds the components in order beneath the app's files directory.
 * getUnhashedFile walks an encrypted path up to that directory and reverses the process. Each
 * encoded name is a 24-character Base64 IV, made by hashing the plain name, the key and the
 * device's Android ID, followed by the Base64 ciphertext. The public mapping methods throw
 * LockedException while no filesystem key is set.
 */
package com.teldelio.safeguard.fs;

import android.provider.Settings;
import android.util.Base64;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.proxy.OpensslAesUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import javax.crypto.SecretKey;

public class PathTransform {
	private static final String TAG = PathTransform.class.getCanonicalName();
	private ArrayList<String> exceptions = new ArrayList<String>();
	private final static String DB_DIR_NAME = "databases";
	/**
	 * One SHA-256 instance shared by all callers; hash() holds its lock while using it because a
	 * MessageDigest keeps state between update and digest.
	 */
	private static final MessageDigest digest;
	private static final byte[] keySalt;

	static {
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		// Salt bytes fed last into every hash, so they affect every derived IV.
		keySalt = "KEY_SALT_PLACEHOLDER".getBytes();
	}

	/**
	 * Throws LockedException before any work when the key is absent. The result lies under
	 * getEncryptedFSRoot(), not under the input's own directory.
	 */
	public static File getHashedFile(File inputFile) {
		if (SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey() == null)
			throw new LockedException();

		// Components are gathered leaf first and popped root first. For /data/x/y the loop pushes
		// enc(y), enc(x), enc(data) and stops when the parent is "/", giving
		// root/enc(data)/enc(x)/enc(y).
		Stack<String> encryptedParts = new Stack<String>();
		File traversingFile = new File(inputFile.getAbsolutePath());
		do {
			encryptedParts.add(PathTransform.encryptFileName(traversingFile.getName(), SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey()));
			traversingFile = traversingFile.getParentFile();
		} while (traversingFile != null && !traversingFile.getAbsolutePath().equals("/"));

		File returnFile = PathTransform.getEncryptedFSRoot();
		while (!encryptedParts.isEmpty())
			returnFile = new File(returnFile, encryptedParts.pop());

		return returnFile;
	}

	public static String getHashedPath(String inputFile) {
		return PathTransform.getHashedFile(new File(inputFile)).getAbsolutePath();
	}

	/**
	 * Inverse of getHashedFile: expects a path under the encrypted root and stops collecting once
	 * the parent is that root (or "/"), so the root's own plain components are never decoded.
	 */
	public static File getUnhashedFile(File inputFile) {
		if (SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey() == null)
			throw new LockedException();

		Stack<String> decryptedParts = new Stack<String>();
		String encryptedRootPath = PathTransform.getEncryptedFSRoot().getAbsolutePath();
		File traversingFile = new File(inputFile.getAbsolutePath());
		do {
			decryptedParts.add(PathTransform.decryptFileName(traversingFile.getName(), SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey()));
			traversingFile = traversingFile.getParentFile();
		} while (traversingFile != null && !traversingFile.getAbsolutePath().equals(encryptedRootPath) && !traversingFile.getAbsolutePath().equals("/"));

		// Decoded components are joined under "/", undoing the way getHashedFile joins encoded
		// ones under the encrypted root.
		File returnFile = new File("/");
		while (!decryptedParts.isEmpty()) {
			returnFile = new File(returnFile, decryptedParts.pop());
		}

		return returnFile;
	}

	public static String getUnhashedPath(String inputFile) {
		return PathTransform.getUnhashedFile(new File(inputFile)).getAbsolutePath();
	}

	/**
	 * Decodes a single encoded name, as used when listing a directory.
	 */
	public static String getUnhashedName(String name) {
		if (SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey() == null)
			throw new LockedException();

		return PathTransform.decryptFileName(name, SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey());
	}

	/**
	 * File paths that should not be encrypted go here This is useful when contacting 3rd party files (databases)
	 * 
	 * @param f
	 *            File to check
	 * @return true if file access should be unencrypted, false otherwise
	 */
	public static boolean allowUnencryptedAccess(File f) {
		// Substring match on the whole absolute path, so any path containing one of these strings
		// anywhere passes, e.g. /data/data/app/databases/x.db, but also a file named
		// mydatabases.txt.
		return f.getAbsolutePath().contains(DB_DIR_NAME) || f.getAbsolutePath().contains("ocr.ap") || f.getAbsolutePath().contains("sharepoint-services.sqlite.temp") || f.getAbsolutePath().contains("app_outdex") || f.getAbsolutePath().contains("emaillog.txt") || f.getAbsolutePath().contains("app_dex");
	}

	public static boolean allowUnencryptedAccess(String path) {
		return allowUnencryptedAccess(new File(path));
	}

	public static File getEncryptedFSRoot() {
		// In slave mode the factory's context supplies the files directory, otherwise the context
		// set on SGContext.
		return SZSecurityLibFactory.mIsSlave ? SZSecurityLibFactory.getContext().getFilesDir() : SGContext.getApplicationContext().getFilesDir();
	}

	private static String encryptFileName(String input, SecretKey masterKey) {
		// The IV depends only on the name, the key and the device, so repeated calls for the same
		// name start from the same IV, which lets getHashedFile recompute the encoded name of an
		// existing file.
		byte[] key = PathTransform.hash(input, Base64.encodeToString(masterKey.getEncoded(), Base64.NO_WRAP));
		byte[] trimmedKey = Arrays.copyOfRange(key, 0, 16);
		// 16 bytes encode to 24 Base64 characters (the two '=' padding characters are kept because
		// NO_PADDING is not set); decryptFileName relies on this fixed length to split IV from
		// ciphertext. URL_SAFE keeps '/' out of the name.
		String iv = Base64.encodeToString(trimmedKey, Base64.URL_SAFE | Base64.NO_WRAP);

		String encrypted = null;
		try {
			OpensslAesUtility aes = new OpensslAesUtility(masterKey, trimmedKey);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStream os = aes.encrypt(baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(input.getBytes());

			int b;
			while ((b = bais.read()) != -1) {
				os.write(b);
			}

			// os is closed before baos is read so that anything the encrypting stream still holds
			// is written through.
			os.flush();
			baos.flush();
			os.close();

			encrypted = Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);

			baos.close();
			bais.close();
		} catch (Exception e) {
			Log.e(TAG, "Failed to encrypt file name", e);
			throw new RuntimeException(e);
		}

		// Layout: the 24-character IV followed by the ciphertext, both URL-safe Base64.
		return iv + encrypted;
	}

	/**
	 * Input shorter than 24 characters throws from substring before the try; decryption failures
	 * are logged and rethrown as RuntimeException.
	 */
	private static String decryptFileName(String input, SecretKey masterKey) {

		String encrypted = input.substring(24); // Remove decryption iv
		String iv = input.substring(0, 24); // Get decryption iv
		byte[] ivBytes = Base64.decode(iv, Base64.URL_SAFE | Base64.NO_WRAP);

		String decrypted = null;
		try {
			OpensslAesUtility aes = new OpensslAesUtility(masterKey, ivBytes);

			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP));
			InputStream is = aes.decrypt(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int b;
			while ((b = is.read()) != -1) {
				baos.write(b);
			}
			baos.flush();
			is.close();

			// Decoded with the platform default charset, matching input.getBytes() in
			// encryptFileName.
			decrypted = baos.toString();

			baos.close();
			bais.close();
		} catch (Exception e) {
			Log.e(TAG, "Failed to decrypt file name", e);
			throw new RuntimeException(e);
		}

		return decrypted;
	}

	/**
	 * Hash the given name together with the key and the device's Android ID, finished with the salt
	 */
	private static byte[] hash(String s, String key) {
		// Locking the shared digest keeps reset, the updates and the final digest from
		// interleaving across threads. The Android ID makes the derived IV, and so every encoded
		// name, specific to this device.
		synchronized (digest) {
			digest.reset();
			if (s != null)
				digest.update(s.getBytes());
			digest.update(key.getBytes());
			digest.update(Settings.Secure.getString(SGContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());

			return digest.digest(keySalt); // Add the salt and finish the hash
		}
	}
}
