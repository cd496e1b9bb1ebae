/*
 * Turns the device's Bluetooth radio on or off, following the enable flag from JSON, through the
 * default adapter; on a device with no adapter exec does nothing.
 */
package com.teldelio.sentinel.android.policy.action;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("BluetoothEnable")
public final class BluetoothEnableAction
implements Action {
	
	public BluetoothEnableAction(@JsonProperty("enable") boolean enable) {
		this.enable = enable;
	}
	
	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			// No Bluetooth on this device.
			return;
		}
		// enable() and disable() only request the change, and the adapter switches state
		// asynchronously.
		if (enable) {
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
	}
	
	@Override
	public String toString() {
		return getClass().getName() + "[enable=" + enable + "]";
	}

	public final boolean enable;
}
