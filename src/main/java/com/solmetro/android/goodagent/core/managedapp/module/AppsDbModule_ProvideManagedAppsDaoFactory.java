/*
 * Supplies the managed app secure DAO. Each get() takes the encrypt/decrypt adapter and then the
 * DatabaseHelper from their providers and hands both to AppsDbModule.provideManagedAppsDao. An
 * exception thrown by either provider propagates out of get() before the module method runs.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import com.solmetro.android.goodagent.core.managedapp.db.DatabaseHelper;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppSecureDao;

import javax.inject.Provider;

public final class AppsDbModule_ProvideManagedAppsDaoFactory implements Factory<ManagedAppSecureDao> {
  private final AppsDbModule module;
  private final Provider<ManagedAppEncryptDecryptAdapter> adapterProvider;
  private final Provider<DatabaseHelper> helperProvider;

  public AppsDbModule_ProvideManagedAppsDaoFactory(AppsDbModule module, Provider<ManagedAppEncryptDecryptAdapter> adapterProvider, Provider<DatabaseHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public ManagedAppSecureDao get() {
    final ManagedAppSecureDao result = module.provideManagedAppsDao(adapterProvider.get(), helperProvider.get());
    // The module returns null after catching a SQLException from getDao for ManagedAppRaw. This
    // check converts that silent null into a NullPointerException, so the failure surfaces when
    // the DAO is requested.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ManagedAppSecureDao> create(AppsDbModule module, Provider<ManagedAppEncryptDecryptAdapter> adapterProvider, Provider<DatabaseHelper> helperProvider) {
    return new AppsDbModule_ProvideManagedAppsDaoFactory(module, adapterProvider, helperProvider);
  }
}
