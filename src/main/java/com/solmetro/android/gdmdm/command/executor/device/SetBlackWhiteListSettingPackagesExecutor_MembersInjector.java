/*
 * Dagger members injector for SetBlackWhiteListSettingPackagesExecutor. It injects the
 * AbstractCommandExecutor members first and then sets mBlackWhiteListCallback from its provider.
 * The provider is asked again each time an instance is injected.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import dagger.MembersInjector;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;

import javax.inject.Provider;

public final class SetBlackWhiteListSettingPackagesExecutor_MembersInjector implements MembersInjector<SetBlackWhiteListSettingPackagesExecutor> {
  private final MembersInjector<AbstractCommandExecutor> supertypeInjector;
  private final Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider;

  public SetBlackWhiteListSettingPackagesExecutor_MembersInjector(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
    // These asserts run only with Java assertions enabled. Without them, null arguments are kept
    // and only fail once injectMembers uses them.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBlackWhiteListCallbackProvider != null;
    this.mBlackWhiteListCallbackProvider = mBlackWhiteListCallbackProvider;
  }

  @Override
  public void injectMembers(SetBlackWhiteListSettingPackagesExecutor instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first, so the base executor is fully injected before the callback
    // field is assigned.
    supertypeInjector.injectMembers(instance);
    instance.mBlackWhiteListCallback = mBlackWhiteListCallbackProvider.get();
  }

  /**
   * Static factory equivalent to calling the constructor with the same two arguments.
   */
  public static MembersInjector<SetBlackWhiteListSettingPackagesExecutor> create(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
      return new SetBlackWhiteListSettingPackagesExecutor_MembersInjector(supertypeInjector, mBlackWhiteListCallbackProvider);
  }
}
