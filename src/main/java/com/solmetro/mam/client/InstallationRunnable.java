/*
 * Runs on the request's handler and reports the stored installation result code to its
 * InstallationCallback.
 */
package com.solmetro.mam.client;

class InstallationRunnable implements Runnable {
    final MamClient client;
    final PendingRequest request;
    final int code;

    InstallationRunnable(
            final MamClient client,
            final PendingRequest request,
            final int code) {
        this.client = client;
        this.request = request;
        this.code = code;
    }

    public void run() {
        ((MamClient.InstallationCallback) request.getCallback()).onInstalled(code);
    }
}
