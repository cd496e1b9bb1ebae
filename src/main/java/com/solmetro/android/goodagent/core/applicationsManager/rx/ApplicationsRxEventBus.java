/*
 * Wraps a serialized BehaviorSubject as a bus for applications events: emit may be called from any
 * thread, and each new subscriber first receives the latest refresh or data event.
 */
package com.solmetro.android.goodagent.core.applicationsManager.rx;

import com.solmetro.android.goodagent.core.applicationsManager.rx.events.ApplicationsEvent;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class ApplicationsRxEventBus {

    private final Subject<ApplicationsEvent, ApplicationsEvent> mRxBus = BehaviorSubject.<ApplicationsEvent>create()
                                                                            .toSerialized();

    public void emit(ApplicationsEvent event) {
        mRxBus.onNext(event);
    }

    public Observable<ApplicationsEvent> getBus() {
        return mRxBus;
    }
}
