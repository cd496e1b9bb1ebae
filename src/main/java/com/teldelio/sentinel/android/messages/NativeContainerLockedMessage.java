/*
 * Request the client sends to report a locked native container; the base constructor fills the
 * device and protocol fields, and getType names the message.
 */
package com.teldelio.sentinel.android.messages;

import android.content.Context;

public final class NativeContainerLockedMessage extends RequestMessage {
    public String deviceGuid;
    public String containerId;
    public long   timestamp;

    public NativeContainerLockedMessage (final Context context, final String containerId, final long timestamp) {
        super(context);
        // Read from the server preferences under "deviceGuid"; null when no GUID has been saved
        // there.
        this.deviceGuid = retrieveDeviceUuid(context);
        this.containerId = containerId;
        this.timestamp = timestamp;
    }

    @Override
    public String getType () {
        return "NATIVE_CONTAINER_LOCKED";
    }
}
