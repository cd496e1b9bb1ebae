/*
 * Computes the total validity span of the X.509 certificate whose alias matches the TYPE extra and
 * writes it, in years with one decimal, to the FILE extra's file on external storage.
 * findValidityPeriod returns the span in milliseconds and execute converts and writes it. Errors
 * are printed, and the activity always finishes.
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

public class CertificateValidityDays extends TestHandler {
	private final String tag = CertificateValidityDays.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		try {
			final String alias = intent.getStringExtra("TYPE");
			final BootKeyStore store = BootKeyStore.getInstance(activity.getApplicationContext());
			final long validPeriod = findValidityPeriod(store.getKeyStore(), alias);
			final double YEAR = 365.25;
			// The long divisions truncate to whole days before the double division by 365.25, so
			// the value is in years: 730.6 days of milliseconds becomes 730, then 1.998, written
			// as "2.0".
			final double validDays = validPeriod / 1000 / 60 / 60 / 24 / YEAR;
			final String name = intent.getStringExtra("FILE");
			final File sdcard = Environment.getExternalStorageDirectory();
			final FileOutputStream ostream = new FileOutputStream(new File(sdcard, name));
			try {
				// String.format uses the default locale, so the decimal separator may be a comma.
				final byte[] data = String.format("%3.1f", validDays).getBytes("UTF-8");
				ostream.write(data);
			} finally {
				ostream.close();
			}
		}catch (final Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

	/**
	 * Returns notAfter minus notBefore in milliseconds for the last alias that matches ignoring
	 * case. When none matches it returns 0, which execute writes as "0.0".
	 */
	private long findValidityPeriod(KeyStore keyStore, String alias) throws KeyStoreException {
		final Date now = new Date();
		long validityPeriod = 0L;
		for (final Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
			final String itemalias = e.nextElement();
			final Certificate cert = keyStore.getCertificate(itemalias);
			if ((cert != null) && cert.getType().equals("X.509")) {
				final X509Certificate x509cert = (X509Certificate)keyStore.getCertificate(itemalias);
				final Date start = x509cert.getNotBefore();
				final Date end = x509cert.getNotAfter();
				if (alias.equalsIgnoreCase(itemalias)) {
					validityPeriod = end.getTime() - start.getTime();
				}
			}
		}
		return validityPeriod;
	}
}
