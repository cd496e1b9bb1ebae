/*
 * Single shared client that turns asynchronous GD mobile application management calls into
 * per-request callbacks. Each static request method starts a library call, gets back an integer
 * request id, and stores that id with the caller's callback in a concurrent map. The library
 * reports results to this object, registered by initialize, which removes the matching entry. It
 * then posts a typed runnable to the handler captured when the request was made, so callbacks run
 * on the requesting thread's looper or the main looper.
 */
package com.solmetro.mam.client;

import android.content.Context;
import android.text.TextUtils;

import com.solmetro.gd.GDResult;
import com.solmetro.gd.mam.GDCatalogApplicationDetails;
import com.solmetro.gd.mam.GDCatalogApplicationInstallerDetails;
import com.solmetro.gd.mam.GDEntitlement;
import com.solmetro.gd.mam.GDMobileApplicationManagement;
import com.solmetro.gd.mam.GDMobileApplicationManagementListener;
import com.solmetro.mam.util.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton MAM client implementation.
 */
public class MamClient implements GDMobileApplicationManagementListener{
    /**
     * Receives the result code and details for requestApplicationDetails, invoked through
     * ApplicationDetailsRunnable on the request's handler.
     */
    public interface ApplicationDetailsCallback {
        public void onApplicationDetails(
                final int result,
                final GDCatalogApplicationDetails details);
    }

    /**
     * Receives the result code and the untyped application list for
     * requestInstallableApplications.
     */
    public interface InstallableApplicationsCallback {
        public void onInstallableApplications(
                final int result,
                final List applications);
    }

    /**
     * Receives the result code once a request from installApplication has been dispatched.
     */
    public interface InstallationCallback {
        public void onInstalled(
            final int result);
    }


    /**
     * Receives the result code and installer details for requestApplicationInstallerDetails.
     */
    public interface InstallerDetailsCallback{
        public void onInstallerDetails(
                final int result,
                final GDCatalogApplicationInstallerDetails details);
    }


