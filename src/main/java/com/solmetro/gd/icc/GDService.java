package com.solmetro.gd.icc;

import com.solmetro.gd.icc.impl.ServiceManager;

/** Provides the server API for GD Services.
 *
 */

public final class GDService {
	/**
	 * Service name and method used for requests that bring an application to the front.
	 */
	public static final String GDFrontRequestService = "com.solmetro.gd.icc";
	public static final String GDFrontRequestMethod =  "FRONT_REQ";

	/** Sends a reply from a server to the caller of a request.
	 * 
	 * @param messageId Message ID that identifies the request being answered.
	 * @param payLoad the payload to return to the client, or a {@link GDServiceError}.
	 * @param options the GD Services options that will apply only to this invocation.
	 * @param args the arguments to pass back to the caller 
	 * @param errMsg passed on with the reply.
	 * @throws GDServiceException if there is an error
	 */
	public static void replyTo(String messageId,
            Object payLoad, 
            GDICCForegroundOptions options, 
            String[] args, 
            String errMsg) throws GDServiceException{
		
		// Delegates to the process-wide ServiceManager, which validates the payload and messageId.
		ServiceManager.getInstance().replyTo(messageId, payLoad, options, args, errMsg);
	}
	
	/** Brings the server application's UI to the front of the screen.
	 * 
	 * @param messageId the message id of the request.
	 * @throws GDServiceException if there is an error.
	 */
	public static void bringToFront(String messageId) throws GDServiceException {
		ServiceManager.getInstance().bringToFront(messageId);
	}
	
	/**
	 * Sets the listener for the server app.
	 * 
	 * @param listener the listener that deals with incoming messages.
	 */
	public static void setServiceListener(GDServiceListener listener) throws GDServiceException {
		// If no connection exists yet, the listener is held and passed on once one is set.
		ServiceManager.getInstance().setListener(listener);
	}
	
	/**
	 * Only the static methods are used; no instances are created.
	 */
	private GDService()
	{
		//prevent constructor from being called
	}
}
