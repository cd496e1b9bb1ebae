/*
 * Dagger members injector for PackageChangeReceiver that runs the BroadcastReceiver supertype
 * injector and then fills mBlackWhiteListCallback from its provider.
 * PackageChangeReceiver.onReceive reaches it through the component's inject call, so the field is
 * set before any package handler runs.
 */
package com.solmetro.android.gdagent;

import dagger.MembersInjector;
import javax.inject.Provider;

import android.content.BroadcastReceiver;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;

public final class PackageChangeReceiver_MembersInjector implements MembersInjector<PackageChangeReceiver> {
	private final MembersInjector<BroadcastReceiver> supertypeInjector;
	private final Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider;

	public PackageChangeReceiver_MembersInjector(
			MembersInjector<BroadcastReceiver> supertypeInjector,
			Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert mBlackWhiteListCallbackProvider != null;
		this.mBlackWhiteListCallbackProvider = mBlackWhiteListCallbackProvider;
	}

	@Override
	public void injectMembers(PackageChangeReceiver instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Supertype members are injected first, then the subclass field.
		supertypeInjector.injectMembers(instance);
		// The provider is asked on each injection rather than once when the injector is built.
		instance.mBlackWhiteListCallback = mBlackWhiteListCallbackProvider.get();
	}

	public static MembersInjector<PackageChangeReceiver> create(
			MembersInjector<BroadcastReceiver> supertypeInjector,
			Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
		return new PackageChangeReceiver_MembersInjector(supertypeInjector, mBlackWhiteListCallbackProvider);
	}
}
