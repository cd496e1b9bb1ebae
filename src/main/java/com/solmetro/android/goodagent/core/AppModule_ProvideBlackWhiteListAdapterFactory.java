/*
 * Supplies the black/white-list adapter by asking AppModule.provideBlackWhiteListAdapter on each
 * get(). The Knox check inside that method therefore runs once per call, and the Samsung or stock
 * choice is made afresh each time using the Context from the provider.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListAdapter;

public final class AppModule_ProvideBlackWhiteListAdapterFactory
    implements Factory<BlackWhiteListAdapter> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideBlackWhiteListAdapterFactory(
      AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BlackWhiteListAdapter get() {
    BlackWhiteListAdapter result = module.provideBlackWhiteListAdapter(contextProvider.get());
    // Rejects a null adapter with a NullPointerException, because the module method is not
    // declared nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<BlackWhiteListAdapter> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideBlackWhiteListAdapterFactory(module, contextProvider);
  }
}
