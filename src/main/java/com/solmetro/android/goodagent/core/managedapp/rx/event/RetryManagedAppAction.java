package com.solmetro.android.goodagent.core.managedapp.rx.event;

import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;

/**
 * Event sent when it is necessary to retry processing of Managed App Action
 */
public class RetryManagedAppAction extends EventBase {
    /**
     * Holds the ActionBase to retry, unlike the other events, which carry a db Action.
     */
    private ActionBase mAction;

    private RetryManagedAppAction() {}

    /**
     * The only way to build this event. The action is stored as given, and there is no setter.
     */
    public static RetryManagedAppAction createEvent(ActionBase action) {
        RetryManagedAppAction event = new RetryManagedAppAction();
        event.mAction = action;

        return event;
    }

    public ActionBase getAction() {
        return mAction;
    }
}
