// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDCatalogIconDetails (SDK not served by any registry).
package com.solmetro.gd.mam;

/**
 * An icon of a catalogue entry: where to fetch it and the hash that identifies its content.
 */
public class GDCatalogIconDetails {

    private final String url;
    private final String hash;

    public GDCatalogIconDetails(String url, String hash) {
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
