/*
 * Opens character readers that read a file either directly or through SGFileInputStream.
 * PathTransform.allowUnencryptedAccess chooses the route for each path, and descriptors always
 * take the SGFileInputStream route. An SGFileReader gives FileReader's constructor an empty
 * temporary file from the application cache directory. It forwards each reading call it overrides
 * to an inner InputStreamReader built over SGFileInputStream. close releases the inner reader,
 * deletes the temporary file, then closes the superclass; overridden calls log failures and
 * rethrow them wrapped.
 */
package com.teldelio.safeguard.fs;

import com.teldelio.safeguard.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

/**
 * A FileReader that reads through SGFileInputStream unless the path allows
 * unencrypted access.
 */
public class SGFileReader extends FileReader {
	/**
	 * Each constructor passes its target to SGFileInputStream.create and lets InputStreamReader
	 * decode the resulting bytes. Because it is a non-static inner class, it can only be built
	 * from within an SGFileReader instance.
	 */
	private class SGFileReaderActual extends InputStreamReader {
		public SGFileReaderActual(String string) throws FileNotFoundException {
			super(SGFileInputStream.create(string));
		}

		public SGFileReaderActual(FileDescriptor fdesc) {
			super(SGFileInputStream.create(fdesc));
		}

		public SGFileReaderActual(File file) {
			super(SGFileInputStream.create(file));
		}
	}

	private static final String TAG = "SGFileReader";

	/**
	 * Create a FileReader for the given file.
	 * 
	 * @param file
	 *            The file to open.
	 * 
	 * @throws FileNotFoundException
	 * 
	 * @return An unencrypted FileReader instance if path is "allowed" or an
	 *         SGFileReader instance if not.
	 */
	public static FileReader create(File file) throws FileNotFoundException {
		Log.d(TAG, "Opening SGFileReader at " + file.getAbsolutePath());

		// getFakeFile sits inside the second operand, so a temporary file is created only when the
		// path is not allowed plain access.
		return (PathTransform.allowUnencryptedAccess(file)) ? new FileReader(
				file) : new SGFileReader(file, getFakeFile());
	}

	/**
	 * Create a FileReader for the given file descriptor.
	 * 
	 * @param fd
	 *            The file descriptor to open.
	 * 
	 * @return An SGFileReader instance.
	 * 
	 * @throws FileNotFoundException
	 */
	public static FileReader create(FileDescriptor fd)
			throws FileNotFoundException {
		Log.d(TAG, "Opening SGFileReader at " + fd.toString());
		// A descriptor has no allow check here, so it is always wrapped.
		return new SGFileReader(fd, getFakeFile());
	}

	/**
	 * Create a FileReader for the given path.
	 * 
	 * @param path
	 *            The path to open.
	 * 
	 * @throws FileNotFoundException
	 * 
	 * @return An unencrypted FileReader instance if path is "allowed" or an
	 *         SGFileReader instance if not.
	 */
	public static FileReader create(String path) throws FileNotFoundException {
		Log.d(TAG, "Opening SGFileReader at " + path);

		return (PathTransform.allowUnencryptedAccess(path)) ? new FileReader(
				path) : new SGFileReader(path, getFakeFile());
	}

	// Empty temp file backing the FileReader superclass
	private static File getFakeFile() throws FileNotFoundException {
		File ret;
		try {
			// createTempFile makes a new, uniquely named file on each call, so every reader owns
			// its own file and deletes it in close.
			ret = File.createTempFile("empty", ".tmp",
					SGContext.getApplicationContext().getCacheDir());
		} catch (IOException e) {
			// The failure is converted so the create methods keep FileNotFoundException as their
			// declared type; the IOException cause is not attached.
			throw new FileNotFoundException("Could not create a fake file O_o");
		}
		return ret;
	}

	private SGFileReaderActual delegate;

	private File fakeFile;

