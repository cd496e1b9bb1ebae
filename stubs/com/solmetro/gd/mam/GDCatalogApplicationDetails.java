// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDCatalogApplicationDetails (SDK not served by any registry).
package com.solmetro.gd.mam;

import java.util.List;

/**
 * The store page of a catalogue entry: description, screenshots and released versions.
 */
public class GDCatalogApplicationDetails {

    /**
     * The versions released for the latest entitlement version.
     */
    public static class ApplicationVersion {

        private final List<GDCatalogApplicationVersionDetails> applicationVersions;

        public ApplicationVersion(List<GDCatalogApplicationVersionDetails> applicationVersions) {
            this.applicationVersions = applicationVersions;
        }

        public List<GDCatalogApplicationVersionDetails> getApplicationVersions() {
            return applicationVersions;
        }
    }

    private final String storeDescription;
    private final List<GDCatalogScreenshotDetails> screenshots;
    private final ApplicationVersion latestApplicationVersion;

    public GDCatalogApplicationDetails(String storeDescription, List<GDCatalogScreenshotDetails> screenshots,
            ApplicationVersion latestApplicationVersion) {
        this.storeDescription = storeDescription;
        this.screenshots = screenshots;
        this.latestApplicationVersion = latestApplicationVersion;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public List<GDCatalogScreenshotDetails> getScreenshots() {
        return screenshots;
    }

    public ApplicationVersion getLatestApplicationVersion() {
        return latestApplicationVersion;
    }
}
