/*
 * Compares the current Wi-Fi state code against a fixed integer read from JSON, and registers for
 * Wi-Fi state-change broadcasts so the comparison is redone whenever the state moves.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} leaf node which is true if the wifi state
 * equals the {@link WifiManager}'s value of this "state".
 *
 */
@JsonTypeName("WifiState")
public final class WifiStateNode implements ConditionNode {

    public final int state;

    @JsonCreator
    public WifiStateNode(@JsonProperty("state") int state) {
        this.state = state;
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The stored value matches only if it is one of WifiManager's WIFI_STATE_ constants. For
        // example, WIFI_STATE_ENABLED is true only while Wi-Fi is fully on, not while it is still
        // enabling.
        return wm.getWifiState() == this.state;
    }
    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(WifiManager.WIFI_STATE_CHANGED_ACTION, EventType.SYSTEM));
    }

}
