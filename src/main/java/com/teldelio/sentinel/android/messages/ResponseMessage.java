package com.teldelio.sentinel.android.messages;

import com.solmetro.android.goodagent.core.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Message sent from the server to the client.
 */
public final class ResponseMessage {
    /**
     * Unknown properties received in the message
     */
    protected Map<String, Object> reserved = null;

    /** The message type */
    public Type type;
        
    /** The management port to use */
    public int managementPort;
    
    /**
     * Used by Jackson when reading. Fields not in the JSON keep their defaults.
     */
    protected ResponseMessage() {
    }

    public enum Type {
        ENROLL_CONFIG, EXECUTE, APPLICATION_STATUS
    }

    /**
     * @param property
     * @param value
     */
    @JsonAnySetter
    public synchronized void handleUnknown(final String property, final Object value) {
        Log.warning("unknown property: " + property);
        // keep the unknown fields
        if (reserved == null) {
            reserved = new HashMap<String, Object>();
        }
        reserved.put(property, value);
    }

    /**
     * Jackson matches incoming command names to these constants by name, so renaming one breaks
     * binding of that command.
     */
    public static enum CommandType {

        DeviceLock(),

        EraseDevice(),

        DeviceInformation(),

        DecommissionDevice(),

        InstallProfile(),

        RemoveProfile(),

        DeviceUnlock(),

        DeviceScan(),

        SetPassword(),

        EraseDeviceWithExternal(),

        RetrieveAuditLogs(),

        RegisterGCM(),

        ExecuteContainerCommand(),

        ExecuteIntegrityServiceCommand(),

        IssueChallenge();
    }

    public CommandType commandType;

    /* Application status message */
    public ApplicationInfo applicationStatus;

    /* Audit log settings */
    public String auditLogFilter;

    public long  auditLogStartTimeSeconds;

    public long  auditLogDurationSeconds;

    /* GCM sender id */
    public String gcmSenderId;

    /* Command GUID */
    public String commandUuid;

    public boolean notification;

    /* Native container message */
    public NativeContainerMessage containerMessage;

    /* Message for the Integrity Service */
    public IntegrityServiceMessage integrityServiceMessage;

    public String deviceGuid;
    public String deviceType;
    public String challenge;
    public String vendorEnrolmentConfig;

    /* Profile to be installed */
    public PolicyMessage profile;

    public String devicePassword;
}
