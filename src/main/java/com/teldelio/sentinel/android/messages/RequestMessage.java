package com.teldelio.sentinel.android.messages;

import android.content.Context;
import android.provider.Settings;

import com.teldelio.sentinel.android.installer.Writeable;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Base class for messages sent from the client to the server
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class RequestMessage implements Writeable {
    /***
     * PROTOCOL VERSION
     */
    public static final int  PROTOCOL_VERSION = 2;
    /**
     * One mapper is shared by every message. It is fully configured in the static block before any
     * write uses it.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    static {
        // Enums are written through toString, so ModuleApprovalStatus goes out as its display text
        // rather than its constant name.
        mapper.getSerializationConfig().set(SerializationConfig.Feature.WRITE_ENUMS_USING_TO_STRING, true);
        // write leaves the caller's stream open, so closing it stays with the caller.
        mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
    }
    /** ID of the device that is sending the notification */
    public String deviceId;
    /** The type of the device that is sending the notification */
    public String deviceType;
    /** THe version of the protocol */
    public int protocolVersion;
    
    /**
     * @param context The {@link Context} of the application
     * @note a) Save the unique device name as a convenience to the server
     *       b) Save the protocol version
     */
    protected RequestMessage(final Context context) {
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.deviceType = "android";
        this.protocolVersion = PROTOCOL_VERSION;
    }
    /**
     * Default constructor (can be used from the serialization engine)
     */
    protected RequestMessage() {        
    }

    /**
     * Retrieve the device GUID from the shared preferences
     * 
     * @param context The {@link Context} of the application
     * @return The device GUID
     */
    public static String retrieveDeviceUuid(final Context context) {
        // Returns null when no GUID has been stored yet.
        return PreferenceHelper.serverPrefs(context).getString("deviceGuid",  null);
    }
    
    /**
     * @return The type of message. 
     */
    public abstract String getType();
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Starts with Object's class-name-and-hash text unless a subclass overrides toString
        // further.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append(", Type: ");
        builder.append(getType());
        return builder.toString();
    }

    /**
     * @see com.teldelio.sentinel.android.installer.Writeable#write(java.io.OutputStream)
     */
    @Override
    public final void write (final OutputStream os) throws IOException {
        // Null fields are left out under the NON_NULL setting. getType is a public getter, so the
        // output also carries a "type" property.
        mapper.writeValue(os, this);
    }
}
