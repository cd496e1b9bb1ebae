package com.solmetro.android.goodagent.core.managedapp.rx;

import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;

import rx.h.b_2;
import rx.h.d;

/**
 * Holds a single subject that carries every EventBase; getRxBus exposes it to subscribers.
 */
public class RxEventBus {
    private d<EventBase, EventBase> mRxBus = b_2.e();

    public d<EventBase, EventBase> getRxBus() {
        return mRxBus;
    }

    public void emit(EventBase event) {
        // Events are forwarded only while this check passes; otherwise they are dropped, not
        // queued.
        if (mRxBus.f()) {
            mRxBus.onNext(event);
        }
    }
}
