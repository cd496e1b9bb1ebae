/*
 * Carries a project id and a registration id as strings. Both setters return this, so new
 * SetGCMConfig().setProjectId(p).setRegistrationId(r) builds it in one expression.
 */
package com.solmetro.mdm.android.device;

public class SetGCMConfig {

    private String projectId;
    private String registrationId;

    public String getProjectId() {
        return projectId;
    }

    public SetGCMConfig setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public SetGCMConfig setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        return this;
    }
}
