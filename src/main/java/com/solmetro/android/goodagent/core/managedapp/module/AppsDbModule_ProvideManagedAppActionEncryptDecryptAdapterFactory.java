/*
 * Supplies the action encrypt/decrypt adapter by calling
 * AppsDbModule.provideManagedAppActionEncryptDecryptAdapter, with the current Context from its
 * provider, on each get().
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionEncryptDecryptAdapter;

import javax.inject.Provider;

public final class AppsDbModule_ProvideManagedAppActionEncryptDecryptAdapterFactory implements Factory<ActionEncryptDecryptAdapter> {
  private final AppsDbModule module;
  private final Provider<Context> contextProvider;

  public AppsDbModule_ProvideManagedAppActionEncryptDecryptAdapterFactory(AppsDbModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionEncryptDecryptAdapter get() {
    final ActionEncryptDecryptAdapter result = module.provideManagedAppActionEncryptDecryptAdapter(contextProvider.get());
    // The module method returns null when the adapter constructor throws. A failed adapter
    // creation therefore shows up here as NullPointerException, and the original exception appears
    // only in the log.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ActionEncryptDecryptAdapter> create(AppsDbModule module, Provider<Context> contextProvider) {
    return new AppsDbModule_ProvideManagedAppActionEncryptDecryptAdapterFactory(module, contextProvider);
  }
}
