/*
 * Delivers an application-details response to its requester. run casts the pending request's
 * callback to ApplicationDetailsCallback and passes on the stored result code and details;
 * MamClient checks the callback type before posting it.
 */
package com.solmetro.mam.client;

import com.solmetro.gd.mam.GDCatalogApplicationDetails;

class ApplicationDetailsRunnable implements Runnable {
    final MamClient client;
    final PendingRequest request;
    final int code;
    final GDCatalogApplicationDetails details;

    ApplicationDetailsRunnable(
            final MamClient client,
            final PendingRequest request,
            final int code,
            final GDCatalogApplicationDetails details) {
        this.client = client;
        this.request = request;
        this.code = code;
        this.details = details;
    }

    public void run() {
        ((MamClient.ApplicationDetailsCallback)request.getCallback()).onApplicationDetails(this.code, this.details);
    }
}
