/*
 * Holds one command as a UUID, a type string, a payload string and a hasMoreCommand flag.
 * MEDIA_TYPE gives the JSON media type string for this class. The fields start as null and false
 * until set.
 */
package com.solmetro.mdm.android.api;

import java.util.UUID;

public final class Command {

    public static final String MEDIA_TYPE = "application/vnd.good.mdm.command.v0.1+json";

    private UUID uuid;
    private String type;
    private String payload;
    private boolean hasMoreCommand;

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Each setter returns this, so a command can be built in one chain, such as new
     * Command().setUuid(id).setType(t).setPayload(p).
     */
    public Command setUuid(UUID uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getType() {
        return type;
    }

    public Command setType(String type) {
        this.type = type;
        return this;
    }

    public String getPayload() {
        return payload;
    }

    public Command setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public boolean isHasMoreCommand() {
        return hasMoreCommand;
    }

    public Command setHasMoreCommand(boolean hasMoreCommand) {
        this.hasMoreCommand = hasMoreCommand;
        return this;
    }

    @Override
    public String toString() {
        // Type and payload are wrapped in single quotes, so an unset type prints as type='null',
        // while an unset uuid prints as uuid=null.
        return "Command{" +
                "uuid=" + uuid +
                ", type='" + type + '\'' +
                ", payload='" + payload + '\'' +
                ", hasMoreCommand=" + hasMoreCommand +
                '}';
    }
}
