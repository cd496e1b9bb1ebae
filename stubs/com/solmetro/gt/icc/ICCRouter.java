// Stand-in internals of the GD secure-container runtime's ICC (GT ICC runtime not served by any
// registry): routes requests and replies between the listeners of this one application.
package com.solmetro.gt.icc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The only GD application this stand-in container knows is the app itself, so a request reaches
 * its own service listener, and its reply reaches its own client listener. Deliveries happen on a
 * later turn of the main looper, as they would when they come from another process.
 */
final class ICCRouter {

    static final String RECEIVING_ACTIVITY_SUFFIX = ".IccReceivingActivity";

    private static ICCRouter instance;

    private final Context context;
    private final String ownPackage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextRequest = new AtomicInteger(1);
    /** requestId -> the application that sent the request. */
    private final Map<String, String> pending = new ConcurrentHashMap<String, String>();

    volatile GDServiceClientListener clientListener;
    volatile GDServiceListener serviceListener;

    private ICCRouter(Context context) {
        this.context = context;
        ownPackage = context.getPackageName();
    }

    /**
     * @return the router of the application the context belongs to; a new application (a new
     *         process) starts with a new router.
     */
    static synchronized ICCRouter get(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new ICCRouter(appContext);
        }
        return instance;
    }

    String ownPackage() {
        return ownPackage;
    }

    /**
     * @return true if the address names this application (its package, or its receiving activity).
     */
    boolean isOwnAddress(String address) {
        if (address == null) {
            return false;
        }
        if (address.endsWith(RECEIVING_ACTIVITY_SUFFIX)) {
            address = address.substring(0, address.length() - RECEIVING_ACTIVITY_SUFFIX.length());
        }
        return ownPackage.equals(address);
    }

    String newRequest(String fromApp) {
        String id = ownPackage + "-" + nextRequest.getAndIncrement();
        pending.put(id, fromApp);
        return id;
    }

    String takeRequest(String requestId) throws ICCException {
        String fromApp = requestId == null ? null : pending.remove(requestId);
        if (fromApp == null) {
            throw new ICCException(ICCException.ErrorCode.SERVICES_INVALID_PARAMS, "Unknown request " + requestId);
        }
        return fromApp;
    }

    void checkRequest(String requestId) throws ICCException {
        if (requestId == null || !pending.containsKey(requestId)) {
            throw new ICCException(ICCException.ErrorCode.SERVICES_INVALID_PARAMS, "Unknown request " + requestId);
        }
    }

    void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Reports the attachments of a message to a receiver, as the runtime does before the message.
     */
    static void announceAttachments(String fromApp, String[] attachments, String requestId,
            GDServiceClientListener client, GDServiceListener service) {
        if (attachments == null || attachments.length == 0) {
            return;
        }
        if (client != null) {
            client.onReceivingAttachments(fromApp, attachments.length, requestId);
        } else {
            service.onReceivingAttachments(fromApp, attachments.length, requestId);
        }
        for (String path : attachments) {
            long size = new File(path).length();
            if (client != null) {
                client.onReceivingAttachmentFile(fromApp, path, size, requestId);
            } else {
                service.onReceivingAttachmentFile(fromApp, path, size, requestId);
            }
        }
    }
}
