// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.DialogOptions (SDK not served by any registry).
package com.solmetro.gd.ui;

/**
 * Options of one of the SDK's dialog screens: its title and whether it can be cancelled.
 */
public class DialogOptions {

    private final String title;
    private final boolean cancelable;

    public DialogOptions(String title, boolean cancelable) {
        this.title = title;
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
