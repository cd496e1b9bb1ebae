/*
 * Disconnects from Wi-Fi and, when connection info is available, first disables the configured
 * network whose status is CURRENT, so the device does not rejoin it automatically.
 */
package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("WifiDisableCurrentNetwork")
public final class WifiDisableCurrentNetworkAction
implements Action {

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		final WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		if (wifiInfo != null) {
			WifiConfiguration matchedWifiConf = null;
			{
				final List<WifiConfiguration> configuredNetworks = wifiMan.getConfiguredNetworks();
				if (configuredNetworks != null) {
					for (WifiConfiguration wifiConf : configuredNetworks) {
						// Only the first CURRENT entry is disabled; a null configured list leaves
						// matchedWifiConf null and skips the disabling.
						if (wifiConf.status == WifiConfiguration.Status.CURRENT) {
							matchedWifiConf = wifiConf;
							break;
						}
					}
				}
			}
			
			if (matchedWifiConf != null) {
				wifiMan.disableNetwork(matchedWifiConf.networkId);
			}
		}
		
		// disconnect runs whether or not a network was disabled.
		wifiMan.disconnect();
	}
}
