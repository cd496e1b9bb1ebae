/*
 * Looks up the certificate whose keystore alias matches the TYPE extra, ignoring case, and writes
 * its notAfter date as text to the file named by the FILE extra on external storage. execute
 * drives the work and findExpiryDate scans the KeyStore held by BootKeyStore. Any failure is
 * printed and skipped, and the activity is finished in every case.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;

import android.app.Activity;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.testing.TestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

public class CertificateExpiryDate extends TestHandler {
	private final String tag = CertificateExpiryDate.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		try {
			final String alias = intent.getStringExtra("TYPE");
			final BootKeyStore store = BootKeyStore.getInstance(activity);
			final Date expiryDate = findExpiryDate(store.getKeyStore(), alias);
			final String name = intent.getStringExtra("FILE");
			final File sdcard = Environment.getExternalStorageDirectory();
			final FileOutputStream ostream = new FileOutputStream(new File(sdcard, name));
			try {
				// Date.toString renders the date in the default time zone, so the file holds
				// readable date text rather than epoch milliseconds.
				final byte[] data = expiryDate.toString().getBytes("UTF-8");
				ostream.write(data);
			} finally {
				ostream.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

	/**
	 * Walks every alias and compares each, so the match ignores case. If several aliases match,
	 * the last one enumerated wins, and if none matches, the current time set at the start is
	 * returned.
	 */
	private Date findExpiryDate(KeyStore keyStore, String alias) throws KeyStoreException {
		Date expiryDate = new Date();
		final Date now = new Date();
		for (final Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
			final String itemalias = e.nextElement();
			final Certificate cert = keyStore.getCertificate(itemalias);
			if ((cert != null) && cert.getType().equals("X.509")) {
				final X509Certificate x509cert = (X509Certificate)keyStore.getCertificate(itemalias);
				final Date d = x509cert.getNotAfter();
				if (alias.equalsIgnoreCase(itemalias)) {
					expiryDate = d;
				}
			}
		}
		return expiryDate;
	}
}
