/*
 * Exports two keys from BootKeyStore as Base64 text into two files on external storage: the secret
 * key under "keytrans" and the private key under "key". The file names are the FILE extra with
 * _SecretKey and _PrivateKey suffixes. Nothing is exported unless the running package name matches
 * the debug package and both keys are present, and the activity finishes either way.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.testing.TestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

public class DumpKeyPairs extends TestHandler {
	private final String tag = DumpKeyPairs.class.getSimpleName();

	@Override
	public void execute(final Activity activity, final Intent intent) {
		// The comparison ignores case, and any other package name skips straight to finish.
		if (activity.getPackageName().equalsIgnoreCase("com.braroria.dm.app.debug")) {
			final BootKeyStore kstore = BootKeyStore.getInstance(activity);
			final SecretKey secretKey = kstore.getSecretKey("keytrans");
			try {
				final PrivateKey privateKey = kstore.getPrivateKey("key");
				if((secretKey != null) && (privateKey != null)) {
					final String filename = intent.getStringExtra("FILE");
					try { 
						final File sdcard = Environment.getExternalStorageDirectory();
						final FileOutputStream secretkeyostream = new FileOutputStream(new File(sdcard, filename + "_SecretKey"));
						try {
							final String base64secret = new String(Base64.encode(secretKey.getEncoded(), Base64.NO_WRAP));
							secretkeyostream.write(base64secret.getBytes());
						} finally {
							secretkeyostream.close();
						}
						// Reached only after the secret key file was written and closed; an
						// IOException on the first file skips this one.
						final FileOutputStream privatekeyostream = new FileOutputStream(new File(sdcard, filename + "_PrivateKey"));
						try {
							final String base64private = new String(Base64.encode(privateKey.getEncoded(), Base64.NO_WRAP));
							privatekeyostream.write(base64private.getBytes());
						} finally {
							privatekeyostream.close();
						}
					} catch (final IOException e) {
						Log.verbose("failed to write output to " + filename);
					}
					// Logged even when the catch above ran, so this line does not prove the files
					// exist.
					Log.verbose("output file = " + filename);
				} else {
					Log.verbose("cannot get key!");
				}
			} catch (final KeyStoreException e) {
				e.printStackTrace();
			}
		}
		activity.finish();
	}
}
