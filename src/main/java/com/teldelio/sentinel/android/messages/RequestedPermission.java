/*
 * Pairs a permission name with a disabled flag; the no-argument constructor leaves an empty name
 * and false.
 */
package com.teldelio.sentinel.android.messages;

public class RequestedPermission {
    public String permission = "";
    public boolean disabled = false;

    public RequestedPermission() {}

    public RequestedPermission (final String permission, final boolean disabled) {
        this.permission = permission;
        this.disabled = disabled;
    }
}
