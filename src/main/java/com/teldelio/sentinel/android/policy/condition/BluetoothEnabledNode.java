/*
 * True when the device's default Bluetooth adapter exists and is switched on, and asks to be
 * reevaluated on system Bluetooth state-change broadcasts.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} leaf node which is true if the bluetooth is on.
 *
 */
@JsonTypeName("BluetoothEnabled")
public final class BluetoothEnabledNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, which counts as disabled rather than
        // causing a failure.
        return ba != null && ba.isEnabled();
    }
    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(BluetoothAdapter.ACTION_STATE_CHANGED, EventType.SYSTEM));
    }

}
