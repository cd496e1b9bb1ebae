/*
 * Serializes the whole KeyStore from BootKeyStore into memory, Base64-encodes it without line
 * breaks and writes the text to the FILE extra's file on external storage. This is the format that
 * LoadKeyStore reads back. Failures are printed, and the completion log and finish still run.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.testing.TestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

public class DumpKeyStore extends TestHandler {
	private final String tag = DumpKeyStore.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		try {
			final BootKeyStore kStore = BootKeyStore.getInstance(activity);
			final KeyStore ks = kStore.getKeyStore();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// LoadKeyStore opens the dump with this same password, so the two must change
			// together.
			ks.store(baos, "KEYSTORE_PASSWORD".toCharArray());
			final String b64 = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
			final File sdcard = Environment.getExternalStorageDirectory();
			final String name = intent.getStringExtra("FILE");
			final FileOutputStream ostream = new FileOutputStream(new File(sdcard, name));
			try {
				final byte[] data = b64.getBytes("UTF-8");
				ostream.write(data);
			} finally {
				ostream.close();
			}
		} catch(final Exception e) {
			e.printStackTrace();
		}
		Log.verbose("Dump key store done.");
		activity.finish();
	}
}
