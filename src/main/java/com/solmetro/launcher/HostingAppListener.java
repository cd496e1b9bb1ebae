/*
 * Receives the service-client callbacks for a HostingApp and reacts to none of them. All four
 * callback methods have empty bodies, so sent messages, received messages and attachment progress
 * have no effect here. The stored HostingApp is not read by these methods.
 */
package com.solmetro.launcher;

import com.solmetro.gd.icc.GDServiceClientListener;

class HostingAppListener implements GDServiceClientListener {
	final HostingApp hostingApp;
	
	HostingAppListener (HostingApp hostingApp) {
		this.hostingApp = hostingApp;
	}
	
	@Override
	public void onMessageSent(String resultCode, String reason,
			String[] attachments) {
	}

	@Override
	public void onReceiveMessage(String appId, Object message,
			String[] attachments, String requestType) {
	}

	@Override
	public void onReceivingAttachmentFile(String resultCode,
			String reason, long totalSize, String requestType) {
	}

	@Override
	public void onReceivingAttachments(String resultCode,
			int totalFiles, String requestType) {
	}
}
