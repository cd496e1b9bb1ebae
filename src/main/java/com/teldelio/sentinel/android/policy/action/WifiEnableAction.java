/*
 * Switches the Wi-Fi radio on or off according to the enable flag from JSON, through
 * WifiManager.setWifiEnabled, without checking the boolean result.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("WifiEnable")
public final class WifiEnableAction
implements Action {
	
	public WifiEnableAction(@JsonProperty("enable") boolean enable) {
		this.enable = enable;
	}

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);
	}
	
	public final boolean enable;
}
