/*
 * Runnable that, when run, calls onSettingsCommand on the settingsListener of the HostingApp it
 * holds.
 */
package com.solmetro.launcher;

class SettingsCommandRunnable implements Runnable {
	final HostingApp hostingApp;
	
	SettingsCommandRunnable (HostingApp hostingApp) {
		this.hostingApp = hostingApp;
	}
	
	@Override
	public void run() {
		hostingApp.settingsListener.onSettingsCommand();
	}
}
