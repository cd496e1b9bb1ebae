// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDCatalogApplicationVersionDetails (SDK not served by any registry).
package com.solmetro.gd.mam;

import java.util.Date;

/**
 * One released version of a catalogue entry.
 */
public class GDCatalogApplicationVersionDetails {

    private final String applicationVersion;
    private final Date releaseDate;
    private final String releaseNotes;
    private final String nativeApplicationIdentifier;
    private final double size;

    public GDCatalogApplicationVersionDetails(String applicationVersion, Date releaseDate, String releaseNotes,
            String nativeApplicationIdentifier, double size) {
        this.applicationVersion = applicationVersion;
        this.releaseDate = releaseDate;
        this.releaseNotes = releaseNotes;
        this.nativeApplicationIdentifier = nativeApplicationIdentifier;
        this.size = size;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    /**
     * The Android package name of this version.
     */
    public String getNativeApplicationIdentifier() {
        return nativeApplicationIdentifier;
    }

    /**
     * Size in bytes.
     */
    public double getSize() {
        return size;
    }
}
