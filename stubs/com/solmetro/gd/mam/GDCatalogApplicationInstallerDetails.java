// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDCatalogApplicationInstallerDetails (SDK not served by any registry).
package com.solmetro.gd.mam;

/**
 * How an entry is installed or opened; for a web application, its URL.
 */
public class GDCatalogApplicationInstallerDetails {

    private final String webApplicationUrl;

    public GDCatalogApplicationInstallerDetails(String webApplicationUrl) {
        this.webApplicationUrl = webApplicationUrl;
    }

    public String getWebApplicationUrl() {
        return webApplicationUrl;
    }
}
