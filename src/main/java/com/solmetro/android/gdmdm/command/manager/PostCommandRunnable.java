/*
 * Posts one Command to the server's command endpoint each time run is called, on the calling
 * thread. The Retrofit service is built on the first run from the endpoint that
 * CommandExecutorUtils resolves, then reused by later runs of the same instance. A 200 or 204
 * status is passed to the optional callback. A network-kind RetrofitError makes CommandManager
 * pause execution and schedule a network check. The finally block removes the command from the
 * DMCommandStorageUtils store after any outcome of the request, but an empty endpoint returns
 * before the try, so that command stays stored.
 */
package com.solmetro.android.gdmdm.command.manager;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.mdm.android.api.Command;

import org.apache.commons.lang3.StringUtils;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Sends a Command to the MDM server.
 */
public class PostCommandRunnable implements Runnable {


    private final Command mCommand;
    private final Context mContext;
    /**
     * Null until a run finds a non-empty endpoint; after that, later runs skip the endpoint
     * lookup.
     */
    private IPostCommandApiService mPostCommandApiService;
    /**
     * Null when the two-argument constructor is used, in which case a success is only logged.
     */
    private IPostCommandCallback mPostCommandCallback;

    public PostCommandRunnable(Command command, Context context) {
        this(command, context, null);
    }

    public PostCommandRunnable(Command command, Context context, IPostCommandCallback callback) {
        this.mCommand = command;
        this.mContext = context;
        mPostCommandCallback = callback;
    }

    @Override
    public void run() {
        if (mPostCommandApiService == null) {
            String endpoint = getEndpoint();
            // null or empty endpoint check
            if (StringUtils.isEmpty(endpoint)) {

                Log.error("RETROFIT", "Endpoint is null or empty - cannot connect to the server");
                // This return comes before the try block, so the finally removal does not run and
                // the command remains in the store for a later attempt.
                return;
            }
            buildRemoteService(endpoint);
        }

        try {

            int code = mPostCommandApiService.handlePostCommandRequest(mCommand).getStatus();

            if (code == 204 || code ==200) {
                Log.debug("RETROFIT", "success code = " + code);
                if (mPostCommandCallback != null) {
                    mPostCommandCallback.onPostCommandResponse(code, mCommand);
                }
            } else {
                // Any other returned status is only logged, and the callback is not called.
                Log.debug("error code = " + code);
            }


        } catch (RetrofitError e) {
            // NETWORK kind means the request failed without an HTTP response; every other kind is
            // logged and the command is still dropped by the finally block.
            if (e.getKind() == RetrofitError.Kind.NETWORK) {

                Log.debug("RETROFIT",  "retrofit network error, pausing executing commands");

                CommandManager.getInstance().pauseExecutorScheduleNetworkCheck();
            } else {
                Log.debug("RETROFIT",  "Error sending command to MDM server", e);
            }
        } catch (Exception x) {
            Log.warning("Exception sending command to MDM server", x);
        } finally {
            //delete command from store regardless
            DMCommandStorageUtils.getInstance(mContext).removeCommandFromCommandStore(mCommand);
        }
    }

    private String getEndpoint() {
        return CommandExecutorUtils.getEndpoint(mContext);
    }


    private void buildRemoteService(String endpoint) {
        RestAdapter restAdapter = Utils.buildRestAdapterBase(mContext, endpoint).build();
        // Retrofit generates an implementation of the interface that sends the annotated POST
        // request.
        mPostCommandApiService = restAdapter.create(IPostCommandApiService.class);
    }


    /**
     * Web service for posting commands.
     */
    public interface IPostCommandApiService {

        /**
         * The Command is serialized as the request body under this vendor media type; the raw
         * Response is returned so that run can read its status code.
         */
        @Headers("Content-type: application/vnd.good.mdm.command.v0.1+json")
        @POST("/android/mdm/command")
        Response handlePostCommandRequest(@Body Command commandWrapper);
    }
}
