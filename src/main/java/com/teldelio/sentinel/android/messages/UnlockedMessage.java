package com.teldelio.sentinel.android.messages;

import android.content.Context;

/**
 * A message indicating that device has been unlocked by a local user.
 */
public final class UnlockedMessage extends RequestMessage {
    
    public String  deviceGuid;
    
    // If true, the device was unlocked by password.
    public boolean byPassword;
    
    public long timestamp;

    /**
     * Constructor 
     * @param context The {@link Context} of the application
     * @param byPassword If true, the device was unlocked by password.
     * @param timestamp The timestamp when device was unlocked
     */
    public UnlockedMessage(final Context context, final boolean byPassword, final long timestamp) {
        super(context);
        // Null when no GUID is stored, and then left out of the written JSON.
        this.deviceGuid = retrieveDeviceUuid(context);
        this.byPassword = byPassword;
        this.timestamp = timestamp;
    }

  /**
   * @see com.teldelio.sentinel.android.messages.RequestMessage#getType()
   */
    @Override
    public String getType() {
        // Sent as the "type" property of the written message.
        return "DEVICE_UNLOCKED";
    }
}
