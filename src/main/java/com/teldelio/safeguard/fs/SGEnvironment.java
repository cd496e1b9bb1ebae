/*
 * Environment counterparts that return SGFile-mapped directories, creating most of them. External
 * storage is not taken from the platform: both external methods build paths under the fixed
 * EXTERNAL_STORAGE_PATH, and the public-directory lookup keeps only the last segment of the
 * platform path. Failures are logged and rethrown as RuntimeException.
 */
package com.teldelio.safeguard.fs;

import android.os.Environment;

import com.teldelio.safeguard.Log;

import java.io.File;

public class SGEnvironment {
	private static final String TAG = "SGContext";
	private static final String EXTERNAL_STORAGE_PATH = "/storage/emulated/sdcard0/";

	public static File getDataDirectory() {
		try {
			// Unlike the other methods, this one does not create the directory.
			return SGFile.get(Environment.getDataDirectory().getAbsolutePath());
		} catch (Exception e) {
			Log.e(TAG, "Exception in getDataDirectory", e);
			throw new RuntimeException(e);
		}
	}

	public static File getDownloadCacheDirectory() {
		try {
			File file = SGFile.get(Environment.getDownloadCacheDirectory().getAbsolutePath());
			file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getDownloadCacheDirectory", e);
			throw new RuntimeException(e);
		}
	}

	public static File getExternalStorageDirectory() {
		try {
			File file = SGFile.get(EXTERNAL_STORAGE_PATH);
			if (!file.exists())
				file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getExternalStorageDirectory", e);
			throw new RuntimeException(e);
		}
	}

	public static File getExternalStoragePublicDirectory(String type) {
		try {
			final String[] parts = Environment.getExternalStoragePublicDirectory(type).getAbsolutePath().split("/");
			// For a platform path ending in Download, only "Download" is kept, giving
			// EXTERNAL_STORAGE_PATH + "Download"; the constant ends in '/', so plain concatenation
			// forms a valid child path.
			final String dirName = parts[parts.length-1];
			File file = SGFile.get(EXTERNAL_STORAGE_PATH + dirName);
			if (!file.exists())
				file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getExternalStoragePublicDirectory", e);
			throw new RuntimeException(e);
		}
	}

	public static File getRootDirectory() {
		try {
			File file = SGFile.get(Environment.getRootDirectory().getAbsolutePath());
			file.mkdirs();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "Exception in getRootDirectory", e);
			throw new RuntimeException(e);
		}
	}
}
