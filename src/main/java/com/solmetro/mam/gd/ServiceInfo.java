package com.solmetro.mam.gd;

/**
 * Describes a GD service: its identifier, the method to call and the service version.
 */
public class ServiceInfo {

    private final String serviceId;
    private final String method;
    private final String version;

    public ServiceInfo(String serviceId, String method, String version) {
        this.serviceId = serviceId;
        this.method = method;
        this.version = version;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMethod() {
        return method;
    }

    public String getVersion() {
        return version;
    }
}
