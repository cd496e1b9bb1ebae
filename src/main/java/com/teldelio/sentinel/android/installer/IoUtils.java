/*
 * Static helpers for the installer's stream and file work: downloading a URL into app-private
 * storage, closing streams while logging failures, deleting directory trees, and writing a
 * Writeable into a temp file. downloadFile and Apk.writeToJson close their streams through
 * closeAll. closeQuietly is closeAll with an empty tag. The class holds no mutable state.
 */
package com.teldelio.sentinel.android.installer;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class IoUtils {

	/**
	 * Computed once, when the class is initialised, so it reflects the stack of whichever thread
	 * first loads IoUtils.
	 */
	private static final int stackDepth = findStackDepth();

	private IoUtils() {
		// Throwing here also blocks creating an instance through reflection, not just through
		// normal calls.
		throw new AssertionError("cannot instantiate a utility class");
	}

	public static String tagFor(Class<?> clazz) {
		// For example, IoUtils.class gives "sn:IoUtils".
		return String.format("sn:%s", clazz.getSimpleName());
	}

	// Counts stack frames up to and including the first frame of this class.
	private static int findStackDepth() {
		int i = 0;
		for (StackTraceElement element : Thread.currentThread()
				.getStackTrace()) {
			i++;
			if (IoUtils.class.getName().equals(element.getClassName())) {
				break;
			}
		}
		return i;
	}

	/**
	 * Streams the GET response body into a private file named fileName in the app's files
	 * directory. If fileDestination is non-null, it then moves that file into the private
	 * directory that getDir returns for that name. Returns the final path, or null if the
	 * download, the copy or the move fails.
	 */
	public static String downloadFile(Context context,
			String url, String fileName,
			String fileDestination) {
		boolean success = false;
		InputStream in = null;
		FileOutputStream out = null;
		File directory = null;
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) fileUrl
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			if (fileDestination != null) {
				// getDir creates the directory if it is missing. Android prefixes the name with
				// "app_", so "pkgs" becomes app_pkgs.
				directory = context.getDir(fileDestination,
						Context.MODE_PRIVATE);
			}
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			in = urlConnection.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			success = true;
		} catch (IOException e) {
			// download failed; success stays false
		} finally {
			try {
				if (out != null) {
					// The flush comes before closeAll so buffered bytes reach the file before the
					// stream closes.
					out.flush();
				}
				closeAll("Util", "dl", out, in);
			} catch (Exception e) {
				// ignore
			}
		}
		if (success) {
			if (directory != null) {
				File file = new File(context.getFilesDir(), fileName);
				// With fileName "a.apk" and destination "pkgs", files/a.apk moves to
				// app_pkgs/a.apk, and that path is returned. If the rename fails, the method
				// returns null.
				success &= file.renameTo(new File(directory, fileName));
				if (success) {
					return directory + File.separator + fileName;
				}
			} else {
				return context.getFilesDir() + File.separator + fileName;
			}
		}
		return null;
	}

	public static void closeQuietly(String name, Closeable... closeables) {
		closeAll("", name, closeables);
	}

	/**
	 * The tag is not read. Null or empty closeables, and null elements, are skipped. The first
	 * close that throws ends the loop and is logged with the name.
	 */
	public static void closeAll(String tag, String name,
			Closeable... closeables) {
		try {
			if (closeables != null) {
				for (Closeable closeable : closeables) {
					if (closeable != null) {
						closeable.close();
					}
				}
			}
		} catch (Exception e) {
			Log.warning("cannot close " + name, e);
		}
	}

	/**
	 * A null file counts as success. Children are deleted depth-first, and a directory is deleted
	 * only after every child is gone. The first child that fails stops the walk and returns false.
	 */
	public static boolean deleteRecursively(File file) {
		boolean success = true;
		if (file == null) {
			return success;
		}
		if (file.isDirectory()) {
			for (String child : file.list()) {
				if (!(success = deleteRecursively(new File(file, child)))) {
					break;
				}
			}
		}
		if (success) {
			success = file.delete();
		}
		return success;
	}

	/**
	 * Returns a temp file holding whatever the Writeable wrote. On an IOException it deletes the
	 * partial file and returns null. The stream is closed in every case.
	 */
	public static File writeToTempFile(Writeable writeable) {
		File temp = null;
		FileOutputStream out = null;
		try {
			temp = File.createTempFile("writeable", null);
			out = new FileOutputStream(temp);
			writeable.write(out);
		} catch (IOException e) {
			Log.warning("Error copying Writeable to temp file", e);
			if (temp != null) {
				temp.delete();
				temp = null;
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return temp;
	}

}
