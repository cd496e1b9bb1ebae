package com.solmetro.android.goodagent.core.managedapp.action.util;

import rx.Observable;

/**
 * Interface to execute code with Rx.
 */
public interface IExecutable<T> {
    /**
     * Implementations here return an Observable whose work starts only when it is subscribed.
     */
    Observable newObservable(final T arg);
}
