/*
 * Shares one PublishSubject as an event bus, and emit forwards an event only while at least one
 * observer is subscribed.
 */
package com.solmetro.android.goodagent.core.managedapp.rx;

import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxEventBus {
    private Subject<EventBase, EventBase> mRxBus = PublishSubject.create();

    public Subject<EventBase, EventBase> getRxBus() {
        return mRxBus;
    }

    public void emit(EventBase event) {
        // With no subscriber the event is dropped, because a PublishSubject replays nothing to
        // later subscribers.
        if (mRxBus.hasObservers()) {
            mRxBus.onNext(event);
        }
    }
}
