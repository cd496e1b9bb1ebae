package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.data.EventListener;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} leaf node which is always true.
 *
 */
@JsonTypeName("True")
public final class TrueNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        // Ignores context and intent, so a null intent is fine.
        return true;
    }

    @Override
    public void register(Set<EventListener> eventListeners) {
        // always true, no events need to be listened to
    }

}
