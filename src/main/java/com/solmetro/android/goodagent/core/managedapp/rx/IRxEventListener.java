/*
 * Contract for a bus subscriber: getEventFilter picks which EventBase objects reach the action
 * returned by getEventAction.
 */
package com.solmetro.android.goodagent.core.managedapp.rx;

import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;

import rx.functions.Action1;
import rx.functions.Func1;

public interface IRxEventListener {

    Action1<EventBase> getEventAction();
    Func1<? super EventBase, Boolean> getEventFilter();
}
