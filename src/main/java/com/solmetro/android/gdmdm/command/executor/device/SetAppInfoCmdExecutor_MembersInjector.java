/*
 * Dagger members injector for SetAppInfoCmdExecutor. Injecting an instance first runs the injector
 * for AbstractCommandExecutor's members. It then fills mBlackWhiteListCallback from its provider,
 * asking the provider on each injection.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import dagger.MembersInjector;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;

import javax.inject.Provider;

public final class SetAppInfoCmdExecutor_MembersInjector implements MembersInjector<SetAppInfoCmdExecutor> {
  private final MembersInjector<AbstractCommandExecutor> supertypeInjector;
  private final Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider;

  public SetAppInfoCmdExecutor_MembersInjector(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
    // These asserts check only when Java assertions are enabled. Otherwise a null argument is
    // stored and fails only when injection uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBlackWhiteListCallbackProvider != null;
    this.mBlackWhiteListCallbackProvider = mBlackWhiteListCallbackProvider;
  }

  @Override
  public void injectMembers(SetAppInfoCmdExecutor instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's field, matching the order of
    // construction.
    supertypeInjector.injectMembers(instance);
    instance.mBlackWhiteListCallback = mBlackWhiteListCallbackProvider.get();
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<SetAppInfoCmdExecutor> create(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
      return new SetAppInfoCmdExecutor_MembersInjector(supertypeInjector, mBlackWhiteListCallbackProvider);
  }
}
