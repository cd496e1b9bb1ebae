/*
 * Describes a profile as a mutable bean: the settings are public fields that callers edit
 * directly, while policy, uuid, created date and device count are private and reached through
 * getters and setters. The no-argument constructor and the full constructor start from the same
 * defaults, but the full one then overwrites them, falling back to defaults only for the boolean
 * flags. Equality and hashing cover all settings plus policy, uuid and created, but leave out the
 * device count.
 */
package com.solmetro.mdm.model.ios;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class DepProfile
{
    /**
     * Public and mutable; because equals and hashCode read these fields, editing one while the
     * profile sits in a HashSet or serves as a HashMap key leaves it filed under its old hash.
     */
    public String name;
    public String department;
    public String supportPhone;
    public String supportEmail;
    public boolean allowPairing;
    public boolean isSupervised;
    public boolean isMandatory;
    public boolean awaitDeviceConfigured;
    public boolean isMdmRemovable;
    public Set<String> skipSetupItems;
    public String[] supervisingHostCerts;
    public String[] anchorCertificates;


    /**
     * policy, uuid and created have no defaults and stay null until their setters run; they also
     * take part in equals and hashCode.
     */
    private String policy;
    private String uuid;
    private DateTime created;
    private int devices;

    /**
     * Gives every string field the empty string and every collection an empty, non-null container,
     * so a profile built this way can be iterated and printed without null checks.
     */
    public DepProfile()
    {
        name = "";
        department = "";
        supportPhone = "";
        supportEmail = "";
        allowPairing = true;
        isSupervised = true;
        isMandatory = true;
        awaitDeviceConfigured = false;
        isMdmRemovable = false;
        skipSetupItems = new HashSet<>();
        supervisingHostCerts = new String[0];
        anchorCertificates = new String[0];
    }

    public DepProfile(String name, String department, String supportPhone, String supportEmail, Boolean allowPairing,
                      Boolean isSupervised, Boolean isMandatory, Boolean awaitDeviceConfigured, Boolean isMdmRemovable,
                      Set<String> skipSetupItems, String[] supervisingHostCerts, String[] anchorCertificates)
    {
        // These defaults are immediately overwritten below; for the strings, the set and the
        // arrays the argument is stored as is, so a null argument leaves the field null rather
        // than empty.
        this.name = "";
        this.department = "";
        this.supportPhone = "";
        this.supportEmail = "";
        this.allowPairing = true;
        this.isSupervised = true;
        this.isMandatory = true;
        this.awaitDeviceConfigured = false;
        this.isMdmRemovable = false;
        this.skipSetupItems = new HashSet<>();
        this.supervisingHostCerts = new String[0];
        this.anchorCertificates = new String[0];


        this.name = name;
        this.department = department;
        this.supportPhone = supportPhone;
        this.supportEmail = supportEmail;
        // Only the five Boolean flags fall back on null, matching the no-argument constructor:
        // pairing, supervision and mandatory default to true, the other two to false.
        this.allowPairing = allowPairing == null ? true : allowPairing;
        this.isSupervised = isSupervised == null ? true : isSupervised;
        this.isMandatory = isMandatory == null ? true : isMandatory;
        this.awaitDeviceConfigured = awaitDeviceConfigured == null ? false : awaitDeviceConfigured;
        this.isMdmRemovable = isMdmRemovable == null ? false : isMdmRemovable;
        this.skipSetupItems = skipSetupItems;
        this.supervisingHostCerts = supervisingHostCerts;
        this.anchorCertificates = anchorCertificates;
    }

    public DepProfile(String name)
    {
        // Passes null for everything but the name. Traced through the full constructor,
        // DepProfile("x") ends with allowPairing true and isMdmRemovable false, but department,
        // supportEmail, skipSetupItems and both cert arrays null, unlike new DepProfile().
        this(name, null, null, null, null, null, null, null, null, null, null, null);
    }

    public int getDevices()
    {
        return devices;
    }

    public void setDevices(int devices)
    {
        this.devices = devices;
    }

    /**
     * Returns true exactly when a policy string has been set, whatever its contents.
     */
    public boolean isDefault()
    {
        return policy != null;
    }

    public String getPolicy()
    {
        return policy;
    }

    public void setPolicy(String policy)
    {
        this.policy = policy;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public DateTime getCreated()
    {
        return created;
    }

    public void setCreated(DateTime created)
    {
        this.created = created;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("department", department)
                .add("supportPhone", supportPhone)
                .add("supportEmail", supportEmail)
                .add("allowPairing", allowPairing)
                .add("isSupervised", isSupervised)
                .add("isMandatory", isMandatory)
                .add("awaitDeviceConfigured", awaitDeviceConfigured)
                .add("isMdmRemovable", isMdmRemovable)
                .add("skipSetupItems", skipSetupItems)
                .add("supervisingHostCerts", supervisingHostCerts)
                .add("anchorCertificates", anchorCertificates)
                .add("policy", policy)
                .add("uuid", uuid)
                .add("created", created)
                .add("devices", devices)
                .toString();
    }

    /**
     * devices is left out, so changing the device count does not change equality. The cert arrays
     * go through Arrays.equals, which compares contents, so two profiles holding equal but
     * separate arrays compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DepProfile that = (DepProfile) o;
        return Objects.equal(this.allowPairing, that.allowPairing) &&
                Objects.equal(this.isSupervised, that.isSupervised) &&
                Objects.equal(this.isMandatory, that.isMandatory) &&
                Objects.equal(this.awaitDeviceConfigured, that.awaitDeviceConfigured) &&
                Objects.equal(this.isMdmRemovable, that.isMdmRemovable) &&
                Objects.equal(this.name, that.name) &&
                Objects.equal(this.department, that.department) &&
                Objects.equal(this.supportPhone, that.supportPhone) &&
                Objects.equal(this.supportEmail, that.supportEmail) &&
                Objects.equal(this.skipSetupItems, that.skipSetupItems) &&
                Arrays.equals(this.supervisingHostCerts, that.supervisingHostCerts) &&
                Arrays.equals(this.anchorCertificates, that.anchorCertificates) &&
                Objects.equal(this.policy, that.policy) &&
                Objects.equal(this.uuid, that.uuid) &&
                Objects.equal(this.created, that.created);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with the arrays reduced by Arrays.hashCode so
        // content-equal arrays give equal hashes, keeping hashCode consistent with equals.
        return Objects.hashCode(name, department, supportPhone, supportEmail, allowPairing, isSupervised,
                isMandatory, awaitDeviceConfigured, isMdmRemovable, skipSetupItems, Arrays.hashCode(supervisingHostCerts),
                Arrays.hashCode(anchorCertificates), policy, uuid, created);
    }
}
