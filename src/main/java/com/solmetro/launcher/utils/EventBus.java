package com.solmetro.launcher.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process publish/subscribe by topic. An event published under a topic reaches, on the
 * publishing thread, every listener and subscriber registered for that topic whose event class the
 * event is an instance of.
 */
public class EventBus {

    /**
     * Receives the events of a topic.
     */
    public interface Listener {
        void onEvent(Object event);
    }

    /**
     * Receives package events (PackageEventReceiver.PackageEvent) of a topic.
     */
    public interface Subscriber {
        void onPackageEventObject(Object event);
    }

    /**
     * Event of the "update_launch_button" topic: the launcher button should lay itself out again.
     */
    public static class LaunchButtonUpdate {
    }

    private static class Registration {
        final Object receiver;
        final Class eventClass;

        Registration(Object receiver, Class eventClass) {
            this.receiver = receiver;
            this.eventClass = eventClass;
        }
    }

    private static final Map<String, List<Registration>> topics = new HashMap<String, List<Registration>>();

    private EventBus() {
    }

    public static void register(Listener listener, Class eventClass, String topic) {
        add(listener, eventClass, topic);
    }

    public static void subscribe(Subscriber subscriber, Class eventClass, String topic) {
        add(subscriber, eventClass, topic);
    }

    /**
     * Removes the listener from the topic; later events of the topic no longer reach it.
     */
    public static synchronized void unregister(Listener listener, String topic) {
        List<Registration> registrations = topics.get(topic);
        if (registrations != null) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == listener) {
                    registrations.remove(i);
                }
            }
        }
    }

    public static void publish(Object event, String topic) {
        List<Registration> registrations;
        synchronized (EventBus.class) {
            List<Registration> current = topics.get(topic);
            if (current == null) {
                return;
            }
            // Delivered from a copy, so receivers may register or unregister while handling it.
            registrations = new ArrayList<Registration>(current);
        }
        for (Registration registration : registrations) {
            if (!registration.eventClass.isInstance(event)) {
                continue;
            }
            if (registration.receiver instanceof Listener) {
                ((Listener) registration.receiver).onEvent(event);
            } else {
                ((Subscriber) registration.receiver).onPackageEventObject(event);
            }
        }
    }

    private static synchronized void add(Object receiver, Class eventClass, String topic) {
        List<Registration> registrations = topics.get(topic);
        if (registrations == null) {
            registrations = new ArrayList<Registration>();
            topics.put(topic, registrations);
        }
        registrations.add(new Registration(receiver, eventClass));
    }
}
