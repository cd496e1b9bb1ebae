/*
 * Carries an installer-details response to its requester. run casts the pending request's callback
 * to InstallerDetailsCallback and passes on the result code and details, relying on MamClient's
 * earlier type check for the cast to succeed.
 */
package com.solmetro.mam.client;

import com.solmetro.gd.mam.GDCatalogApplicationInstallerDetails;

class InstallerDetailsRunnable implements Runnable{
    final MamClient client;
    final PendingRequest request;
    final int code;
    final GDCatalogApplicationInstallerDetails details;

    InstallerDetailsRunnable(
                            final MamClient client,
                            final PendingRequest request,
                            final int code,
                            final GDCatalogApplicationInstallerDetails details){
        this.client = client;
        this.request = request;
        this.code = code;
        this.details = details;
    }

    public void run() {
        ((MamClient.InstallerDetailsCallback)request.getCallback()).onInstallerDetails(code, details);
    }
}
