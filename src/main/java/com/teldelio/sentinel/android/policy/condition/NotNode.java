/*
 * Inverts a single child condition and passes listener registration straight through, so the
 * negated node is reevaluated on exactly the child's events.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("Not")
public final class NotNode implements ConditionNode {

    public final ConditionNode node;

    @JsonCreator
    public NotNode(@JsonProperty("node") ConditionNode node) {
        this.node = node;
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        // A null child from JSON throws here and in register, because the constructor does not
        // check it.
        return !this.node.eval(context, intent);
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        this.node.register(eventListeners);
    }

}
