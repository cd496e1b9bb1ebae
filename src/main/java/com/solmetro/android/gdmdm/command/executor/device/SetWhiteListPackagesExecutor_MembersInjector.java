/*
 * Dagger members injector for SetWhiteListPackagesExecutor. It first runs the
 * AbstractCommandExecutor injector on the instance, then assigns the callback field from its
 * provider; create is a static factory for the same pair of dependencies.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import dagger.MembersInjector;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;

import javax.inject.Provider;

public final class SetWhiteListPackagesExecutor_MembersInjector implements MembersInjector<SetWhiteListPackagesExecutor> {
  private final MembersInjector<AbstractCommandExecutor> supertypeInjector;
  private final Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider;

  public SetWhiteListPackagesExecutor_MembersInjector(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
    // stored without any check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBlackWhiteListCallbackProvider != null;
    this.mBlackWhiteListCallbackProvider = mBlackWhiteListCallbackProvider;
  }

  @Override
  public void injectMembers(SetWhiteListPackagesExecutor instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass field. provider.get() is called on every
    // injectMembers call, so each instance receives whatever the provider hands out at that
    // moment.
    supertypeInjector.injectMembers(instance);
    instance.mBlackWhiteListCallback = mBlackWhiteListCallbackProvider.get();  }

  public static MembersInjector<SetWhiteListPackagesExecutor> create(
      MembersInjector<AbstractCommandExecutor> supertypeInjector,
      Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {  
    return new SetWhiteListPackagesExecutor_MembersInjector(supertypeInjector, mBlackWhiteListCallbackProvider);
  }
}
