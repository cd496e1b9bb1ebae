// Stand-in for the GD secure-container runtime's com.solmetro.gt.MDMProvider.MDMStatus (GT MDM bridge not served by any registry).
package com.solmetro.gt.MDMProvider;

/**
 * Detailed enrollment status an MDM agent may give GD applications (onStatusRequestV2).
 */
public class MDMStatus {

    private final String reason;

    public MDMStatus(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
