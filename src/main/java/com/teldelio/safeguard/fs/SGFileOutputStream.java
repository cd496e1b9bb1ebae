package com.teldelio.safeguard.fs;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.proxy.AesUtility;
import com.teldelio.safeguard.proxy.OpensslAesUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * A FileOutputStream that writes a file of the secure file system encrypted: a fresh random
 * 16-byte IV in plain, then the content AES-encrypted under the filesystem key with that IV, as
 * SGFileInputStream reads it. The superclass is opened on the encrypted file itself and receives
 * only the IV and the ciphertext. Paths that allow unencrypted access are written plain.
 */
public class SGFileOutputStream extends FileOutputStream {
	private static final String TAG = "SGFileOutputStream";

	/** The encrypting stream; null when writing plain. */
	private OutputStream cipherStream;

	public static SGFileOutputStream create(File file) throws FileNotFoundException {
		return create(file, false);
	}

	/**
	 * Opens the given plain path for writing. CBC output cannot be extended, so appending reads
	 * the current content and writes it again, followed by the new bytes, under a new IV.
	 */
	public static SGFileOutputStream create(File file, boolean append) throws FileNotFoundException {
		Log.d(TAG, "Opening SGFileOutputStream at " + file.getAbsolutePath());
		if (PathTransform.allowUnencryptedAccess(file))
			return new SGFileOutputStream(file, append);

		File encryptedFile = PathTransform.getHashedFile(file);
		byte[] existing = null;
		if (append && encryptedFile.length() > 0) {
			try {
				existing = readPlain(encryptedFile);
			} catch (IOException e) {
				Log.e(TAG, "Could not read the content to append to", e);
				throw new FileNotFoundException(e.toString());
			}
		}
		return new SGFileOutputStream(encryptedFile, existing);
	}

	public static SGFileOutputStream create(String path) throws FileNotFoundException {
		return create(new File(path), false);
	}

	public static SGFileOutputStream create(String path, boolean append) throws FileNotFoundException {
		return create(new File(path), append);
	}

	/**
	 * A descriptor has no path to check, so its content is always encrypted.
	 */
	public static SGFileOutputStream create(FileDescriptor fd) {
		Log.d(TAG, "Opening SGFileOutputStream at " + fd.toString());
		return new SGFileOutputStream(fd);
	}

	private static byte[] readPlain(File encryptedFile) throws IOException {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		FileInputStream raw = new FileInputStream(encryptedFile);
		InputStream in;
		try {
			in = SGFileInputStream.initializeDecryption(raw);
		} catch (IOException | RuntimeException e) {
			raw.close();
			throw e;
		}
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				plain.write(buf, 0, len);
		} finally {
			in.close();
		}
		return plain.toByteArray();
	}

	private SGFileOutputStream(File plainFile, boolean append) throws FileNotFoundException {
		super(plainFile, append);
	}

	private SGFileOutputStream(File encryptedFile, byte[] existing) throws FileNotFoundException {
		super(encryptedFile);
		try {
			startEncryption(existing);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Exception while initializing encryption", e);
			try {
				super.close();
			} catch (IOException e1) {
				/* do nothing */
			}
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new FileNotFoundException(e.toString());
		}
	}

	private SGFileOutputStream(FileDescriptor fd) {
		super(fd);
		try {
			startEncryption(null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the IV and sets up the encrypting stream, which writes through to the superclass.
	 *
	 * @throws LockedException while there is no filesystem key
	 */
	private void startEncryption(byte[] existing) throws IOException {
		SecretKey key = SZSecurityLibFactory.getSqlCipherManager().getFilesystemKey();
		if (key == null)
			throw new LockedException();

		byte[] iv = AesUtility.generateIv();
		OpensslAesUtility aes;
		try {
			aes = new OpensslAesUtility(key, iv);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		super.write(iv, 0, iv.length);
		cipherStream = aes.encrypt(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				SGFileOutputStream.super.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				SGFileOutputStream.super.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				SGFileOutputStream.super.close();
			}
		});
		if (existing != null)
			cipherStream.write(existing);
	}

	@Override
	public void write(int b) throws IOException {
		if (cipherStream == null)
			super.write(b);
		else
			cipherStream.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (cipherStream == null)
			super.write(b, off, len);
		else
			cipherStream.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		if (cipherStream != null)
			cipherStream.flush();
		super.flush();
	}

	/**
	 * Writes the last encrypted block and closes the file. Closing again does nothing more.
	 */
	@Override
	public void close() throws IOException {
		if (cipherStream == null) {
			super.close();
		} else {
			cipherStream.close();
		}
	}
}
