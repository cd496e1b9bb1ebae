/*
 * Supplies the IStorage. Each get() pulls the managed app DAO and then the action DAO from their
 * providers and passes both to AppsDbModule.provideStorage. An exception thrown by either provider
 * propagates out of get() before provideStorage is called, so a failure in the DAO chain stops
 * storage creation.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionSecureDao;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppSecureDao;

import javax.inject.Provider;

public final class AppsDbModule_ProvideStorageFactory implements Factory<IStorage> {
  private final AppsDbModule module;
  private final Provider<ManagedAppSecureDao> managedAppSecureDaoProvider;
  private final Provider<ActionSecureDao> actionSecureDaoProvider;

  public AppsDbModule_ProvideStorageFactory(AppsDbModule module, Provider<ManagedAppSecureDao> managedAppSecureDaoProvider, Provider<ActionSecureDao> actionSecureDaoProvider) {
    assert module != null;
    this.module = module;
    assert managedAppSecureDaoProvider != null;
    this.managedAppSecureDaoProvider = managedAppSecureDaoProvider;
    assert actionSecureDaoProvider != null;
    this.actionSecureDaoProvider = actionSecureDaoProvider;
  }

  @Override
  public IStorage get() {
    final IStorage result = module.provideStorage(managedAppSecureDaoProvider.get(), actionSecureDaoProvider.get());
    // provideStorage always constructs a new Storage, so this check does not fire with the module
    // as written. An exception from the Storage constructor would propagate unwrapped.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<IStorage> create(AppsDbModule module, Provider<ManagedAppSecureDao> managedAppSecureDaoProvider, Provider<ActionSecureDao> actionSecureDaoProvider) {
    return new AppsDbModule_ProvideStorageFactory(module, managedAppSecureDaoProvider, actionSecureDaoProvider);
  }
}
