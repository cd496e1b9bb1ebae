/*
 * Binds to the MDMProvider service and, once the connection arrives, writes "0" to the FILE
 * extra's file on external storage and finishes the activity. execute stores the activity and file
 * name in fields for the connection callback, and onActivityDestroy undoes the binding. The three
 * methods share state through those fields and the bound flag.
 */
package com.braroria.dm.testing.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import android.app.Activity;
import com.braroria.dm.testing.TestHandler;
import com.solmetro.gt.MDMProvider.MDMProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ServiceWaitAction extends TestHandler {
	private final String tag = ServiceWaitAction.class.getSimpleName();
	private String fileName;
	private Activity activity;
	private boolean bound = false;
	/**
	 * Runs on the main thread after the bind completes. It reads fileName and activity, which
	 * execute sets before binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			try {
				final File sdcard = Environment.getExternalStorageDirectory();
				final FileOutputStream ostream = new FileOutputStream(new File(sdcard, fileName));
				try {
					final byte[] data = String.format("%s", "0").getBytes();
					ostream.write(data);
				} finally {
					ostream.close();
				}
			}catch(final Exception e){
				e.printStackTrace();
			}
			activity.finish();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void execute(Activity activity, Intent intent) {
		try {
			this.activity = activity;
			fileName = intent.getStringExtra("FILE");
			// Blocks the calling thread for half a second before binding.
			Thread.sleep(500);
			// bound records whether bindService accepted the request, so onActivityDestroy unbinds
			// only in that case.
			bound = activity.bindService(new Intent(activity, MDMProvider.class), mConnection, Context.BIND_AUTO_CREATE);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		if (bound) {
			// Uses the activity saved by execute, the one the binding was made on, not the
			// parameter.
			this.activity.unbindService(mConnection);
			bound = false;
		}
	}
}
