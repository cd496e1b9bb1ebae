/*
 * Injects dependencies into a SetBlacklistPackagesExecutor: injectMembers first runs the injector
 * for the inherited AbstractCommandExecutor fields, then sets mBlackWhiteListCallback from its
 * provider, and create builds such an injector from those two collaborators.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;

public final class SetBlacklistPackagesExecutor_MembersInjector implements MembersInjector<SetBlacklistPackagesExecutor> {
  private final MembersInjector<AbstractCommandExecutor> supertypeInjector;
  private final Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider;

  public SetBlacklistPackagesExecutor_MembersInjector(
      MembersInjector<AbstractCommandExecutor> supertypeInjector, Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
    // Java assert runs only when assertions are enabled, so otherwise a null collaborator is
    // stored here and fails only later, when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBlackWhiteListCallbackProvider != null;
    this.mBlackWhiteListCallbackProvider = mBlackWhiteListCallbackProvider;
  }

  @Override
  public void injectMembers(SetBlacklistPackagesExecutor instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before this class's own field, so the callback lands on an
    // instance whose inherited fields are already injected.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection; whether separate executors share one callback depends on
    // the provider's scope.
    instance.mBlackWhiteListCallback = mBlackWhiteListCallbackProvider.get();
  }

  public static MembersInjector<SetBlacklistPackagesExecutor> create(
      MembersInjector<AbstractCommandExecutor> supertypeInjector, Provider<BlackWhiteListCallback> mBlackWhiteListCallbackProvider) {
    return new SetBlacklistPackagesExecutor_MembersInjector(supertypeInjector, mBlackWhiteListCallbackProvider);
  }
}
