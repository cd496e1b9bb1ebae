/*
 * Matches the triggering intent's action against a fixed permission string read from JSON. It
 * registers that same string as a permission-monitoring listener, so the tree is reevaluated when
 * such an event arrives.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which asserts whether or not a given Intent's
 * "action" string equals the permission associated with this node.
 *
 */
@JsonTypeName("ActivityPermission")
public final class ActivityPermissionNode implements ConditionNode {

    public final String permission;

    public ActivityPermissionNode(@JsonProperty("permission") String permission) {
        this.permission = permission;
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        // A null intent yields false. Because equals is called on the stored permission, that
        // permission must not be null.
        return intent == null ? false : permission.equals(intent.getAction());
    }
    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(permission, EventType.MONITOR_PERMISSION));
    }

}
