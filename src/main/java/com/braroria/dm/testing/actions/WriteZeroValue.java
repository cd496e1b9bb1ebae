/*
 * Writes the text "0" to the file named by the FILE extra in the external storage root and
 * finishes the activity whether or not the write succeeded. A write failure is only logged.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.testing.TestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WriteZeroValue extends TestHandler {
	private final String tag = WriteZeroValue.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		final String name = intent.getStringExtra("FILE");
		try {
			final File sdcard = Environment.getExternalStorageDirectory();
			final FileOutputStream ostream = new FileOutputStream(new File(sdcard, name));
			try {
				// %d over a Long zero yields the single character "0".
				final byte[] data = String.format("%d", Long.valueOf(0)).getBytes();
				ostream.write(data);
			} finally {
				ostream.close();
			}
		} catch (final IOException e) {
			Log.verbose(e);
		}
		activity.finish();
	}
}
