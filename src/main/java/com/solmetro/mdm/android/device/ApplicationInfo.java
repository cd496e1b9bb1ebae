package com.solmetro.mdm.android.device;

import com.solmetro.mdm.api.admin.KnoxAppDomain;

/**
 * One installed app as reported in a DeviceStatus. Times are milliseconds since the epoch, size is
 * the APK size in bytes, and domain stays null unless the device has Knox domains.
 */
public class ApplicationInfo {

    private String label;
    private String identifier;
    private String version;
    private long size;
    private long installedTime;
    private String source;
    private long lastAccessedTime;
    private boolean managed;
    private byte[] appCertificate;
    private KnoxAppDomain domain;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLastAccessedTime(long lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public void setAppCertificate(byte[] appCertificate) {
        this.appCertificate = appCertificate;
    }

    public void setDomain(KnoxAppDomain domain) {
        this.domain = domain;
    }
}
