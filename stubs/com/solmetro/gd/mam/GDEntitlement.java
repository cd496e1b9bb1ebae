// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDEntitlement (SDK not served by any registry).
package com.solmetro.gd.mam;

import com.solmetro.gd.GDVersion;

import java.util.List;

/**
 * An application the user is entitled to, as listed in the catalogue.
 */
public class GDEntitlement {

    private final String entitlementIdentifier;
    private final String name;
    private final GDVersion latestEntitlementVersion;
    private final String applicationType;
    private final boolean webApplication;
    private final List<GDCatalogIconDetails> icons;

    public GDEntitlement(String entitlementIdentifier, String name, GDVersion latestEntitlementVersion,
            String applicationType, boolean webApplication, List<GDCatalogIconDetails> icons) {
        this.entitlementIdentifier = entitlementIdentifier;
        this.name = name;
        this.latestEntitlementVersion = latestEntitlementVersion;
        this.applicationType = applicationType;
        this.webApplication = webApplication;
        this.icons = icons;
    }

    public String getEntitlementIdentifier() {
        return entitlementIdentifier;
    }

    public String getName() {
        return name;
    }

    public GDVersion getLatestEntitlementVersion() {
        return latestEntitlementVersion;
    }

    /**
     * "native" for an enterprise application, "linked" for a public store application.
     */
    public String getApplicationType() {
        return applicationType;
    }

    public boolean isWebApplication() {
        return webApplication;
    }

    public List<GDCatalogIconDetails> getIcons() {
        return icons;
    }
}
