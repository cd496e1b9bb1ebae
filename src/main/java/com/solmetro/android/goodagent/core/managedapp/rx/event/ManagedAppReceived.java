/*
 * Wraps one Action for the bus. Only createEvent can build it, and it stores the given reference,
 * null included, which getAction then returns as stored.
 */
package com.solmetro.android.goodagent.core.managedapp.rx.event;

import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;

/**
 * Event sent when Managed App has been received
 */
public class ManagedAppReceived extends EventBase {
    private Action mAction;

    private ManagedAppReceived() {

    }

    public static ManagedAppReceived createEvent(Action action) {
        ManagedAppReceived event = new ManagedAppReceived();
        event.mAction = action;

        return event;
    }

    public Action getAction() {
        return mAction;
    }
}
