package com.solmetro.gd.icc.impl;

import android.os.Bundle;

import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceErrorCode;
import com.solmetro.gd.icc.GDServiceErrorHandler;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.utils.InitChecker;
import com.solmetro.gt.icc.ICCClientService;
import com.solmetro.gt.icc.ICCTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Process-wide singleton. getInstance is synchronized, so simultaneous first calls still create
 * only one instance.
 */
public final class ServiceClientManager {
	private static ServiceClientManager instance;

	public static synchronized ServiceClientManager getInstance() {
		if (instance == null) {
			instance = new ServiceClientManager();
		}
		return instance;
	}

	ClientConnection connection;
	GDServiceClientListener listener;
	 
	private ServiceClientManager()
	{
	}
    /**
     * A listener set before any connection existed is handed over here. This lets setListener and
     * setConnection run in either order.
     */
    public final void setConnection(ClientConnection aConnection)
    {
		connection = aConnection;
        if (listener != null)
        {
			connection.setListener(listener);
        }
    }
    
	/**
	 * Sends a message to a server application.
	 * 
	 * @param appName
	 *            the provider of the service.
	 * @param service
	 *            the name of the service the client is requesting.
	 * @param method
	 *            the method to invoke on the server.
	 * @param version
	 *            the version of the service that this client understands.
	 * @param payLoad
	 *            the payload of the request. Can be
	 *            <code>null</code> if there is no payload.
	 * @param args
	 *            arguments that should be interpreted by the server.
	 * @param options
	 *            options that determine how the server's UI interacts with the
	 *            user.
	 * @return a messageId that can be used to uniquely identify the return
	 *         message.
	 * @throws GDServiceException
	 *             if the parameters are invalid or sending fails.
	 */
	public final String sendTo(String appName,
			String service,
			String method,
			String version,
			Object payLoad,
			String[] args,
			GDICCForegroundOptions options) throws GDServiceException {
		// A missing connection means setConnection has not run yet, and InitChecker reports the
		// library as not initialised.
		if (connection == null) {
			InitChecker.notInitialized();
		}
        // Connects on every send before fetching the service. This happens even if the parameter
        // checks below then reject the call.
        connection.connect();
        ICCClientService serviceObject = connection.getService();
        GDServiceException gdServiceExp=null;
		if (appName == null) {
            gdServiceExp = new GDServiceErrorHandler().GDServiceException(GDServiceErrorCode.GDServicesErrorInvalidParams, null);
            throw gdServiceExp;
		}
		// Null means no payload. Other payloads must be one of these types, the same ones
		// GDServiceError allows for details.
		if(payLoad != null && 
			   	!(payLoad instanceof Boolean) &&
			   	!(payLoad instanceof Double) &&
			    !(payLoad instanceof Integer) &&
			    !(payLoad instanceof Map) &&
			    !(payLoad instanceof ArrayList) &&
			    !(payLoad instanceof String) &&
			    !(payLoad instanceof byte[])) {
            gdServiceExp = new GDServiceErrorHandler().GDServiceException(GDServiceErrorCode.GDServicesErrorInvalidParams, null);
            throw gdServiceExp;
		}
		
		Bundle b = new Bundle();
		// Tags the bundle as a plain object payload. An error reply uses a different tag.
		b.putSerializable("GDServicesBundleTypeKey", "GDBundleTypeObject");
		b.putSerializable("GDBundlePayLoad", (Serializable) payLoad);
		try {
			// options must not be null. Its ordinal is mapped onto ICCTypes.ForegroundOption, so
			// both enums must keep the same order.
			return serviceObject.sendTo(appName, service, method, version, b,
					args, ICCTypes.ForegroundOption.fromOrdinal(options.ordinal()));
		} catch (com.solmetro.gt.icc.ICCException e) {
			// Logs the ICC failure, then rethrows it as a GDServiceException.
			GDLog.log(12, "Exception = " + e.getMessage()
					+ " error = " + e.toString());
			gdServiceExp = new GDServiceErrorHandler().GDServiceException(e);
		        throw gdServiceExp;
		}
	}
	/**
	 * public method to bring the server to the front
	 *
	 * @param serviceMessageId
	 *            the message Id associated with the service message
	 * @throws GDServiceException
	 *      if there is an error.
	 */
    public final void bringToFront(String serviceMessageId)
            throws GDServiceException {
		if (connection == null) {
			InitChecker.notInitialized();
		}
        connection.connect();
        ICCClientService serviceObject = connection.getService();
		try {
            serviceObject.bringToFront(serviceMessageId);
		} catch (com.solmetro.gt.icc.ICCException e) {
            throw new GDServiceErrorHandler().GDServiceException(e);
		}
	}
    /**
     * With a connection present, the listener goes straight to it and the held field is left
     * unchanged.
     */
    public final void setListener(GDServiceClientListener la){
		if (connection != null)
			connection.setListener(la);
		else
			listener = la;
	}
}
