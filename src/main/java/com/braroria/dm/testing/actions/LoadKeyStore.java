/*
 * Reads a Base64 keystore dump, as written by DumpKeyStore, from the FILE extra's file on external
 * storage. It decodes the text and loads it into the KeyStore object held by BootKeyStore with the
 * shared fixed password. Any failure is logged, and the activity still finishes.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.testing.TestHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

public class LoadKeyStore extends TestHandler {

	private final String tag = LoadKeyStore.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		try {
			final String name = intent.getStringExtra("FILE");
			final File sdcard = Environment.getExternalStorageDirectory();
			final FileInputStream fistream = new FileInputStream(new File(sdcard, name));
			final StringBuffer fbuffer = new StringBuffer("");
			try {
				// Reads one byte at a time until read returns -1. Each byte is cast straight to a
				// char, which is enough for ASCII Base64 text.
				then_read: {
					while(true) {
						final int c = fistream.read();
						if (c == -1) {
							break then_read;
						}
						fbuffer.append((char)c);
					}
				}
			} finally {
				fistream.close();
			}
			final byte[] decodedKeyStore = Base64.decode(fbuffer.toString(), Base64.NO_WRAP);
			final BootKeyStore kStore = BootKeyStore.getInstance(activity);
			final KeyStore ks = kStore.getKeyStore();
			final ByteArrayInputStream bais = new ByteArrayInputStream(decodedKeyStore);
			// load reinitializes this KeyStore instance from the dump's contents.
			ks.load(bais, "KEYSTORE_PASSWORD".toCharArray());
		} catch (final Exception e) {
			Log.verbose(e);
		}
		activity.finish();
	}
}
