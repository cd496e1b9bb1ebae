package com.solmetro.android.goodagent.core.managedapp.rx;

import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;

import rx.c.b_2;
import rx.c.e;

/**
 * Supplies the action and the filter for one listener; the filter yields a Boolean for each event.
 */
public interface IRxEventListener {

    b_2<EventBase> getEventAction();
    e<? super EventBase, Boolean> getEventFilter();
}
