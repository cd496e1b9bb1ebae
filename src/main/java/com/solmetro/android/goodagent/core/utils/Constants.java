/*
 * Holds shared constants for the agent: the OS name, device model strings, and the id, ongoing
 * flag and priority for each notification. These three values are separate constants linked only
 * by their name prefix. A new notification therefore needs its own id, distinct from the ids here,
 * and its own flag and priority entries.
 */
package com.solmetro.android.goodagent.core.utils;

import android.app.Notification;

public class Constants {
    public static final String DEVICE_OS = "Android";
    // Device constants
    public static final String NEXUS_6 = "Nexus 6";
    public static final String NEXUS_9 = "Nexus 9";

    // Notification id
    public static final int NOTIFICATION_INPUT_METHOD_ID = 1;
    public static final boolean NOTIFICATION_INPUT_METHOD_ONGOING = true;
    public static final int NOTIFICATION_APPS_MOVED_ID = 2;
    public static final boolean NOTIFICATION_APPS_MOVED_ONGOING = false;
    public static final int NOTIFICATION_ATTESTATION_MSG_ID = 3;
    public static final boolean NOTIFICATION_ATTESTATION_MSG_ONGOING = true;
    /**
     * ATTESTATION and BWLIST each carry both an ONGOING flag (true) and a NORMAL flag (false).
     * This lets callers choose whether the notification is ongoing, which the user cannot swipe
     * away, or an ordinary dismissible one.
     */
    public static final boolean NOTIFICATION_ATTESTATION_MSG_NORMAL = false;
    public static final int NOTIFICATION_BWLIST_MSG_ID = 4;
    public static final boolean NOTIFICATION_BWLIST_MSG_ONGOING = true;
    public static final boolean NOTIFICATION_BWLIST_MSG_NORMAL = false;
    public static final int MANAGED_APPS_MSG_ID = 5;
    public static final int NOTIFICATION_ENFORCE_GOOD_FOR_KNOX_ID = 7;
    public static final int NOTIFICATION_KEEP_ALIVE = 8;

    // Notification priority
    public static final int NOTIFICATION_INPUT_METHOD_PRIORITY = Notification.PRIORITY_HIGH;
    public static final int NOTIFICATION_APPS_MOVED_PRIORITY = Notification.PRIORITY_LOW;
    public static final int NOTIFICATION_ATTESTATION_MSG_PRIORITY = Notification.PRIORITY_DEFAULT;
    public static final int NOTIFICATION_BWLIST_MSG_PRIORITY = Notification.PRIORITY_HIGH;
    public static final int MANAGED_APPS_MSG_PRIORITY = Notification.PRIORITY_HIGH;
}
