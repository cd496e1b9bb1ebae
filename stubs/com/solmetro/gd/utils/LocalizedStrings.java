// Stand-in for the GD secure-container SDK's com.solmetro.gd.utils.LocalizedStrings (SDK not served by any registry).
package com.solmetro.gd.utils;

/**
 * The SDK's string table, keyed by the English text. The stand-in has only the English table, in
 * which each text is its own key.
 */
public final class LocalizedStrings {

    private LocalizedStrings() {
    }

    public static String get(String key) {
        return key;
    }
}
