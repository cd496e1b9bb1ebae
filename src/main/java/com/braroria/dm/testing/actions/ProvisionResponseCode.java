/*
 * Runs a device enrollment through ProvisionDevice on a background thread and writes the numeric
 * response code of the result to the FILE extra's file on external storage. execute returns at
 * once, and the worker thread owns the rest of the sequence, including finishing the activity.
 */
package com.braroria.dm.testing.actions;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.DmEnvironment;
import com.braroria.dm.ProvisionDevice;
import com.braroria.dm.testing.TestHandler;
import com.braroria.rpc.provision.ProvisionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProvisionResponseCode extends TestHandler {

	private final String tag = ProvisionResponseCode.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		new Thread(
			new Runnable() {
				public void run() {
					// Gives this worker thread its own Looper, so Handler-based code called from
					// here has one to attach to.
					Looper.prepare();
					try {
						final ProvisionResponse provisionResponse = new ProvisionDevice(activity,
								DmEnvironment.fallbackAddress, DmEnvironment.extendedMode).enroll(2);
						try {
							final String name = intent.getStringExtra("FILE");
							final File sdcard = Environment.getExternalStorageDirectory();
							final FileOutputStream ostream = new FileOutputStream(new File(sdcard, name));
							try {
								// %d writes the response code as plain decimal digits.
								final byte[] data = String.format("%d", provisionResponse.responseCode).getBytes();
								ostream.write(data);
							} finally {
								ostream.close();
							}
						} catch(final IOException e) {
							Log.verbose("failed to write output to " + intent.getStringExtra("FILE"));
						}
					} catch(final Exception e) {
						e.printStackTrace();
					}
					try{
						// Holds the activity open for 60 seconds after the attempt, whether or not
						// it succeeded, before finishing it from this thread.
						Thread.sleep(60000);
					}catch(final InterruptedException e){
						Log.verbose(e);
					}
					activity.finish();
				}
			}
		).start();
	}
}
