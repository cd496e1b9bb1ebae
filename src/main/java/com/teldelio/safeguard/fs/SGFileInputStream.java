package com.teldelio.safeguard.fs;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.proxy.OpensslAesUtility;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * A FileInputStream that reads a file of the secure file system decrypted. An encrypted file holds
 * a 16-byte plain IV followed by the content AES-encrypted under the filesystem key with that IV
 * (see SGFileOutputStream). The FileInputStream superclass is opened on an empty temp file, as in
 * SGFileReader; every read goes to the decrypting stream.
 */
public class SGFileInputStream extends FileInputStream {
	private static final String TAG = "SGFileInputStream";
	private static final int IV_LENGTH = 16;

	private InputStream plainStream;
	private File fakeFile;

	/**
	 * Opens the given plain path: decrypted from its encrypted file, or as a plain FileInputStream
	 * when the path allows unencrypted access. A missing file comes out as an
	 * UncheckedIOException wrapping FileNotFoundException.
	 */
	public static FileInputStream create(File file) {
		Log.d(TAG, "Opening SGFileInputStream at " + file.getAbsolutePath());
		try {
			return PathTransform.allowUnencryptedAccess(file) ? new FileInputStream(file)
					: new SGFileInputStream(PathTransform.getHashedFile(file), getFakeFile());
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FileInputStream create(String path) throws FileNotFoundException {
		Log.d(TAG, "Opening SGFileInputStream at " + path);
		return PathTransform.allowUnencryptedAccess(path) ? new FileInputStream(path)
				: new SGFileInputStream(PathTransform.getHashedFile(new File(path)), getFakeFile());
	}

	/**
	 * A descriptor has no path to check, so its content is always decrypted.
	 */
	public static FileInputStream create(FileDescriptor fd) {
		Log.d(TAG, "Opening SGFileInputStream at " + fd.toString());
		return new SGFileInputStream(fd);
	}

	// Empty temp file backing the FileInputStream superclass
	public static File getFakeFile() throws FileNotFoundException {
		try {
			return File.createTempFile("empty", ".tmp",
					SGContext.getApplicationContext().getCacheDir());
		} catch (IOException e) {
			throw new FileNotFoundException("Could not create a fake file");
		}
	}

	/**
	 * Reads the IV from the start of raw and returns a stream of the decrypted content that
	 * follows it.
	 *
	 * @throws LockedException while there is no filesystem key
	 */
	public static InputStream initializeDecryption(InputStream raw) throws IOException {
		SecretKey key = SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey();
		if (key == null)
			throw new LockedException();

		byte[] iv = new byte[IV_LENGTH];
		int off = 0;
		while (off < iv.length) {
			int n = raw.read(iv, off, iv.length - off);
			if (n == -1)
				throw new EOFException("Encrypted file has no IV");
			off += n;
		}
		try {
			return new OpensslAesUtility(key, iv).decrypt(raw);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @param encryptedFile the file on disk, already under its encrypted path
	 * @param fake          empty file for the superclass, deleted on close
	 */
	public SGFileInputStream(File encryptedFile, File fake) throws FileNotFoundException {
		super(fake);
		fakeFile = fake;
		FileInputStream raw = null;
		try {
			raw = new FileInputStream(encryptedFile);
			plainStream = initializeDecryption(raw);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Exception while initializing decryption", e);
			closeQuietly(raw);
			closeQuietly(this);
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw e instanceof FileNotFoundException ? (FileNotFoundException) e
					: new FileNotFoundException(e.toString());
		}
	}

	private SGFileInputStream(FileDescriptor fd) {
		super(fd);
		try {
			plainStream = initializeDecryption(new FileInputStream(fd));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void closeQuietly(InputStream in) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			/* do nothing */
		}
	}

	@Override
	public int read() throws IOException {
		return plainStream.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return plainStream.read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return plainStream.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		return plainStream.skip(n);
	}

	@Override
	public int available() throws IOException {
		return plainStream.available();
	}

	/**
	 * Closes the decrypting stream and deletes the temp file; a second close only repeats
	 * super.close().
	 */
	@Override
	public void close() throws IOException {
		try {
			if (plainStream != null) {
				plainStream.close();
				plainStream = null;
			}
		} finally {
			if (fakeFile != null) {
				fakeFile.delete();
				fakeFile = null;
			}
			super.close();
		}
	}
}
