/*
 * Gets its result by opening the agent's database helper, building a data store from it, running
 * its policy application, and then reading back the first flag that the call writes.
 */
package com.teldelio.sentinel.android.policy.condition;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * A {@link ConditionNode} which evaluates to true if the device has been
 * rooted.
 *
 */
@JsonTypeName("Rooted")
public final class RootedNode implements ConditionNode {

    @Override
    public boolean eval(Context context, Intent intent) {
        SentinelSqliteOpenHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
        try {
            MobileAgentApi dataStore = AgentUtils.createDataStore(context, helper);

            // A one-element array serves as an out parameter; if applyPolicies leaves it
            // untouched, the result is false, the array default.
            boolean[] returnValues = new boolean[1];
            dataStore.applyPolicies(returnValues);
            return returnValues[0];
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * No listener is added, so this node never causes reevaluation by itself.
     */
    @Override
    public void register(Set<EventListener> eventListeners) {
    }

}
