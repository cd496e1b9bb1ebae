/*
 * ServiceClientManager calls connect() before every getService() and hands over a listener that
 * was set before the connection.
 */
package com.solmetro.gd.icc.impl;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gt.icc.ICCClientService;

public interface ClientConnection {

	public abstract void setListener(
			GDServiceClientListener gDServiceClientListener);

	public abstract void connect();

	public abstract ICCClientService getService();

}
