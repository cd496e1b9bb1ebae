// Stand-in for the GD secure-container runtime's com.solmetro.gt.icc.ICCTypes (GT ICC runtime not served by any registry).
package com.solmetro.gt.icc;

/**
 * Types of the ICC runtime.
 */
public final class ICCTypes {

    private ICCTypes() {
    }

    /**
     * Same order as com.solmetro.gd.icc.GDICCForegroundOptions.
     */
    public enum ForegroundOption {
        PreferPeerInForeground,
        PreferMeInForeground,
        NoForegroundPreference;

        public static ForegroundOption fromOrdinal(int ordinal) {
            return values()[ordinal];
        }
    }
}
