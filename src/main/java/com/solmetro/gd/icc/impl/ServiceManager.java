package com.solmetro.gd.icc.impl;

import android.os.Bundle;

import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceErrorCode;
import com.solmetro.gd.icc.GDServiceErrorHandler;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.gd.utils.InitChecker;
import com.solmetro.gt.icc.ICCServerService;
import com.solmetro.gt.icc.ICCTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Server-side counterpart of ServiceClientManager: a process-wide singleton holding the connection
 * and listener.
 */
public final class ServiceManager {

	private static ServiceManager instance;

	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	ServerConnection connection;
	GDServiceListener listener;

	private ServiceManager() {

	}

	/**
	 * Passes on a listener set before any connection existed, so setup order does not matter.
	 */
	public final void setConnection(ServerConnection conn) {
		connection = conn;
		if (listener != null)
		{
			connection.setListener(listener);
		}
	}

	/**
	 * Sends a reply from the server application to the caller.
	 * 
	 * @param messageId
	 *            The message ID of the request being answered.
	 * @param anObject
	 *            The reply payload to send back to the caller, or a
	 *            {@link GDServiceError}. Can be <code>null</code> if there is no
	 *            payload.
	 * @param options
	 *            The options value that governs how the caller's UI is shown.
	 * @param args
	 *            The args to pass back to the caller.
	 * @param errMsg
	 *            Passed on with the reply.
	 * @throws GDServiceException
	 *            if the parameters are invalid or the reply fails.
	 */
	public final void replyTo(String messageId,
			Object anObject, 
			GDICCForegroundOptions options,
			String[] args,
			String errMsg)
					throws GDServiceException {
	
		// A missing connection means setConnection has not run, and InitChecker reports the
		// library as not initialised.
		if (connection == null)
		{
			InitChecker.notInitialized();
		}
		// Connects on every reply, before the messageId and payload checks run.
		connection.connect();
        ICCServerService serviceObject = connection.getService();
        GDServiceException gdServieExp = null;
		if(messageId == null)
		{
            gdServieExp = new GDServiceErrorHandler().GDServiceException(GDServiceErrorCode.GDServicesErrorInvalidParams, null);
            throw gdServieExp;
		}
		// Same allowed types as on the client side, plus GDServiceError for error replies. Null
		// means no payload.
		if(anObject != null && 
			   	!(anObject instanceof Boolean) &&
			   	!(anObject instanceof Double) &&
			    !(anObject instanceof Integer) &&
			    !(anObject instanceof Map) &&
			    !(anObject instanceof ArrayList) &&
			    !(anObject instanceof String) &&
			    !(anObject instanceof byte[]) &&
			    !(anObject instanceof GDServiceError)) {
            gdServieExp = new GDServiceErrorHandler().GDServiceException(GDServiceErrorCode.GDServicesErrorInvalidParams, null);
            throw gdServieExp;
		}
		
		Bundle b = new Bundle();
		// A null anObject also takes this branch and is stored as a null payload.
		if (!(anObject instanceof GDServiceError))
		{
			b.putSerializable("GDServicesBundleTypeKey", "GDBundleTypeObject");
			b.putSerializable("GDBundlePayLoad", (Serializable) anObject);
		}
		else
		{
	        // The error's fields go under separate keys, and the type key marks the bundle as an
	        // error.
	        GDServiceError err = (GDServiceError) anObject;
			b.putSerializable("GDServicesBundleTypeKey", "GDBundleTypeError");
			// This is 0 for errors built from a standard code only.
			b.putSerializable("GDBundleErrorCode", err.getCustomErrorCode());
			b.putSerializable("GDServicesErrorMessageKey", err.getMessage());
			b.putSerializable("GDBundlePayLoad", (Serializable) err.getDetails());
		}
		try {
			// options must not be null. Its ordinal must line up with ICCTypes.ForegroundOption.
			serviceObject.replyTo(messageId, b, ICCTypes.ForegroundOption.fromOrdinal(options
					.ordinal()), args, errMsg);
		} catch (com.solmetro.gt.icc.ICCException e) {
            gdServieExp = new GDServiceErrorHandler().GDServiceException(e);
            throw gdServieExp;
		}
	}

	/**
	 * public method to bring the server to the front
	 * 
	 * @param messageId
	 *            the Id associated with the service message
	 * 
	 * @throws GDServiceException
	 *             if there is an error.
	 */
	public final void bringToFront(String messageId)
			throws GDServiceException {
		if (connection == null)
		{
			InitChecker.notInitialized();
		}
		connection.connect();
        ICCServerService serviceObject = connection.getService();
		try {
			serviceObject.bringToFront(messageId);
		} catch (com.solmetro.gt.icc.ICCException e) {
            throw new GDServiceErrorHandler().GDServiceException(e);
		}
	}

	
	/**
	 * With a connection present, the listener goes straight to it and the held field is left
	 * unchanged.
	 */
	public final void setListener(GDServiceListener aListener) {
		if (connection != null)
			connection.setListener(aListener);
		else
			listener = aListener;
	}

}
