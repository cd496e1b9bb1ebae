/*
 * A File whose inherited path fields hold the plain path, while filesystem operations go to
 * delegate, the encrypted location PathTransform.getHashedFile computes at construction. Path
 * queries such as name, parent, absolute path, equality, hashing and URI therefore report the
 * plain path, whereas existence, permissions, deletion, renaming and directory creation act on
 * disk under encrypted names. Listings decode names back through PathTransform and rebuild
 * children as SGFile from those plain names. The get factories return a plain File when
 * PathTransform.allowUnencryptedAccess accepts the path; the constructors throw LockedException
 * while no filesystem key is set.
 */
package com.teldelio.safeguard.fs;

import com.teldelio.safeguard.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SGFile extends File {
	private static final String TAG = SGFile.class.getCanonicalName();
	/**
	 * Encrypted counterpart of this plain path; set at construction and never reassigned.
	 */
	private File delegate;

	public static File get(File parent, String child) {
		final File f = new File(parent, child);
		// The combined path, not just the child, is tested, so a parent inside a databases
		// directory yields a plain File.
		return PathTransform.allowUnencryptedAccess(f) ? f : new SGFile(parent, child);
	}

	public static File get(String parent, String child) {
		final File f = new File(parent, child);
		return PathTransform.allowUnencryptedAccess(f) ? f : new SGFile(parent, child);
	}

	public static File get(String path) {
		return PathTransform.allowUnencryptedAccess(path) ? new File(path) : new SGFile(path);
	}

	public static File get(URI path) {
		// Only the URI's path component is tested.
		return PathTransform.allowUnencryptedAccess(path.getPath()) ? new File(path) : new SGFile(path);
	}

	/**
	 * Private so outside callers go through get(), which applies the unencrypted-access test;
	 * inside this class listFiles, getParentFile and getAbsoluteFile call the constructors
	 * directly.
	 */
	private SGFile(File parent, String child) {
		super(parent, child);
		Log.d(TAG, "Creating file object: " + getAbsolutePath());
		delegate = PathTransform.getHashedFile(new File(parent, child));
	}

	private SGFile(String parent, String child) {
		super(parent, child);
		Log.d(TAG, "Creating file object: " + getAbsolutePath());
		delegate = PathTransform.getHashedFile(new File(parent, child));
	}

	private SGFile(String location) {
		super(location);
		Log.d(TAG, "Creating file object: " + getAbsolutePath());
		delegate = PathTransform.getHashedFile(new File(location));
	}

	private SGFile(URI location) {
		super(location);
		Log.d(TAG, "Creating file object: " + getAbsolutePath());
		delegate = PathTransform.getHashedFile(new File(location));
	}

	@Override
	public boolean canExecute() {
		return delegate.canExecute();
	}

	@Override
	public boolean canRead() {
		return delegate.canRead();
	}

	@Override
	public boolean canWrite() {
		return delegate.canWrite();
	}

	@Override
	public int compareTo(File another) {
		return super.compareTo(another);
	}

	@Override
	public boolean createNewFile() throws IOException {
		Log.d(TAG, "Creating new file on disk: " + getAbsolutePath());
		// Returns false when something already exists at the encrypted path; otherwise the file is
		// made by opening and closing an SGFileOutputStream on this object rather than by
		// delegate.createNewFile.
		if (!delegate.exists() && !delegate.isDirectory()) {
			SGFileOutputStream sgfos = SGFileOutputStream.create(this);
			sgfos.close();
			return true;
		}
		return false;
	}

	@Override
	public boolean delete() {
		Log.d(TAG, "Deleting file: " + getAbsolutePath());
		return delegate.delete();
	}

	@Override
	public void deleteOnExit() {
		delegate.deleteOnExit();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode use the plain path, so two SGFiles for one plain path are equal,
		// and File.equals also treats a plain File with that path as equal.
		return super.equals(o);
	}

	@Override
	public boolean exists() {
		boolean exists = delegate.exists();
		Log.d(TAG, "exists() is " + Boolean.toString(exists) + " for " + getAbsolutePath());
		return delegate.exists();
	}

	@Override
	public File getAbsoluteFile() {
		// A new SGFile is built so the absolute form still maps to the encrypted location.
		return new SGFile(getAbsolutePath());
	}

	@Override
	public String getAbsolutePath() {
		return super.getAbsolutePath();
	}

	@Override
	public File getCanonicalFile() throws IOException {
		return new SGFile(getCanonicalPath());
	}

	@Override
	public String getCanonicalPath() throws IOException {
		return super.getCanonicalPath();
	}

	@Override
	public long getFreeSpace() {
		return delegate.getFreeSpace();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getParent() {
		return super.getParent();
	}

	@Override
	public File getParentFile() {
		// Returns null at the root; mkdirs relies on this to end its recursion.
		return getParent() != null ? new SGFile(getParent()) : null;
	}

	@Override
	public String getPath() {
		return super.getPath();
	}

	@Override
	public long getTotalSpace() {
		return delegate.getTotalSpace();
	}

	@Override
	public long getUsableSpace() {
		return delegate.getUsableSpace();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isAbsolute() {
		return super.isAbsolute();
	}

	@Override
	public boolean isDirectory() {
		return delegate.isDirectory();
	}

	@Override
	public boolean isFile() {
		return delegate.isFile();
	}

	@Override
	public boolean isHidden() {
		// Checks the plain name: encoded names use URL-safe Base64 characters, which never include
		// '.', so the encrypted name could not show a hidden file.
		return getPath().isEmpty() ? false : getName().startsWith(".");
	}

	@Override
	public long lastModified() {
		return delegate.lastModified();
	}

	// The stored content is encrypted, so the plain length is found by reading it through
	@Override
	public long length() {
		// Counts every decrypted byte one at a time, so the cost grows with file size; a missing
		// file or a read error gives 0.
		SGFileInputStream sgin = null;
		long size = 0;
		try {
			sgin = new SGFileInputStream(delegate, SGFileInputStream.getFakeFile());
			int b;
			while ((b = sgin.read()) != -1)
				size++;
		} catch (FileNotFoundException e1) {
			size = 0;
		} catch (IOException e) {
			size = 0;
		} finally {
			if (sgin != null) {
				try {
					sgin.close();
				} catch (Exception e) {
					Log.d(TAG, "Closing stream failed for " + getAbsolutePath());
				}
			}
		}

		return size;
	}

	private String[] decodeList(String[] list) {
		List<String> returnList = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			// Each entry must be an encoded name; one shorter than 24 characters or not
			// decryptable makes getUnhashedName throw, failing the whole listing.
			returnList.add(PathTransform.getUnhashedName(list[i]));
		}
		return returnList.toArray(new String[returnList.size()]);
	}

	private String[] filterList(String[] list, FilenameFilter filenameFilter) {
		List<String> returnList = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			// The filter receives this SGFile and the decoded plain name.
			if (filenameFilter.accept(this, list[i]))
				returnList.add(list[i]);
		}
		return returnList.toArray(new String[returnList.size()]);
	}

	@Override
	public String[] list() {
		// delegate.list() returns null when the encrypted path is not a directory or cannot be
		// read; null passes through unchanged.
		String[] fileList = delegate.list();
		return fileList == null ? null : decodeList(fileList);
	}

	@Override
	public String[] list(FilenameFilter filenameFilter) {
		String[] fileList = list();
		return fileList == null ? null : filterList(fileList, filenameFilter);
	}

	@Override
	public File[] listFiles() {
		String[] list = list();
		if (list == null)
			return null;
		SGFile[] files = new SGFile[list.length];
		for (int i = 0; i < list.length; i++) {
			// Children are rebuilt from decoded names, so each constructor re-encrypts its full
			// path.
			files[i] = new SGFile(this, list[i]);
		}
		return files;
	}

	@Override
	public File[] listFiles(FileFilter filter) {
		File[] files = listFiles();
		if (files == null)
			return null;
		List<File> returnFiles = new ArrayList<File>();
		for (int i = 0; i < files.length; i++) {
			// The filter sees the SGFile children, so any path checks it makes use plain paths.
			if (filter.accept(files[i]))
				returnFiles.add(files[i]);
		}
		return (File[]) returnFiles.toArray(new File[returnFiles.size()]);
	}

	@Override
	public File[] listFiles(FilenameFilter filter) {
		String[] list = list(filter);
		if (list == null)
			return null;
		SGFile[] files = new SGFile[list.length];
		for (int i = 0; i < list.length; i++) {
			files[i] = new SGFile(this, list[i]);
		}
		return files;
	}

	@Override
	public boolean mkdir() {
		Log.d(TAG, "Making directory: " + getAbsolutePath());
		return delegate.mkdir();
	}

	@Override
	public boolean mkdirs() {
		Log.d(TAG, "Making directories: " + getAbsolutePath());
		// Recurses through getParentFile up to the first existing ancestor, then mkdir creates
		// each level on the way back. Example: for /a/b/c with /a present, /a/b is created at
		// root/enc(a)/enc(b), then /a/b/c.
		File parent = getParentFile();
		if (parent != null && !parent.exists()) {
			boolean parentResult = parent.mkdirs();
			if (!parentResult)
				return false;
		}
		// Returns false when the final directory already exists, as File.mkdirs does.
		return mkdir();
	}

	@Override
	public boolean renameTo(File dest) {
		Log.d(TAG, "Renaming " + getAbsolutePath() + " to " + dest.getAbsolutePath());
		// dest is mapped by its absolute path, whether it is a plain File or an SGFile, so the
		// target always lands under encrypted names.
		File renamedHashedFile = PathTransform.getHashedFile(dest);
		// As with File.renameTo, this object keeps naming the source path, so delegate stays the
		// source's encrypted location.
		boolean result = delegate.renameTo(renamedHashedFile);
		return result;
	}

	@Override
	public boolean setExecutable(boolean executable, boolean ownerOnly) {
		// Permission setters act on the encrypted file on disk, not on the plain path.
		return delegate.setExecutable(executable, ownerOnly);
	}

	@Override
	public boolean setExecutable(boolean executable) {
		return delegate.setExecutable(executable);
	}

	@Override
	public boolean setLastModified(long time) {
		return delegate.setLastModified(time);
	}

	@Override
	public boolean setReadOnly() {
		return delegate.setReadOnly();
	}

	@Override
	public boolean setReadable(boolean readable, boolean ownerOnly) {
		return delegate.setReadable(readable, ownerOnly);
	}

	@Override
	public boolean setReadable(boolean readable) {
		return delegate.setReadable(readable);
	}

	@Override
	public boolean setWritable(boolean writable, boolean ownerOnly) {
		return delegate.setWritable(writable, ownerOnly);
	}

	@Override
	public boolean setWritable(boolean writable) {
		return delegate.setWritable(writable);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public URI toURI() {
		return super.toURI();
	}

	@Override
	public URL toURL() throws MalformedURLException {
		return super.toURL();
	}

}
