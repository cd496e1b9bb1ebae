package com.solmetro.gd.icc;

import com.solmetro.gd.icc.impl.ServiceClientManager;

/** Provides the client API for GD Services.
 *  
 */
public final class GDServiceClient  {

	/** Sends a message to a server application.
	 *
	 * @param appName Name of the app that provides the service.
	 * @param service The name of the service to run.
	 * @param method The method to invoke on the server.
	 * @param version Version of the service.
	 * @param payLoad the payload to pass to the server.
	 * @param args the arguments to pass to the server.
	 * @param options the GD Services options that will apply only to this invocation.
	 * @return the message id of the request.
	 * @throws GDServiceException if there is an error
	 */
	public static String sendTo (String appName, 
			String service, 
			String method, 
			String version, 
			Object payLoad,  
			String[] args,
			GDICCForegroundOptions options) throws GDServiceException{
        
		// Delegates to ServiceClientManager, which rejects a null appName and unsupported payload
		// types.
		return ServiceClientManager.getInstance().sendTo(appName, service, method, version, payLoad, args, options);
	}

	/** Brings the server application's UI to the front of the screen.
	 * 
	 * @param messageId the message id of the request.
	 * @throws GDServiceException if there is an error.
	 */
	public static void bringToFront(String messageId) throws GDServiceException{
		ServiceClientManager.getInstance().bringToFront(messageId);
	}

	/**
	 * Sets the listener for clients.
	 * 
	 * @param listener the listener that deals with incoming messages.
	 */
	public static void setServiceClientListener(GDServiceClientListener listener) throws GDServiceException {
		// If no connection exists yet, the listener is held and passed on once one is set.
		ServiceClientManager.getInstance().setListener(listener);
	}

	/**
	 * Only the static methods are used; no instances are created.
	 */
	private GDServiceClient ()
	{
		//prevent constructor from being called
	}
}
