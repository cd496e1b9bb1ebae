package com.solmetro.mdm.android.api;

import java.util.List;
import java.util.UUID;

/**
 * The device's answer to one Command, matched to it by uuid and type. Gson writes the fields under
 * these names when the result is stored and when it is PUT to the server.
 */
public class CommandResult {

    /**
     * OK: done; ERROR: failed; LATER: to be done once the device is ready; INVALID: the payload
     * could not be used.
     */
    public enum Status {
        OK, ERROR, LATER, INVALID
    }

    private UUID uuid;
    private String type;
    private Status status;
    /**
     * Free text, usually a JSON document the command asked for.
     */
    private String result;
    private List<String> errors;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Null until set; the list is returned as stored, not copied.
     */
    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
