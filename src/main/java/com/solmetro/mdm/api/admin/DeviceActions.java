package com.solmetro.mdm.api.admin;

/**
 * Each action carries a lowercase, hyphenated name that differs from the constant name.
 */
public enum DeviceActions {
    /**
     * Lock a device.
     */
    LOCK("lock"),
    /**
     * Wipe a device.
     */
    WIPE("wipe"),
    /**
     * Ring a device.
     */
    RING("ring"),
    /**
     * Unenroll the device.
     */
    UNENROLL("unenroll"),
    /**
     * Clear the password on the device.
     */
    CLEAR_PASSWORD("clear-password"),
    /**
     * Reset the password on the device.
     */
    RESET_PASSWORD("reset-password"),
    /**
     * Force the device to check in.
     */
    FORCECHECKIN("forcecheckin");

    private final String name;

    private DeviceActions(String name) {
        this.name = name;
    }

    /**
     * Matches only that exact name and returns false for null. For example, "clear-password"
     * matches CLEAR_PASSWORD, but "CLEAR_PASSWORD" does not.
     */
    public boolean equalsName(String otherName) {
        return otherName == null ? false : name.equals(otherName);
    }

    /**
     * toString therefore differs from name().
     */
    @Override
    public String toString() {
        return this.name;
    }
}
