// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDVersion (SDK not served by any registry).
package com.solmetro.gd;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version number such as "1.2.3", compared part by part (missing parts count as 0).
 */
public class GDVersion implements Comparable<GDVersion> {

    private final List<Integer> parts = new ArrayList<Integer>();

    /**
     * @throws IllegalArgumentException if the string is empty or a part is not a non-negative number.
     */
    public GDVersion(String version) {
        if (version == null || version.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty version");
        }
        for (String part : version.trim().split("\\.", -1)) {
            try {
                int value = Integer.parseInt(part);
                if (value < 0) {
                    throw new IllegalArgumentException("Bad version part in " + version);
                }
                parts.add(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad version " + version, e);
            }
        }
    }

    public GDVersion(ArrayList<Integer> numbers) {
        if (numbers == null || numbers.isEmpty()) {
            throw new IllegalArgumentException("Empty version");
        }
        parts.addAll(numbers);
    }

    public int numberOfVersionParts() {
        return parts.size();
    }

    public int versionPartAtPosition(int position) {
        return parts.get(position);
    }

    public boolean isLessThanVersion(GDVersion other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(GDVersion other) {
        int n = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < n; i++) {
            int a = i < parts.size() ? parts.get(i) : 0;
            int b = i < other.parts.size() ? other.parts.get(i) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GDVersion && compareTo((GDVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        int h = 0;
        int last = parts.size();
        while (last > 0 && parts.get(last - 1) == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            h = 31 * h + parts.get(i);
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }
}
