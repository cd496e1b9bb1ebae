/*
 * Flags paired or newly connected Bluetooth devices whose MAC address matches none of a list of
 * allowed prefixes, returning true when such a device is found. Prefixes and device addresses pass
 * through one normalizer, so matching ignores colons and letter case. eval branches on the intent
 * action: a profile-applied action checks every bonded device, an ACL-connected action checks the
 * single device carried in the intent, and any other action yields false.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.CollectionUtils;
import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;
import com.solmetro.android.goodagent.core.log.Log;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which tests the user's bluetooth devices against
 * a given whitelist of MAC address prefixes.
 *
 */
@JsonTypeName("BluetoothWhitelist")
public class BluetoothWhitelistNode implements ConditionNode {

    public final List<String> list;

    /**
     * Normalizes an address by dropping colons and upper-casing it, e.g. "aa:bb:cc:11:22:33"
     * becomes "AABBCC112233", which starts with the prefix "AABBCC".
     */
    private static final CollectionUtils.Mapper<String, String> ADDR_MAP_FUNC = new CollectionUtils.Mapper<String, String>() {
        @Override
        public String go(String from) {
            return from.replace(":", "").toUpperCase();
        }
    };

    @JsonCreator
    public BluetoothWhitelistNode(@JsonProperty("list") List<String> list) {
        Log.warning(String.format("BluetoothWhitelistNode instantiated with whitelist of size: %d", list == null ? 0 : list.size()));

        // A null list becomes empty; otherwise the entries are normalized here once so that eval
        // can compare them directly.
        this.list = list == null ? Collections.<String>emptyList() : CollectionUtils.map(list, ADDR_MAP_FUNC);
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        if (intent == null) {
            return false;
        } else if (list.isEmpty()) {
            Log.debug("Bluetooth whitelist is EMPTY. Allowing all connections...");
            // With no prefixes the node is false for every intent, so no device is ever flagged.
            return false;
        } else if ("com.teldelio.sentinel.android.action.PROFILE_APPLIED".equals(intent.getAction())) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                // Returns true at the first bonded device that matches no prefix, since one
                // unmatched device is enough; a missing adapter skips straight to false.
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    String addr = ADDR_MAP_FUNC.go(device.getAddress());
                    boolean deviceOK = false;

                    for (String prefix : list) {
                        if (addr.startsWith(prefix)) {
                            deviceOK = true;
                            break;
                        }
                    }

                    if (!deviceOK) {
                        Log.debug(String.format("Paired bluetooth device '%s' does not match any whitelisted prefix.", addr));
                        return true;
                    }
                }
            }

            Log.debug("All paired bluetooth devices passed whitelist check.");

            return false;
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // A connected-action intent without a device extra yields false rather than a flag.
            if (device == null) {
                Log.warning("No device connected");
                return false;
            }

            String addr = ADDR_MAP_FUNC.go(device.getAddress());

            // Any single matching prefix clears the connected device.
            for (String prefix : list) {
                if (addr.startsWith(prefix)) {
                    Log.info(String.format("Connected bluetooth device '%s' passed whitelist check.", addr));
                    return false;
                }
            }

            Log.warning(String.format("Connected bluetooth device '%s' does not match any whitelisted prefix.", addr));
            return true;
        } else {
            Log.warning("Unknown action intent received");
            return false;
        }
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        // Only the ACL-connected action is added here; the profile-applied action handled in eval
        // is not put into the set.
        eventListeners.add(new EventListener(BluetoothDevice.ACTION_ACL_CONNECTED, EventType.SYSTEM));
    }

}
