// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDServiceClientListener (SDK not served by any registry).
package com.solmetro.gd.icc;

/**
 * Client side of GD Services: replies to requests this application sent.
 */
public interface GDServiceClientListener {

    /**
     * A reply arrived. params is the reply payload, or a {@link GDServiceError}.
     */
    void onReceiveMessage(String application, Object params, String[] attachments, String requestID);

    /**
     * A request this application sent has been delivered.
     */
    void onMessageSent(String application, String requestID, String[] attachments);

    void onReceivingAttachments(String application, int numberOfAttachments, String requestID);

    void onReceivingAttachmentFile(String application, String path, long size, String requestID);
}
