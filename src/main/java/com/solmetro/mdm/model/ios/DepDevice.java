/*
 * Holds one device record as an immutable snapshot: every field is public and final, set once by
 * the single constructor and read directly by callers, with no getters or validation. Two groups
 * of string constants sit beside the depStatus and mdmStatus string fields, though nothing in the
 * class ties those fields to them. toString renders all fields through Guava's MoreObjects helper.
 * With no equals or hashCode override, two instances holding identical values are still unequal,
 * because Object's identity comparison applies.
 */
package com.solmetro.mdm.model.ios;

import com.google.common.base.MoreObjects;

import org.joda.time.DateTime;

public class DepDevice {

    /**
     * Profile-related status strings. No code here reads them, and the constructor accepts any
     * string for depStatus, so matching these values is left to callers.
     */
    public static String NEW = "new";
    public static String PROFILE_ASSIGNED = "assigned";
    public static String PROFILE_PUSHED = "pushed";
    public static String PROFILE_REMOVED = "removed";

    /**
     * Enrollment status strings, kept as a separate group from the profile ones above; as with
     * those, no status field in this class is checked against this list.
     */
    public static String NOT_ENROLLED = "not_enrolled";
    public static String ENROLLED = "enrolled";
    public static String UNENROLLED = "unenrolled";

    /**
     * Every field is final and assigned only in the constructor, so an instance never changes
     * after creation; the DateTime fields, like the strings, may hold null because nothing rejects
     * it.
     */
    public final String serialNumber;
    public final String model;
    public final String description;
    public final String color;
    public final String phoneNumber;
    public final String iosVersion;
    public final String profileName;
    public final String profileId;
    public final String activeProfileName;
    public final String activeProfileId;
    public final boolean isSupervised;
    public final boolean isMdmRemovable;
    public final String name;
    public final String systemId;
    public final String depStatus;
    public final DateTime depStatusChangedAt;
    public final String mdmStatus;
    public final DateTime mdmStatusChangedAt;
    public final String devicePolicyName;
    public final String devicePolicyId;
    public final String activeDevicePolicyName;
    public final String activeDevicePolicyId;
    public final DateTime lastCheckinAt;
    public final String accountName;
    public final boolean blacklistWhitelistViolations;
    public final DateTime blacklistWhitelistViolationDetectedAt;
    public final boolean supportsProfileChange;
    public final boolean supportsPolicyChange;
    public final boolean supportsWipe;
    public final boolean supportsLock;
    public final boolean supportsClearPassword;
    public final boolean supportsUnenroll;

    /**
     * Takes all thirty-two values positionally, in the same order as the field declarations, and
     * copies each straight into its field. Long runs of same-typed parameters, such as the six
     * supports flags or the adjacent name and id String pairs, mean a swapped argument still
     * compiles, so callers must match the order exactly.
     */
    public DepDevice(String serialNumber, String model, String description, String color, String phoneNumber,
                     String iosVersion, String profileName, String profileId, String activeProfileName,
                     String activeProfileId, boolean isSupervised, boolean isMdmRemovable, String name,
                     String systemId, String depStatus, DateTime depStatusChangedAt, String mdmStatus,
                     DateTime mdmStatusChangedAt, String devicePolicyName, String devicePolicyId,
                     String activeDevicePolicyName, String activeDevicePolicyId, DateTime lastCheckinAt,
                     String accountName, boolean blacklistWhitelistViolations,
                     DateTime blacklistWhitelistViolationDetectedAt, boolean supportsProfileChange,
                     boolean supportsPolicyChange, boolean supportsWipe, boolean supportsLock,
                     boolean supportsClearPassword, boolean supportsUnenroll) {
        this.serialNumber = serialNumber;
        this.model = model;
        this.description = description;
        this.color = color;
        this.phoneNumber = phoneNumber;
        this.iosVersion = iosVersion;
        this.profileName = profileName;
        this.profileId = profileId;
        this.activeProfileName = activeProfileName;
        this.activeProfileId = activeProfileId;
        this.isSupervised = isSupervised;
        this.isMdmRemovable = isMdmRemovable;
        this.name = name;
        this.systemId = systemId;
        this.depStatus = depStatus;
        this.depStatusChangedAt = depStatusChangedAt;
        this.mdmStatus = mdmStatus;
        this.mdmStatusChangedAt = mdmStatusChangedAt;
        this.devicePolicyName = devicePolicyName;
        this.devicePolicyId = devicePolicyId;
        this.activeDevicePolicyName = activeDevicePolicyName;
        this.activeDevicePolicyId = activeDevicePolicyId;
        this.lastCheckinAt = lastCheckinAt;
        this.accountName = accountName;
        this.blacklistWhitelistViolations = blacklistWhitelistViolations;
        this.blacklistWhitelistViolationDetectedAt = blacklistWhitelistViolationDetectedAt;
        this.supportsProfileChange = supportsProfileChange;
        this.supportsPolicyChange = supportsPolicyChange;
        this.supportsWipe = supportsWipe;
        this.supportsLock = supportsLock;
        this.supportsClearPassword = supportsClearPassword;
        this.supportsUnenroll = supportsUnenroll;
    }


    @Override
    public String toString() {
        // Lists every field, but not in declaration order: the profile name and id pairs print
        // after mdmStatusChangedAt rather than after iosVersion, so the output does not mirror the
        // constructor's argument order. Null fields print as null.
        return MoreObjects.toStringHelper(this)
                .add("serialNumber", serialNumber)
                .add("model", model)
                .add("description", description)
                .add("color", color)
                .add("phoneNumber", phoneNumber)
                .add("iosVersion", iosVersion)
                .add("isSupervised", isSupervised)
                .add("isMdmRemovable", isMdmRemovable)
                .add("name", name)
                .add("systemId", systemId)
                .add("depStatus", depStatus)
                .add("depStatusChangedAt", depStatusChangedAt)
                .add("mdmStatus", mdmStatus)
                .add("mdmStatusChangedAt", mdmStatusChangedAt)
                .add("profileName", profileName)
                .add("profileId", profileId)
                .add("activeProfileName", activeProfileName)
                .add("activeProfileId", activeProfileId)
                .add("devicePolicyName", devicePolicyName)
                .add("devicePolicyId", devicePolicyId)
                .add("activeDevicePolicyName", activeDevicePolicyName)
                .add("activeDevicePolicyId", activeDevicePolicyId)
                .add("lastCheckinAt", lastCheckinAt)
                .add("accountName", accountName)
                .add("blacklistWhitelistViolations", blacklistWhitelistViolations)
                .add("blacklistWhitelistViolationDetectedAt", blacklistWhitelistViolationDetectedAt)
                .add("supportsProfileChange",supportsProfileChange)
                .add("supportsPolicyChange", supportsPolicyChange)
                .add("supportsWipe", supportsWipe)
                .add("supportsLock", supportsLock)
                .add("supportsClearPassword", supportsClearPassword)
                .add("supportsUnenroll", supportsUnenroll)
                .toString();
    }
}
