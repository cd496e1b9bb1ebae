// Stand-in for the GD secure-container SDK's com.solmetro.gd.utils.Strings (SDK not served by any registry).
package com.solmetro.gd.utils;

/**
 * Gives the text for a string constant of the SDK. The stand-in keeps its texts in the clear.
 */
public final class Strings {

    private Strings() {
    }

    public static String of(String text) {
        return text;
    }
}
