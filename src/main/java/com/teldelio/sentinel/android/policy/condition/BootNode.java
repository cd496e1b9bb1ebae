package com.teldelio.sentinel.android.policy.condition;

import android.content.Intent;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which is activated when the device boots up.
 *
 */
@JsonTypeName("Boot")
public final class BootNode extends IntentActionNode {

    /**
     * The action is fixed, so the JSON form needs no "action" property.
     */
    public BootNode() {
        super(Intent.ACTION_BOOT_COMPLETED);
    }

}
