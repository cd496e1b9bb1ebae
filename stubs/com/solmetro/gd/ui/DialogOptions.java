// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.DialogOptions (SDK not served by any registry).
package com.solmetro.gd.ui;

/**
 * Options of one of the SDK's dialog screens: its title.
 */
public class DialogOptions {

    private final String title;

    public DialogOptions(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
