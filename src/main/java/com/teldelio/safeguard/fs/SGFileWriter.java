/*
 * Opens character writers that write either directly through FileWriter or through
 * SGFileOutputStream. PathTransform.allowUnencryptedAccess chooses the route for each path, and
 * descriptors always take the SGFileOutputStream route. An SGFileWriter gives FileWriter's
 * constructor an empty temporary file in the application cache directory. It forwards writes,
 * appends, flush and getEncoding to an inner OutputStreamWriter over SGFileOutputStream. close
 * flushes and closes that inner writer, deletes the temporary file, then closes the superclass;
 * failures are logged and rethrown as IOException, or as RuntimeException for getEncoding.
 */
package com.teldelio.safeguard.fs;

import com.teldelio.safeguard.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A FileWriter that writes through SGFileOutputStream unless the path allows
 * unencrypted access.
 */
public class SGFileWriter extends FileWriter {
	/**
	 * Every constructor wraps the stream from the matching SGFileOutputStream.create overload. As
	 * a non-static inner class, it is built only from within an SGFileWriter.
	 */
	private class SGFileWriterActual extends OutputStreamWriter {

		private SGFileWriterActual(File file, boolean append)
				throws FileNotFoundException {
			// The append flag is passed on unchanged, so SGFileOutputStream decides whether
			// existing content is kept.
			super(SGFileOutputStream.create(file, append));
		}

		private SGFileWriterActual(File file) throws FileNotFoundException {
			super(SGFileOutputStream.create(file));
		}

		private SGFileWriterActual(FileDescriptor fd) {
			super(SGFileOutputStream.create(fd));
		}

		private SGFileWriterActual(String path, boolean append)
				throws FileNotFoundException {
			super(SGFileOutputStream.create(path, append));
		}

		private SGFileWriterActual(String path) throws FileNotFoundException {
			super(SGFileOutputStream.create(path));
		}
	}

	private static final String TAG = "SGFileWriter";

	/**
	 * @param file
	 *            The file to open.
	 * @param append
	 *            boolean True is you are appending to an existing file. False
	 *            otherwise.
	 * @throws IOException
	 * 
	 * @return An unencrypted FileWriter instance if path is "allowed" or an
	 *         SGFileWriter instance if not.
	 */
	public static FileWriter create(File file, boolean append)
			throws IOException {
		Log.d(TAG, "Opening SGFileWriter at " + file.getAbsolutePath());

		// The temporary file is created only on the SGFileWriter branch, because only that operand
		// calls getFakeFile.
		return (PathTransform.allowUnencryptedAccess(file)) ? new FileWriter(
				file, append) : new SGFileWriter(file, append, getFakeFile());
	}

	/**
	 * @param file
	 *            The file to open.
	 * @throws IOException
	 * 
	 * @return An unencrypted FileWriter instance if path is "allowed" or an
	 *         SGFileWriter instance if not.
	 */
	public static FileWriter create(File file) throws IOException {
		Log.d(TAG, "Opening SGFileWriter at " + file.getAbsolutePath());

		return (PathTransform.allowUnencryptedAccess(file)) ? new FileWriter(
				file) : new SGFileWriter(file, getFakeFile());
	}

	/**
	 * @return An SGFileWriter instance.
	 * 
	 * @throws IOException
	 */
	public static FileWriter create(FileDescriptor fd) throws IOException {
		Log.d(TAG, "Opening SGFileWriter at " + fd.toString());
		// There is no allow check for a descriptor, so it is always wrapped.
		return new SGFileWriter(fd, getFakeFile());
	}

	/**
	 * @param path
	 *            The path to open.
	 * @param append
	 *            boolean True is you are appending to an existing file. False
	 *            otherwise.
	 * 
	 * @throws IOException
	 * 
	 * @return An unencrypted FileWriter instance if path is "allowed" or an
	 *         SGFileWriter instance if not.
	 */
	public static FileWriter create(String path, boolean append)
			throws IOException {
		Log.d(TAG, "Opening SGFileWriter at " + path);

		return (PathTransform.allowUnencryptedAccess(path)) ? new FileWriter(
				path, append) : new SGFileWriter(path, append, getFakeFile());

	}

	/**
	 * @param path
	 *            The path to open.
	 * @throws IOException
	 * 
	 * @return An unencrypted FileWriter instance if path is "allowed" or an
	 *         SGFileWriter instance if not.
	 */
	public static FileWriter create(String path) throws IOException {
		Log.d(TAG, "Opening SGFileWriter at " + path);

		return (PathTransform.allowUnencryptedAccess(path)) ? new FileWriter(
				path) : new SGFileWriter(path, getFakeFile());
	}

	// Empty temp file backing the FileWriter superclass
	private static File getFakeFile() throws FileNotFoundException {
		File ret;
		try {
			// createTempFile returns a new, uniquely named file on each call, so each writer
			// deletes only its own file in close.
			ret = File.createTempFile("empty", ".tmp",
					SGContext.getApplicationContext().getCacheDir());
		} catch (IOException e) {
			// The IOException is replaced so the caller sees FileNotFoundException; its cause is
			// not attached.
			throw new FileNotFoundException("Could not create a fake file O_o");
		}
		return ret;
	}

	private SGFileWriterActual delegate;

	private File fakeFile;

