package com.solmetro.android.goodagent.core.managedapp.rx.event;

/**
 * Event base class, all events must extend this
 */
public abstract class EventBase {
}
