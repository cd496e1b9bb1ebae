/*
 * True while Wi-Fi is switched on, read from the Wi-Fi service on each eval, and reevaluated on
 * Wi-Fi state-change broadcasts.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} leaf node which is true if the wifi is on.
 *
 */
@JsonTypeName("WifiEnabled")
public final class WifiEnabledNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The intent is ignored; the answer comes from current system state, so it holds whatever
        // action triggered evaluation.
        return wm.isWifiEnabled();
    }
    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(WifiManager.WIFI_STATE_CHANGED_ACTION, EventType.SYSTEM));
    }

}
