package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which asserts whether or not a given
 * Intent's "action" string equals the given pre-defined "action" string
 * associated with this node.
 *
 */
@JsonTypeName("IntentAction")
public class IntentActionNode implements ConditionNode {

    public final String action;

    /**
     * The action must be non-null for eval to work. Subclasses fix it or take it from JSON.
     */
    public IntentActionNode(@JsonProperty("action") String action) {
        this.action = action;
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        // Null intents evaluate to false. Otherwise the match is exact and case-sensitive.
        return intent == null ? false : action.equals(intent.getAction());
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        // SYSTEM type. Subclasses override this to register the same action under another event
        // type.
        eventListeners.add(new EventListener(action, EventType.SYSTEM));
    }

}
