/*
 * Each method resolves the matching location from the stored Context, passes its absolute path
 * through SGFile.get, which returns an encrypting SGFile or, for paths PathTransform lets through,
 * a plain File, and creates directories where callers expect them to exist. Failures are logged
 * and rethrown as RuntimeException, except in openFileInput, which turns them into
 * FileNotFoundException. The stored Context is also read by PathTransform for the files directory
 * and the Android ID.
 */
package com.teldelio.safeguard.fs;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.sharedprefs.SGSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Static counterparts of the Context file methods that return SGFile objects, so files land under
 * encrypted paths. setApplicationContext (SZSecurityLibFactory.initialize calls it) must be called
 * first; until then every call fails with a wrapped NullPointerException.
 */
public class SGContext {
	private static final String TAG = "SGContext";

	/**
	 * Shared by all static methods here and by PathTransform; null until setApplicationContext
	 * runs.
	 */
	private static Context applicationContext;

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(Context setApplicationContext) {
		SGContext.applicationContext = setApplicationContext;
	}

	public static boolean deleteFile(String file) {
		try {
			// The name is resolved under the plain files directory, then SGFile deletes the
			// encrypted counterpart.
			return SGFile.get(SGContext.applicationContext.getFilesDir(), file).delete();
		} catch (Exception e) {
			Log.e(TAG, "Exception in deleteFile", e);
			throw new RuntimeException(e);
		}
	}

	public static String[] fileList() {
		try {
			// Lists the encrypted files directory and returns the decoded plain names.
			return SGFile.get(SGContext.applicationContext.getFilesDir().getAbsolutePath()).list();
		} catch (Exception e) {
			Log.e(TAG, "Exception in fileList", e);
			throw new RuntimeException(e);
		}
	}

	public static File getCacheDir() {
		try {
			File cacheDir = SGFile.get(SGContext.applicationContext.getCacheDir().getAbsolutePath());
			// Creating the directory here means callers get an existing cache directory, as
			// Context.getCacheDir gives.
			cacheDir.mkdirs();
			Log.d("YK",  "YK --> in context: " + cacheDir+ "  " + cacheDir.exists()+ " " + (SGContext.applicationContext == null));
			return cacheDir;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getCacheDir", e);
			throw new RuntimeException(e);
		}
	}

	// The mode is ignored; the directory is always opened in private mode
	public static File getDir(String name, int mode) {
		try {
			// Context.getDir names its directory app_<name>, and the result is a child called name
			// inside it; getDir("dex") therefore yields a path containing app_dex, which
			// allowUnencryptedAccess passes, so a plain File comes back.
			File dirFile = SGFile.get(SGContext.applicationContext.getDir(name, Context.MODE_PRIVATE), name);
			dirFile.mkdirs();
			return dirFile;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getDir", e);
			throw new RuntimeException(e);
		}
	}

	public static File getExternalCacheDir() {
		try {
			// Context.getExternalCacheDir returns null when shared storage is unavailable; the
			// resulting NullPointerException is wrapped like any other failure.
			File file = SGFile.get(SGContext.applicationContext.getExternalCacheDir().getAbsolutePath());
			file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getExternalCacheDir", e);
			throw new RuntimeException(e);
		}
	}

	public static File getExternalFilesDir(String type) {
		try {
			File file = SGFile.get(SGContext.applicationContext.getExternalFilesDir(type).getAbsolutePath());
			file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getExternalFilesDir", e);
			throw new RuntimeException(e);
		}
	}

	public static File getFileStreamPath(String name) {
		try {
			File file = SGFile.get(SGContext.applicationContext.getFileStreamPath(name).getAbsolutePath());
			// Only the parent is created; the file itself is left for a later stream to create.
			file.getParentFile().mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getFileStreamPath", e);
			throw new RuntimeException(e);
		}
	}

	public static File getFilesDir() {
		try {
			File file = SGFile.get(SGContext.applicationContext.getFilesDir().getAbsolutePath());
			file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getFilesDir", e);
			throw new RuntimeException(e);
		}
	}

	public static FileInputStream openFileInput(String filename) throws FileNotFoundException {
		try {
			File file = SGFile.get(SGContext.applicationContext.getFileStreamPath(filename).getAbsolutePath());
			file.getParentFile().mkdirs();
			// Any failure, including a locked filesystem, surfaces as FileNotFoundException
			// carrying the original message, the exception Context.openFileInput declares.
			return SGFileInputStream.create(file);
		} catch (Exception e) {
			Log.e(TAG, "Exception in openFileInput", e);
			throw new FileNotFoundException(e.getMessage());
		}
	}

	public static FileOutputStream openFileOutput(String operation, int fileAccessType) {
		try {
			File file = SGFile.get(SGContext.applicationContext.getFileStreamPath(operation).getAbsolutePath());
			file.getParentFile().mkdirs();
			// Bit 0x8000 is Context.MODE_APPEND: MODE_APPEND gives append true, MODE_PRIVATE (0)
			// gives false; other mode bits are ignored.
			boolean append = (fileAccessType & 0x8000) == 0x8000;
			return SGFileOutputStream.create(file, append);
		} catch (Exception e) {
			Log.e(TAG, "Exception in openFileOutput", e);
			throw new RuntimeException(e);
		}
	}

	public static SharedPreferences getSharedPreferences(String sharedPreferenceFile, int fileAccessType) {
		try {
			// Preferences are handed wholly to SGSharedPreferences; no path mapping happens here.
			return SGSharedPreferences.getSharedPreferences(sharedPreferenceFile, fileAccessType);
		} catch (Exception e) {
			Log.e(TAG, "Exception in getSharedPreferences", e);
			throw new RuntimeException(e);
		}
	}
}
