// Stand-in for the GD secure-container runtime's com.solmetro.gt.icc.ICCClientService (GT ICC runtime
// not served by any registry). Requests addressed to this application reach its own service
// listener; any other application is not found, as on a container without it.
package com.solmetro.gt.icc;

import android.content.Context;
import android.os.Bundle;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceListener;

import java.io.Serializable;

/**
 * Client side of the ICC runtime.
 */
public class ICCClientService {

    private final ICCRouter router;

    public ICCClientService(Context context) {
        router = ICCRouter.get(context);
    }

    public void setListener(GDServiceClientListener listener) {
        router.clientListener = listener;
    }

    /**
     * Sends a request. The bundle carries the payload under "GDBundlePayLoad".
     *
     * @return the request id, which the reply carries.
     * @throws ICCException SERVICES_APP_NOT_FOUND for any application but this one,
     *         SERVICES_SERVICE_NOT_FOUND when this application has no service listener.
     */
    public String sendTo(final String application, final String service, final String version,
            final String method, Bundle bundle, final String[] attachments,
            ICCTypes.ForegroundOption option) throws ICCException {
        if (!router.isOwnAddress(application)) {
            throw new ICCException(ICCException.ErrorCode.SERVICES_APP_NOT_FOUND,
                    "Application not found: " + application);
        }
        final GDServiceListener listener = router.serviceListener;
        if (listener == null) {
            throw new ICCException(ICCException.ErrorCode.SERVICES_SERVICE_NOT_FOUND,
                    "Service not found: " + service);
        }
        final Serializable payload = bundle == null ? null : bundle.getSerializable("GDBundlePayLoad");
        final String from = router.ownPackage();
        final String requestId = router.newRequest(from);
        router.post(new Runnable() {
            @Override
            public void run() {
                ICCRouter.announceAttachments(from, attachments, requestId, null, listener);
                listener.onReceiveMessage(from, service, version, method, payload, attachments, requestId);
                GDServiceClientListener client = router.clientListener;
                if (client != null) {
                    client.onMessageSent(application, requestId, attachments);
                }
            }
        });
        return requestId;
    }

    /**
     * Brings the server of a request to the front. The server is this application, which is
     * already in front.
     */
    public void bringToFront(String requestId) throws ICCException {
        router.checkRequest(requestId);
    }
}
