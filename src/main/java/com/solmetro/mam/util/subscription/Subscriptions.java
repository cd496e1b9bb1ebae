/*
 * Declares the Callback that dispatch calls once for each subscriber.
 */
package com.solmetro.mam.util.subscription;

public interface Subscriptions {
    public interface Callback {
        public void accept(Object subscriber);
    }
}