	private SGFileReader(String path, File fake) throws FileNotFoundException {
		// Java requires super(fake) to run first, so the superclass opens the empty temp file
		// before the real target is tried.
		super(fake);

		try {
			fakeFile = fake;
			delegate = new SGFileReaderActual(path);

		} catch (Exception e) {
			Log.e(TAG, "Exception while initializing encryption", e);
			try {
				// delegate is still null because its construction threw, so close here only
				// deletes the temp file and closes the superclass stream.
				close();
			} catch (IOException e1) {
				/* do nothing */
			}
			// Any failure, including a non-I/O one, surfaces as a bare FileNotFoundException; the
			// cause appears only in the log.
			throw new FileNotFoundException();
		}
	}

	private SGFileReader(FileDescriptor fd, File fake)
			throws FileNotFoundException {
		super(fake);

		try {
			fakeFile = fake;
			delegate = new SGFileReaderActual(fd);
		} catch (Exception e) {
			Log.e(TAG, "Exception while initializing encryption", e);
			try {
				close();
			} catch (IOException e1) {
				/* do nothing */
			}
			throw new FileNotFoundException();
		}
	}

	private SGFileReader(File file, File fake) throws FileNotFoundException {
		super(fake);

		try {
			fakeFile = fake;
			delegate = new SGFileReaderActual(file);
		} catch (Exception e) {
			Log.e(TAG, "Exception while initializing encryption", e);
			try {
				close();
			} catch (IOException e1) {
				/* do nothing */
			}
			throw new FileNotFoundException();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		// The null checks make a second close skip the delegate and temp-file steps.
		if (null != delegate) {
			delegate.close();
			delegate = null;

		}
		if (null != fakeFile) {
			fakeFile.delete();
			fakeFile = null;
		}

		super.close();
	}

	@Override
	public String getEncoding() {
		String ret;
		try {
			// After close, delegate is null, so this call throws NullPointerException, which is
			// rethrown as RuntimeException.
			ret = delegate.getEncoding();
		} catch (Exception e) {
			Log.e(TAG, "Exception in getEncoding:", e);
			throw new RuntimeException(e);
		}

		return ret;
	}

	@Override
	public void mark(int readAheadLimit) throws IOException {
		try {
			delegate.mark(readAheadLimit);
		} catch (Exception e) {
			Log.e(TAG, "Exception in mark:", e);
			throw new IOException(e);
		}
	}

	@Override
	public boolean markSupported() {
		boolean ret;
		try {
			ret = delegate.markSupported();
		} catch (Exception e) {
			Log.e(TAG, "Exception in markSupported:", e);
			throw new RuntimeException(e);
		}
		return ret;
	}

	@Override
	public int read() {
		int ret;
		try {
			// This override declares no checked exception, so an I/O error from the delegate
			// arrives as RuntimeException rather than IOException.
			ret = delegate.read();
		} catch (Exception e) {
			Log.e(TAG, "Exception in read:", e);
			throw new RuntimeException(e);
		}
		return ret;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int ret;
		try {
			// The delegate's count is returned unchanged, including -1 at end of stream.
			ret = delegate.read(cbuf, off, len);
		} catch (Exception e) {
			Log.e(TAG, "Exception in read:", e);
			throw new IOException(e);
		}
		return ret;
	}

	@Override
	public int read(char[] buffer) throws IOException {
		int ret;
		try {
			ret = delegate.read(buffer);
		} catch (Exception e) {
			Log.e(TAG, "Exception in read:", e);
			throw new IOException(e);
		}
		return ret;
	}

	@Override
	public int read(CharBuffer target) throws IOException {
		int ret;
		try {
			ret = delegate.read(target);
		} catch (Exception e) {
			Log.e(TAG, "Exception in read:", e);
			throw new IOException(e);
		}
		return ret;
	}

	@Override
	public boolean ready() throws IOException {
		boolean ret;
		try {
			ret = delegate.ready();
		} catch (Exception e) {
			Log.e(TAG, "Exception in ready:", e);
			throw new IOException(e);
		}
		return ret;

	}

	@Override
	public void reset() throws IOException {
		try {
			delegate.reset();
		} catch (Exception e) {
			Log.e(TAG, "Exception in reset:", e);
			throw new IOException(e);
		}
	}

	@Override
	public long skip(long charCount) throws IOException {
		long ret;
		try {
			ret = delegate.skip(charCount);
		} catch (Exception e) {
			Log.e(TAG, "Exception in skip:", e);
			throw new IOException(e);
		}
		return ret;

	}

}
