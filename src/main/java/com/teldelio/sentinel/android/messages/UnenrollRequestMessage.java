package com.teldelio.sentinel.android.messages;

import android.content.Context;

/**
 * A message indicating that service should try to unenroll the specified device.
 */
public final class UnenrollRequestMessage extends RequestMessage {
    /**
     * Sent as the "type" property through getType.
     */
    public static final String     MESSAGE_TYPE         = "UNENROLL_REQUEST";

    /*
     * The guid or uuid of the device
     */
    public String                  deviceGuid;

    /*
     * Reason for the unenrollment request
     */
    public String                  reason;

    /**
     * For the serialization engine. It leaves deviceId, deviceType and protocolVersion unset, and
     * the null ones are left out on write.
     */
    protected UnenrollRequestMessage() {
    }

    /**
     * Constructor 
     * @param context The {@link Context} of the application
     * @param reason The reason for the unenrollment request
     */
    public UnenrollRequestMessage (final Context context, final String reason) {
        super(context);
        // Null when no GUID is stored, and then left out of the written JSON.
        this.deviceGuid = retrieveDeviceUuid(context);
        this.reason = reason;
    }

    /**
     * @see com.teldelio.sentinel.android.messages.RequestMessage#getType()
     */
    @Override
    public String getType() {
        return MESSAGE_TYPE;
    }
    
}
