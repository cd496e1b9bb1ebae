/*
 * Supplies the action secure DAO. Each get() pulls an ActionEncryptDecryptAdapter and then a
 * DatabaseHelper from their providers and passes both to
 * AppsDbModule.provideManagedAppsActionSecureDao. An exception thrown by either provider
 * propagates out of get() before the module method runs.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import com.solmetro.android.goodagent.core.managedapp.db.DatabaseHelper;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionSecureDao;

import javax.inject.Provider;

public final class AppsDbModule_ProvideManagedAppsActionSecureDaoFactory implements Factory<ActionSecureDao> {
  private final AppsDbModule module;
  private final Provider<ActionEncryptDecryptAdapter> adapterProvider;
  private final Provider<DatabaseHelper> helperProvider;

  public AppsDbModule_ProvideManagedAppsActionSecureDaoFactory(AppsDbModule module, Provider<ActionEncryptDecryptAdapter> adapterProvider, Provider<DatabaseHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public ActionSecureDao get() {
    final ActionSecureDao result = module.provideManagedAppsActionSecureDao(adapterProvider.get(), helperProvider.get());
    // Null here means the ActionRaw raw DAO could not be obtained, and the module has already
    // logged the SQLException. It is turned into NullPointerException so that a null DAO is not
    // handed on as a result.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ActionSecureDao> create(AppsDbModule module, Provider<ActionEncryptDecryptAdapter> adapterProvider, Provider<DatabaseHelper> helperProvider) {
    return new AppsDbModule_ProvideManagedAppsActionSecureDaoFactory(module, adapterProvider, helperProvider);
  }
}
