/*
 * Process-wide singleton holding at most one package-change listener, which PackageChangeReceiver
 * reads on each package broadcast; the accessors synchronize on the instance so a reader sees the
 * latest registration.
 */
package com.solmetro.android.gdagent;

import com.solmetro.android.goodagent.ui.fragment.IPackageChangeListener;

public class PackageChangeListenerProvider implements IPackageChangeListenerProvider {
	private static final PackageChangeListenerProvider INSTANCE = new PackageChangeListenerProvider();

	private IPackageChangeListener mPackageChangeListener;

	private PackageChangeListenerProvider() {
	}

	public static PackageChangeListenerProvider getInstance() {
		return INSTANCE;
	}

	@Override
	public synchronized IPackageChangeListener getPackageChangeListener() {
		return mPackageChangeListener;
	}
	@Override
	public synchronized void registerPackageChangeListener(IPackageChangeListener packageChangeListener) {
		// Replaces any earlier listener, so only the last registrant is notified.
		mPackageChangeListener = packageChangeListener;
	}
	@Override
	public synchronized void unregisterPackageChangeListener() {
		mPackageChangeListener = null;
	}
}
