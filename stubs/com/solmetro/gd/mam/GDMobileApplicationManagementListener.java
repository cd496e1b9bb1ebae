// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDMobileApplicationManagementListener (SDK not served by any registry).
package com.solmetro.gd.mam;

import com.solmetro.gd.GDResult;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Receives the answers to GDMobileApplicationManagement requests, each with the request id the
 * request call returned.
 */
public interface GDMobileApplicationManagementListener {

    void onInstallableApplicationsResponse(int requestId, GDResult result, List applications);

    void onApplicationDetailsResponse(int requestId, GDResult result, GDCatalogApplicationDetails details);

    void onApplicationInstallerDetailsResponse(int requestId, GDResult result,
            GDCatalogApplicationInstallerDetails details);

    void onApplicationDispatchedForInstallation(int requestId, GDResult result);

    void onReceivedApplicationResource(int requestId, GDResult result, ByteBuffer resource);
}
