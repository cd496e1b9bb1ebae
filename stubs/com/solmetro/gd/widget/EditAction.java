// Stand-in for the GD secure-container SDK's com.solmetro.gd.widget.EditAction (SDK not served by any registry).
package com.solmetro.gd.widget;

/**
 * The text edit actions the container's data-leakage policy can allow or forbid.
 */
public enum EditAction {
    CUT,
    COPY,
    PASTE,
    SELECT_ALL
}
