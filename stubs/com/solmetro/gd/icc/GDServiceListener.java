// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDServiceListener (SDK not served by any registry).
package com.solmetro.gd.icc;

/**
 * Server side of GD Services: requests addressed to this application.
 */
public interface GDServiceListener {

    void onReceiveMessage(String application, String service, String version, String method,
            Object params, String[] attachments, String requestID);

    /**
     * A reply this application sent has been delivered.
     */
    void onMessageSent(String application, String requestID, String[] attachments);

    void onReceivingAttachments(String application, int numberOfAttachments, String requestID);

    void onReceivingAttachmentFile(String application, String path, long size, String requestID);
}
