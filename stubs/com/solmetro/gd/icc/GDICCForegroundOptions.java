// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDICCForegroundOptions (SDK not served by any registry).
package com.solmetro.gd.icc;

/**
 * Which application should be in front after an ICC call. The order must equal
 * com.solmetro.gt.icc.ICCTypes.ForegroundOption (the managers map by ordinal).
 */
public enum GDICCForegroundOptions {
    PreferPeerInForeground,
    PreferMeInForeground,
    NoForegroundPreference
}
