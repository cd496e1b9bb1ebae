/*
 * Supplies the managed app encrypt/decrypt adapter. Each get() passes the Context from its
 * provider to AppsDbModule.provideManagedAppEncryptDecryptAdapter and returns the result
 * unchanged.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import dagger.internal.Factory;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppEncryptDecryptAdapter;

import javax.inject.Provider;

public final class AppsDbModule_ProvideManagedAppEncryptDecryptAdapterFactory implements Factory<ManagedAppEncryptDecryptAdapter> {
  private final AppsDbModule module;
  private final Provider<Context> contextProvider;

  public AppsDbModule_ProvideManagedAppEncryptDecryptAdapterFactory(AppsDbModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ManagedAppEncryptDecryptAdapter get() {
    final ManagedAppEncryptDecryptAdapter result = module.provideManagedAppEncryptDecryptAdapter(contextProvider.get());
    // Null means the adapter constructor threw inside the module, which only logged the message.
    // Throwing here keeps a null adapter from reaching provideManagedAppsDao, which would
    // otherwise pass it into ManagedAppSecureDao unchecked.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ManagedAppEncryptDecryptAdapter> create(AppsDbModule module, Provider<Context> contextProvider) {
    return new AppsDbModule_ProvideManagedAppEncryptDecryptAdapterFactory(module, contextProvider);
  }
}
