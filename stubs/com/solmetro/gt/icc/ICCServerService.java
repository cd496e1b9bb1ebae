// Stand-in for the GD secure-container runtime's com.solmetro.gt.icc.ICCServerService (GT ICC runtime
// not served by any registry). Replies go back to the requesting application, which is always this
// application in the stand-in container.
package com.solmetro.gt.icc;

import android.content.Context;
import android.os.Bundle;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceListener;

/**
 * Server side of the ICC runtime.
 */
public class ICCServerService {

    private final ICCRouter router;

    public ICCServerService(Context context) {
        router = ICCRouter.get(context);
    }

    public void setListener(GDServiceListener listener) {
        router.serviceListener = listener;
    }

    /**
     * Replies to a request. An error reply has "GDServicesBundleTypeKey" = "GDBundleTypeError" and
     * reaches the client as a GDServiceError.
     *
     * @throws ICCException SERVICES_INVALID_PARAMS for an unknown or already answered request.
     */
    public void replyTo(final String requestId, Bundle bundle, ICCTypes.ForegroundOption option,
            final String[] attachments, String errMsg) throws ICCException {
        final String toApp = router.takeRequest(requestId);
        final Object payload;
        if (bundle != null && "GDBundleTypeError".equals(bundle.getSerializable("GDServicesBundleTypeKey"))) {
            Integer code = (Integer) bundle.getSerializable("GDBundleErrorCode");
            payload = new GDServiceError(code == null ? 0 : code,
                    (String) bundle.getSerializable("GDServicesErrorMessageKey"),
                    bundle.getSerializable("GDBundlePayLoad"));
        } else {
            payload = bundle == null ? null : bundle.getSerializable("GDBundlePayLoad");
        }
        final String from = router.ownPackage();
        router.post(new Runnable() {
            @Override
            public void run() {
                GDServiceClientListener client = router.clientListener;
                if (client != null) {
                    ICCRouter.announceAttachments(from, attachments, requestId, client, null);
                    client.onReceiveMessage(from, payload, attachments, requestId);
                }
                GDServiceListener service = router.serviceListener;
                if (service != null) {
                    service.onMessageSent(toApp, requestId, attachments);
                }
            }
        });
    }

    /**
     * Brings the client of a request to the front. The client is this application, which is
     * already in front.
     */
    public void bringToFront(String requestId) throws ICCException {
        router.checkRequest(requestId);
    }
}
