/*
 * Combines child conditions with logical OR, evaluating them in list order and collecting every
 * child's listeners into the shared set passed to register.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("Or")
public final class OrNode implements ConditionNode {

    public final List<ConditionNode> nodes;

    @JsonCreator
    public OrNode(@JsonProperty("nodes") List<ConditionNode> nodes) {
        // A read-only view of the JSON list; a null list throws here.
        this.nodes = Collections.unmodifiableList(nodes);
    }

    @Override
    public boolean eval(Context context, Intent intent) {
        // Returns at the first true child, so later children are not evaluated; an empty list
        // yields false.
        for (ConditionNode node : this.nodes) {
            if (node.eval(context, intent)) {
                return true; // there is at least one true, therefore || is true
            }
        }

        return false; // all nodes were false
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        for (ConditionNode conditionNode : nodes) {
            conditionNode.register(eventListeners);
        }
    }

}
