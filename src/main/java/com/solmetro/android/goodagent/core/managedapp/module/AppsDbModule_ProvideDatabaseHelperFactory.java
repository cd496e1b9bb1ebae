/*
 * Supplies a DatabaseHelper on demand by calling AppsDbModule.provideDatabaseHelper with the
 * Context from its provider. That method constructs a new helper, so each get() returns a new
 * instance.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.db.DatabaseHelper;

import javax.inject.Provider;

public final class AppsDbModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final AppsDbModule module;
  private final Provider<Context> contextProvider;

  public AppsDbModule_ProvideDatabaseHelperFactory(AppsDbModule module, Provider<Context> contextProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    final DatabaseHelper result = module.provideDatabaseHelper(contextProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<DatabaseHelper> create(AppsDbModule module, Provider<Context> contextProvider) {
    return new AppsDbModule_ProvideDatabaseHelperFactory(module, contextProvider);
  }
}
