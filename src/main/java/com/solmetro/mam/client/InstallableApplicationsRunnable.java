/*
 * Carries an installable-applications response. run, executed on the pending request's handler,
 * casts the callback to InstallableApplicationsCallback and hands it the stored code and list.
 */
package com.solmetro.mam.client;

import java.util.List;

class InstallableApplicationsRunnable implements Runnable {
    final MamClient client;
    final PendingRequest request;
    final int code;
    final List applications;

    InstallableApplicationsRunnable(
            final MamClient client,
            final PendingRequest request,
            final int code,
            final List applications) {
        this.client = client;
        this.request = request;
        this.code = code;
        this.applications = applications;
    }

    public void run() {
        ((MamClient.InstallableApplicationsCallback) request.getCallback()).onInstallableApplications(code, applications);
    }
}
