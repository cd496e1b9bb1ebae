/*
 * ServiceManager calls connect() before every getService() and passes on any listener set earlier.
 */
package com.solmetro.gd.icc.impl;

import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.gt.icc.ICCServerService;

public interface ServerConnection {

	public abstract void setListener(GDServiceListener aListener);

	public abstract void connect();

	public abstract ICCServerService getService();

}
