/*
 * Matches an intent action exactly as its parent does but registers that action as an alarm
 * listener instead of a system one, so only the listener type differs.
 */
package com.teldelio.sentinel.android.policy.condition;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.EventListener.EventType;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * An {@link IntentActionNode} which is intended to evaluate an alarm intent
 * broadcast.
 *
 */
@JsonTypeName("CustomIntentAction")
public final class CustomIntentActionNode extends IntentActionNode {

    public CustomIntentActionNode(@JsonProperty("action") String action) {
        super(action);
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        eventListeners.add(new EventListener(action, EventType.ALARM));
    }

}
