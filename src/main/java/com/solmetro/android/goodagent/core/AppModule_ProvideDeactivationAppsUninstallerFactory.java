/*
 * Supplies a DeactivationAppsUninstaller. get() pulls an IManagedAppActionFactory and an IStorage
 * from their providers and passes them to AppModule.provideDeactivationAppsUninstaller. The
 * action-factory provider is asked first, so anything it builds, such as storage-backed objects of
 * its own, is created before this factory's storage provider is asked. No instance is cached, so
 * each get() produces a separate uninstaller.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.DeactivationAppsUninstaller;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;

public final class AppModule_ProvideDeactivationAppsUninstallerFactory implements Factory<DeactivationAppsUninstaller> {
  private final AppModule module;
  private final Provider<IManagedAppActionFactory> managedAppActionFactoryProvider;
  private final Provider<IStorage> storageProvider;

  public AppModule_ProvideDeactivationAppsUninstallerFactory(AppModule module, Provider<IManagedAppActionFactory> managedAppActionFactoryProvider, Provider<IStorage> storageProvider) {
    assert module != null;
    this.module = module;
    assert managedAppActionFactoryProvider != null;
    this.managedAppActionFactoryProvider = managedAppActionFactoryProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public DeactivationAppsUninstaller get() {
    // Argument order matches the module's parameters, action factory first and storage second. If
    // either provider throws, the uninstaller is not built.
    DeactivationAppsUninstaller result = module.provideDeactivationAppsUninstaller(managedAppActionFactoryProvider.get(), storageProvider.get());
    // The module method is not marked nullable, so a null result becomes a NullPointerException
    // instead of reaching the caller.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<DeactivationAppsUninstaller> create(AppModule module, Provider<IManagedAppActionFactory> managedAppActionFactoryProvider, Provider<IStorage> storageProvider) {
    return new AppModule_ProvideDeactivationAppsUninstallerFactory(module, managedAppActionFactoryProvider, storageProvider);
  }
}
