package com.teldelio.safeguard.fs;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SGPipe {

	private static final String TAG = SGPipe.class.getSimpleName();
	private static final boolean mWaitForLock = true; 
	private final static int mMemoryUsage = 16384;
	private final static int mWaitForLockTime = 5000;	


	/**
	 * Retrieve a file's decrypted content through a pipe.
	 * 
	 * @param file The file to open to retrieve the input stream
	 * @return ParcelFileDescriptor
	 * @throws FileNotFoundException
	 */
	public static ParcelFileDescriptor create(File file) throws FileNotFoundException {
		
		// The raw file stream is passed on as it is. Decryption is set up later, on the copying
		// thread.
		return create(new FileInputStream(file));
	}

	
	/**
	 * Retrieve an input stream's decrypted content through a pipe.
	 * 
	 * @param sgInput Initialized SGFileInputStream
	 * @return ParcelFileDescriptor, or null if the pipe could not be created
	 */
	public static ParcelFileDescriptor create(final InputStream sgInput) {
		
		ParcelFileDescriptor ret = null;
		
		ParcelFileDescriptor[] pipeFD;
		
		try {
			pipeFD = ParcelFileDescriptor.createPipe();
		}catch(IOException ioe) {
			// Returns null when the pipe cannot be created.
			return ret;
		}
		
		final ParcelFileDescriptor[] fPipeFD = pipeFD;
		
		// Copies decrypted bytes into the write end in the background, while the caller gets the
		// read end at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream plainStream = null;
				
				// Closing this also closes fPipeFD[1], which the reading side sees as end of
				// stream.
				ParcelFileDescriptor.AutoCloseOutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(fPipeFD[1]); 
				byte[] buf = new byte[mMemoryUsage];

				try {
					// retry until the decryption is no longer locked
					while (plainStream == null) {
						try {
							plainStream = SGFileInputStream.initializeDecryption(sgInput);
						}
						catch (LockedException le) {
							// Retries without limit, waiting mWaitForLockTime (5000 ms) between
							// attempts.
							if (mWaitForLock) {
									Thread.sleep(mWaitForLockTime);
							}
						}
					}
					
					int len;
					// Stops at -1 at end of stream. A read that returns zero also ends the copy.
					while ((len = plainStream.read(buf)) > 0) {
						output.write(buf, 0, len);
					}

					output.close();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (plainStream != null) {
							plainStream.close();
						} else {
							sgInput.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		ret = fPipeFD[0];
		return ret;
	}

}
