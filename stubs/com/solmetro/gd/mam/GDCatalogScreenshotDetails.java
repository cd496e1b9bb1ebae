// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDCatalogScreenshotDetails (SDK not served by any registry).
package com.solmetro.gd.mam;

/**
 * A screenshot of a catalogue entry: where to fetch it and the hash that identifies its content.
 */
public class GDCatalogScreenshotDetails {

    private final String url;
    private final String hash;

    public GDCatalogScreenshotDetails(String url, String hash) {
        this.url = url;
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }
}
