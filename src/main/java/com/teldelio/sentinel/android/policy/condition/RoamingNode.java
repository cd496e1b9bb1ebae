/*
 * Reports whether the active network connection is roaming, and registers for connectivity-change
 * broadcasts so that the result is refreshed when the network changes.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which evaluates to true if the device is in a
 * roaming state.
 *
 */
@JsonTypeName("Roaming")
public final class RoamingNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // With no active network the node returns true, so having no connection is treated the
        // same as roaming.
        return info == null ? true : info.isRoaming();
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(ConnectivityManager.CONNECTIVITY_ACTION, EventType.SYSTEM));
    }

}
