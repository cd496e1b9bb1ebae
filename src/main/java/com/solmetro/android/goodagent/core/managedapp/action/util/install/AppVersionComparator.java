package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import java.util.regex.Pattern;

public class AppVersionComparator {

    public final static String VERSION_SECTION_FORMAT = "%4s";
    public final static String VERSION_SECTIONS_SEPARATOR = ".";

    /**
     * LITERAL is required because "." in a regex matches any character, so every character would
     * act as a separator and no sections would be left.
     */
    private static Pattern mLiteralPattern = Pattern.compile(
            VERSION_SECTIONS_SEPARATOR, Pattern.LITERAL);

    /**
     * Exact string match; null is never equal to anything, not even another null.
     */
    public static boolean areEqual(final String v1, final String v2) {
        if ((v1 == null) || (v2 == null)) {
            return false;
        }

        return v1.equals(v2);
    }

    /**
     * False when either side is null or both are equal; otherwise true only when to sorts after
     * from.
     */
    public static boolean isUpgrade(final String from, final String to) {
        if ((from == null) || (to == null)) {
            return false;
        }

        return !areEqual(from, to) && (compare(from, to) < 0);
    }

    /**
     * Compares two version strings.
     * <p/>
     * Use this instead of String.compareTo() for a non-lexicographical
     * comparison that works for version strings. e.g. "1.10".compareTo("1.6").
     *
     * @param v1 A string of alphanumeric characters, separated by ".".
     * @param v2 A string of alphanumeric characters, separated by ".".
     *
     * @return The result is negative if v1 is less than v2.
     * The result is zero if v1 is equal to v2.
     * The result is positive if v1 is greater than v2.
     */
    private static int compare(String v1, String v2) {
        // Both strings must contain "." to be normalised; otherwise the raw strings are compared,
        // e.g. "2" against "1.5".
        if (v1.contains(VERSION_SECTIONS_SEPARATOR) && v2.contains(VERSION_SECTIONS_SEPARATOR)) {
            v1 = normalisedVersion(v1);
            v2 = normalisedVersion(v2);
        }

        return v1.compareTo(v2);
    }

    /**
     * Normalises version strings for comparison.
     * <p/>
     * e.g. "4.8" becomes "   4   8"
     * "4.08" becomes "   4  08"
     * Padding each section to the same width lets the strings be
     * compared section by section.
     *
     * @param version A string of alphanumeric characters separated by ".".
     *
     * @return Normalised version string for comparison.
     */
    private static String normalisedVersion(final String version) {

        String[] split = mLiteralPattern.split(version);

        StringBuilder sb = new StringBuilder();

        for (String s : split) {
            // Each section is left-padded with spaces to 4 characters and never cut, so sections
            // longer than 4 break the alignment. Spaces sort before digits, so "1.10" gives "   1
            // 10", which is above "   1   6" from "1.6".
            sb.append(String.format(VERSION_SECTION_FORMAT, s));
        }

        return sb.toString();
    }
}
