/*
 * Holds one policy rule read from JSON: an id, a priority, a root ConditionNode and an ordered
 * list of actions. A caller checks eval with the triggering intent, which hands the decision
 * wholly to the condition tree. On a match it calls exec, which runs every action in list order
 * with the same context and handler. compareTo sorts rules by priority and then by id, so a sorted
 * collection of rules runs in a fixed order.
 */
package com.teldelio.sentinel.android.policy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.condition.ConditionNode;

import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public final class PolicyRule
implements Comparable<PolicyRule> {
	
	@JsonCreator
	public PolicyRule(
		@JsonProperty("id") int id, 
		@JsonProperty("conditions") ConditionNode conditions,
		@JsonProperty("actions") List<Action> actions,
		@JsonProperty("priority") int priority) {

		this.id = id;
		// The wrapper makes the public actions field read-only for callers, but it is a view, so
		// later changes to the list passed in still show through.
		this.actions = Collections.unmodifiableList(actions);
		this.conditions = conditions;
		this.priority = priority;
	}
	
	public boolean eval(Context context, Intent trigger) {
		return conditions.eval(context, trigger);
	}
	
	public void exec(Context context, Handler backgroundThreadHandler) {
		// Actions run one after another in list order; an exception from one action stops the
		// remaining ones.
		for (Action action : actions) {
			action.exec(context, backgroundThreadHandler);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(getClass().getName()).append('[');
		buf.append("id=").append(id);
		buf.append(", ");
		buf.append("priority=").append(priority);
		buf.append(", ");
		buf.append("conditions=").append(conditions.toString());
		buf.append(", ");
		buf.append("actions=").append('['); {
			for (Action action : actions) {
				buf.append(action.toString());
				buf.append(", ");
			}
		} buf.append(']');
		buf.append(']');
		
		return buf.toString();
	}
	
	/**
	 * Orders rules by ascending priority value, then by ascending id.
	 */
	@Override
	public int compareTo(PolicyRule that) {
		// For example, priority 1 with id 9 sorts before priority 2 with id 3, and two rules with
		// priority 5 fall back to id, so id 3 precedes id 7.
		if (this.priority < that.priority) {
			// lower priority value goes first
			return -1;
		}
		
		if (this.priority > that.priority) {
			// higher priority value goes last
			return 1;
		}
		
		if (this.id < that.id) {
			// lower numerical id go first
			return -1;
		}
		
		if (this.id > that.id) {
			// higher numerical id go last
			return 1;
		}
		
		// they are equal
		return 0;
	}
	
	public final int id;
	public final int priority;
	
	public final ConditionNode conditions;
	public final List<Action> actions;
}