    /**
     * Private, so getInstance is the only way to obtain the client.
     */
    private MamClient() { }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and volatile on instance makes the fully built object visible to other threads.
     */
    public static MamClient getInstance() {
        if (instance == null) {
            synchronized(lock) {
                // If instance wasn't created in the time we were waiting for a lock then don't create it again.
                if (instance == null) {
                    instance = new MamClient();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up and removes the entry for requestId, so each id's callback is delivered at most
     * once; an unknown or already answered id yields null.
     */
    private PendingRequest removePendingRequest(int requestId){
        final PendingRequest result = (PendingRequest) pendingRequests.get(requestId);
        pendingRequests.remove(requestId);
        return result;
    }

    /////////////////////
    // public methods  //
    /////////////////////

    /**
     * Request to install application.
     *
     * @param application application entitlement
     * @param activity context used for the installation
     * @param callback object to receive response about request completion
     */
    public static void installApplication(
            final GDEntitlement application,
            final Context activity ,
            final InstallationCallback callback) {

        // The library returns the id at once; the response later arrives in
        // onApplicationDispatchedForInstallation carrying this same id.
        final int requestId = GDMobileApplicationManagement.installApplication(
                application.getEntitlementIdentifier(),
                application.getLatestEntitlementVersion().toString(),
                activity);

        Logger.debug(MamClient.class, "Request application installation (app : " + application.getName()
                + "; request id: " + requestId + ")");

        // A null handler makes PendingRequest bind to the calling thread's looper, so the callback
        // later runs on this thread, or on the main thread if this thread has no looper.
        final PendingRequest pendingRequest = new PendingRequest(requestId, callback, null);
        getInstance().pendingRequests.put(requestId, pendingRequest);
    }

    /**
     * Request application detailed info.
     */
    public static void requestApplicationDetails(
            final GDEntitlement application,
            final ApplicationDetailsCallback callback) {

        // Asks for the latest version's details; the result comes back through
        // onApplicationDetailsResponse, keyed by this id.
        final int requestId = GDMobileApplicationManagement.getApplicationDetails(
                application.getEntitlementIdentifier(),
                application.getLatestEntitlementVersion().toString());

        Logger.debug(MamClient.class, "Request application details (app : " + application.getName()
                + "; request id: " + requestId + ")");

        final PendingRequest pendingRequest = new PendingRequest(requestId, callback, null);
        getInstance().pendingRequests.put(requestId, pendingRequest);
    }

    public static void requestApplicationInstallerDetails(
                                                        final GDEntitlement application,
                                                        final InstallerDetailsCallback callback){
        // The result arrives in onApplicationInstallerDetailsResponse with the returned id.
        final int requestId = GDMobileApplicationManagement.getApplicationInstallerDetails(
                            application.getEntitlementIdentifier(),
                            application.getLatestEntitlementVersion().toString(),
                            5
                    );

        Logger.debug(MamClient.class, "Request application installer details (app : " + application.getName()
                + "; request id: " + requestId + ")");

        final PendingRequest pendingRequest = new PendingRequest(requestId, callback, null);
        getInstance().pendingRequests.put(requestId, pendingRequest);
    }

    /**
     * Request currently installable (for the user) applications.
     */
    public static void requestInstallableApplications(final InstallableApplicationsCallback callback) {
        // Answered through onInstallableApplicationsResponse with this id.
        final int requestId = GDMobileApplicationManagement.getInstallableApplications();
        final PendingRequest pendingRequest = new PendingRequest(requestId, callback, null);

        Logger.debug(MamClient.class, "Request installable applications (request id : " + requestId + ")");

        getInstance().pendingRequests.put(requestId, pendingRequest);
    }

    /**
     * Set up MAM configuration options.
     */
    public static void configure() {
        // Turns pushed application details on and asks for icons in the sizes built by
        // getIconSizes.
        final HashMap<String, String> configOptions = new HashMap<String, String>();
        configOptions.put(
                GDMobileApplicationManagement.GDCatalogPushedApplicationDetails,
                "on");
        configOptions.put(
                GDMobileApplicationManagement.GDCatalogRequestedIcons,
                getIconSizes());

        GDMobileApplicationManagement.configure(configOptions);
    }

    /**
     * Joins the sizes with colons, giving "57x57:180x180:1024x1024".
     */
    private static String getIconSizes() {
        return TextUtils.join(
                ":",
                new String[] {"57x57", "180x180", "1024x1024"});
    }

    /**
     * Client initialization.
     */
    public void initialize(){
        // Registers this instance as the library's listener, which is how the response methods
        // below are reached.
        GDMobileApplicationManagement.setListener(this);

        Logger.debug(MamClient.class, "MAMClient initialized");
    }


    /////////////////////////////////////
    // GDMobileApplicationManagementListener implementation  //
    /////////////////////////////////////

    @Override
    public void onApplicationDetailsResponse(
            final int requestId,
            final GDResult result,
            final GDCatalogApplicationDetails details) {
        // The entry is removed before the type check, so even an entry that fails the check is
        // discarded and cannot be answered twice.
        final PendingRequest pendingRequest = removePendingRequest(requestId);

        Logger.debug(MamClient.class, "Response application details (request id: " + requestId + ", result: "
                + result.getCode() + ")");

        // The response is dropped when the entry is missing (unknown id or a duplicate response)
        // or when the callback has another interface type or is null. This check is what lets
        // ApplicationDetailsRunnable cast without failing.
        if (pendingRequest == null || !(pendingRequest.getCallback() instanceof ApplicationDetailsCallback)){
            return;
        }

        // Posting hands delivery to the requester's looper instead of running it on the thread the
        // library calls from.
        pendingRequest.getHandler().post(
                new ApplicationDetailsRunnable(this, pendingRequest, result.getCode(), details));
    }

    @Override
    public void onApplicationDispatchedForInstallation(
            final int requestId,
            final GDResult result) {
        final PendingRequest pendingRequest = removePendingRequest(requestId);

        Logger.debug(MamClient.class, "Response application installation (request id: " + requestId + ", result: "
                + result.getCode() + ")");

        if (pendingRequest == null || !(pendingRequest.getCallback() instanceof InstallationCallback)){
            return;
        }

        // Only the result code is forwarded; this response carries no payload.
        pendingRequest.getHandler().post(
                new InstallationRunnable(this, pendingRequest, result.getCode()));
    }

    @Override
    public void onApplicationInstallerDetailsResponse(
            final int requestId,
            final GDResult result,
            final GDCatalogApplicationInstallerDetails details) {
        final PendingRequest pendingRequest = removePendingRequest(requestId);

        Logger.debug(MamClient.class, "Response application installer details (request id: " + requestId + ", result: "
                + result.getCode() + ")");

        // Same lookup, type check and posting as the details response, but for
        // InstallerDetailsCallback.
        if (pendingRequest == null || !(pendingRequest.getCallback() instanceof InstallerDetailsCallback)){
            return;
        }

        pendingRequest.getHandler().post(
                new InstallerDetailsRunnable(this, pendingRequest, result.getCode(), details));
    }

    @Override
    public void onInstallableApplicationsResponse(
            final int requestId,
            final GDResult result,
            final List applications) {
        final PendingRequest pendingRequest = removePendingRequest(requestId);

        Logger.debug(MamClient.class, "Response installable applications (request id : " + requestId
                + ", result: " + result.getCode() + ")");

        // Same pattern; the list is passed through without checking its element type.
        if (pendingRequest == null || !(pendingRequest.getCallback() instanceof InstallableApplicationsCallback)){
            return;
        }

        pendingRequest.getHandler().post(
                new InstallableApplicationsRunnable(this, pendingRequest, result.getCode(), applications));
    }

    /**
     * Resource responses are ignored; none of the request methods here ask for resources, so there
     * is no pending entry to look up.
     */
    @Override
    public void onReceivedApplicationResource(
            final int requestId,
            final GDResult result,
            final ByteBuffer resourceData) {
        // NOP
    }


    //////////////////////////////
    // private attributes   //
    //////////////////////////////

    private ConcurrentHashMap pendingRequests = new ConcurrentHashMap();
    /**
     * Assigned once inside getInstance; volatile for the double-checked locking there.
     */
    private static volatile MamClient instance = null;
    /**
     * Monitor used only for creating the singleton; requests and responses take no lock.
     */
    private static final Object lock = new Object();

}
