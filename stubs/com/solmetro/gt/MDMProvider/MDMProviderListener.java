// Stand-in for the GD secure-container runtime's com.solmetro.gt.MDMProvider.MDMProviderListener (GT MDM bridge not served by any registry).
package com.solmetro.gt.MDMProvider;

/**
 * Implemented by the MDM agent: answers GD applications' status queries and receives the enrollment
 * credentials GD hands over.
 */
public interface MDMProviderListener {

    /**
     * @return true when a GD application may run.
     */
    boolean onStatusRequest();

    MDMStatus onStatusRequestV2();

    String getEnrollmentFailureReason();

    void onEnrollmentKey(String serverURL, String enrollmentKey, String email);
}