	private SGFileWriter(File file, boolean append, File fake)
			throws IOException {
		// super(fake) opens a stream on the empty temp file first, as Java requires; the delegate
		// is then built over the real target.
		super(fake);
		try {
			fakeFile = fake;
			delegate = new SGFileWriterActual(file, append);
		} catch (Exception e) {
			Log.e(TAG, "Exception in constructor:", e);
			try {
				// super.close() is called instead of close(), so only the superclass stream on the
				// temp file is released, and the next line deletes the file itself.
				super.close();
			} catch (IOException ignored) {
			}
			fake.delete();
			// The original exception is kept as the cause of the thrown IOException.
			throw new IOException(e);
		}
	}

	private SGFileWriter(File file, File fake) throws IOException {
		super(fake);
		try {
			fakeFile = fake;
			delegate = new SGFileWriterActual(file);
		} catch (Exception e) {
			Log.e(TAG, "Exception in constructor:", e);
			try {
				super.close();
			} catch (IOException ignored) {
			}
			fake.delete();
			throw new IOException(e);
		}
	}

	private SGFileWriter(FileDescriptor fd, File fake) throws IOException {
		super(fake);
		try {
			fakeFile = fake;
			delegate = new SGFileWriterActual(fd);
		} catch (Exception e) {
			Log.e(TAG, "Exception in constructor:", e);
			try {
				super.close();
			} catch (IOException ignored) {
			}
			fake.delete();
			throw new IOException(e);
		}
	}

	private SGFileWriter(String path, boolean append, File fake)
			throws IOException {
		super(fake);
		try {
			fakeFile = fake;
			delegate = new SGFileWriterActual(path, append);
		} catch (Exception e) {
			Log.e(TAG, "Exception in constructor:", e);
			try {
				super.close();
			} catch (IOException ignored) {
			}
			fake.delete();
			throw new IOException(e);
		}
	}

	private SGFileWriter(String path, File fake) throws IOException {
		super(fake);
		try {
			fakeFile = fake;
			delegate = new SGFileWriterActual(path);
		} catch (Exception e) {
			Log.e(TAG, "Exception in constructor:", e);
			try {
				super.close();
			} catch (IOException ignored) {
			}
			fake.delete();
			throw new IOException(e);
		}
	}

	@Override
	public Writer append(char c) throws IOException {
		Writer ret;
		try {
			// Writer.append returns the writer it was called on, so ret is the inner writer, and
			// chained calls made on it skip this class's logging and wrapping.
			ret = delegate.append(c);
		} catch (Exception e) {
			Log.e(TAG, "Exception in append:", e);
			throw new IOException(e);
		}

		return ret;
	}

	@Override
	public Writer append(CharSequence csq, int start, int end)
			throws IOException {
		Writer ret;
		try {
			ret = delegate.append(csq, start, end);
		} catch (Exception e) {
			Log.e(TAG, "Exception in append:", e);
			throw new IOException(e);
		}
		return ret;
	}

	@Override
	public Writer append(CharSequence csq) throws IOException {
		Writer ret;
		try {
			ret = delegate.append(csq);
		} catch (Exception e) {
			Log.e(TAG, "Exception in append:", e);
			throw new IOException(e);
		}

		return ret;
	}

	@Override
	public synchronized void close() throws IOException {
		try {
			// The null checks mean a second close skips both the delegate and the temp-file steps
			// and only repeats super.close().
			if (null != delegate) {
				delegate.flush(); // flush the delegate writer before closing it
				delegate.close();
				delegate = null;
			}
			if (null != fakeFile) {
				fakeFile.delete();
				fakeFile = null;
			}
			super.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception in close:", e);
			throw new IOException(e);
		}
	}

	@Override
	public synchronized void flush() throws IOException {
		try {
			// After close, delegate is null, so flush does nothing instead of throwing.
			if (null != delegate) {
				delegate.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception in flush:", e);
			throw new IOException(e);
		}
	}

	@Override
	public String getEncoding() {
		String ret;
		try {
			// After close, delegate is null, so this raises NullPointerException, which is
			// rethrown as RuntimeException.
			ret = delegate.getEncoding();
		} catch (Exception e) {
			Log.e(TAG, "Exception in getEncoding:", e);
			throw new RuntimeException(e);
		}

		return ret;

	}

	@Override
	public void write(char[] buffer, int offset, int count) throws IOException {
		try {
			// OutputStreamWriter buffers the encoded bytes, so data may not reach
			// SGFileOutputStream until flush or close.
			delegate.write(buffer, offset, count);
		} catch (Exception e) {
			Log.e(TAG, "Exception in write:", e);
			throw new IOException(e);
		}
	}

	@Override
	public void write(char[] buffer) throws IOException {
		try {
			delegate.write(buffer);
		} catch (Exception e) {
			Log.e(TAG, "Exception in write:", e);
			throw new IOException(e);
		}
	}

	@Override
	public void write(int oneChar) throws IOException {
		try {
			// Per Writer.write(int), only the low 16 bits of oneChar are written as one char.
			delegate.write(oneChar);
		} catch (Exception e) {
			Log.e(TAG, "Exception in write:", e);
			throw new IOException(e);
		}
	}

	@Override
	public void write(String str, int offset, int count) throws IOException {
		try {
			delegate.write(str, offset, count);
		} catch (Exception e) {
			Log.e(TAG, "Exception in write:", e);
			throw new IOException(e);
		}
	}

	@Override
	public void write(String str) throws IOException {
		try {
			delegate.write(str);
		} catch (Exception e) {
			Log.e(TAG, "Exception in write:", e);
			throw new IOException(e);
		}
	}
}
