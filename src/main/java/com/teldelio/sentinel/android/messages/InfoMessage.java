/*
 * Builds an INFO request carrying a device GUID, the reasons passed in, and a fresh DeviceInfo
 * snapshot for the given profile; creating one runs every DeviceInfo system query on the calling
 * thread.
 */
package com.teldelio.sentinel.android.messages;

import android.content.Context;

public final class InfoMessage extends RequestMessage {
    public static final String MESSAGE_TYPE = "INFO";

    public String deviceGuid;

    private String[] reasons;
    public DeviceInfo deviceInfo;

    protected InfoMessage() {}

    public InfoMessage(Context context, final String deviceGuid,
            String profileId, String[] reasons) {
        super(context);
        // A null GUID falls back to the value from retrieveDeviceUuid(context).
        if (deviceGuid == null) {
            this.deviceGuid = retrieveDeviceUuid(context);
        } else {
            this.deviceGuid = deviceGuid;
        }

        this.deviceInfo = new DeviceInfo(context, profileId);
        this.reasons = reasons;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getType() {
        // Returns the constant "INFO" for every instance.
        return MESSAGE_TYPE;
    }
}
