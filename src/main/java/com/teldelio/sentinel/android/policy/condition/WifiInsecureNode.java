package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiConfiguration.Status;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which is true if the current "known" wifi connection
 * for the device is insecure.
 *
 */
@JsonTypeName("WifiInsecure")
public final class WifiInsecureNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wm.getConnectionInfo();
        if (info != null) {
            WifiConfiguration current = null;

            // The configured network whose status is CURRENT is the one the device is using.
            List<WifiConfiguration> configuredNetworks = wm.getConfiguredNetworks();
            for (WifiConfiguration config : configuredNetworks != null ? configuredNetworks
                    : new ArrayList<WifiConfiguration>()) {
                if (config.status == Status.CURRENT) {
                    current = config;
                    break;
                }
            }

            if (current != null) {
                // Secure only when every clause holds: Open System authentication (which WPA and
                // WPA2 use), a CCMP or TKIP group cipher, 802.1X, EAP or PSK key management without
                // NONE, and RSN or WPA protocol.
                boolean secureNetwork = current.allowedAuthAlgorithms.get(AuthAlgorithm.OPEN)
                        && (current.allowedGroupCiphers.get(GroupCipher.CCMP) || current.allowedGroupCiphers.get(GroupCipher.TKIP))
                        && (current.allowedKeyManagement.get(KeyMgmt.IEEE8021X) || current.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || current.allowedKeyManagement.get(KeyMgmt.WPA_PSK))
                        && !current.allowedKeyManagement.get(KeyMgmt.NONE)
                        && (current.allowedProtocols.get(Protocol.RSN) || current.allowedProtocols.get(Protocol.WPA));

                // The network is insecure unless its configuration matches a WPA/WPA2 setup.
                return !secureNetwork;
            } else {
                // Connected, but to no known configuration, so it counts as insecure when the
                // supplicant has completed association.
                return info.getSupplicantState() == SupplicantState.COMPLETED;
            }
        }

        // With no connection info there is no connection to judge, so the result is false.
        return false;
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(WifiManager.NETWORK_STATE_CHANGED_ACTION, EventType.SYSTEM));
    }

}
