package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A Condition Node tree which represents a certain condition. The leaf nodes
 * of the tree always return a condition, and any parent nodes operate as
 * condition operators, such as AND/OR/NOT, and may have any number of child
 * nodes, though atomic operations are defined to have exactly one child.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
    // The "type" property selects the class by its @JsonTypeName, e.g.
    // {"type":"Not","node":{"type":"True"}}. A new node class must be listed here for its type
    // name to resolve.
    @JsonSubTypes.Type(value = ActivityPermissionNode.class),
    @JsonSubTypes.Type(value = AndNode.class),
    @JsonSubTypes.Type(value = BluetoothEnabledNode.class),
    @JsonSubTypes.Type(value = BluetoothWhitelistNode.class),
    @JsonSubTypes.Type(value = BootNode.class),
    @JsonSubTypes.Type(value = CustomIntentActionNode.class),
    @JsonSubTypes.Type(value = IntentActionNode.class),
    @JsonSubTypes.Type(value = NotNode.class),
    @JsonSubTypes.Type(value = OrNode.class),
    @JsonSubTypes.Type(value = RoamingNode.class),
    @JsonSubTypes.Type(value = RootedNode.class),
    @JsonSubTypes.Type(value = TrueNode.class),
    @JsonSubTypes.Type(value = WifiEnabledNode.class),
    @JsonSubTypes.Type(value = WifiInsecureNode.class),
    @JsonSubTypes.Type(value = WifiStateNode.class)
})
public interface ConditionNode {

    /**
     * Evaluates this node with the current context.
     *
     * @param context The current application context.
     * @param intent The intent triggering this evaluation.
     * @return The result of this evaluation.
     */
    public boolean eval(Context context, Intent intent);

    /**
     * Provides a set of broadcast event listeners that can be used to
     * reevaluate this node.
     *
     * @param eventListeners A set of event listeners to register for this node.
     */
    public void register(Set<EventListener> eventListeners);

}
