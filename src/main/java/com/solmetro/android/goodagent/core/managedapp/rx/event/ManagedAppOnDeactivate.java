/*
 * Bus event wrapping one Action. The private constructor forces creation through createEvent,
 * which stores the given reference unchanged, null included, for getAction to return.
 */
package com.solmetro.android.goodagent.core.managedapp.rx.event;

import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;

public class ManagedAppOnDeactivate extends EventBase {
    private Action mAction;

    private ManagedAppOnDeactivate() {

    }

    public static ManagedAppOnDeactivate createEvent(Action action) {
        ManagedAppOnDeactivate event = new ManagedAppOnDeactivate();
        event.mAction = action;

        return event;
    }

    public Action getAction() {
        return mAction;
    }
}
