package com.solmetro.mdm.api.admin.config.ios;

/**
 * Base of the resource configs a device gets pushed (WiFi, Exchange, ...): each carries the uid the
 * server gave it, and a name whose storage each subclass chooses.
 */
public abstract class EnterpriseResourceConfig {

    protected String uid;

    public abstract String getName();

    public abstract void setName(String name);

    /**
     * Subclasses build on this hash, so it must stay consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    /**
     * A null obj, or one of another class, is unequal; subclasses rely on that before they call
     * obj.getClass().
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EnterpriseResourceConfig other = (EnterpriseResourceConfig) obj;
        if (uid == null) {
            return other.uid == null;
        }
        return uid.equals(other.uid);
    }
}
