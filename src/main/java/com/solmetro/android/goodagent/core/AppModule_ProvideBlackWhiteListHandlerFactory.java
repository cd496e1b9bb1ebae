/*
 * Supplies a BlackWhiteListHandler by fetching a Context and an adapter from their providers and
 * passing both to AppModule.provideBlackWhiteListHandler. The callback and scanner factories each
 * take a Provider of this handler type. If this factory backs them without caching, each of their
 * get() calls builds a separate handler, each with an adapter of its own.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListAdapter;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;

public final class AppModule_ProvideBlackWhiteListHandlerFactory
    implements Factory<BlackWhiteListHandler> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BlackWhiteListAdapter> adapterProvider;

  public AppModule_ProvideBlackWhiteListHandlerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<BlackWhiteListAdapter> adapterProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public BlackWhiteListHandler get() {
    // The context provider is asked before the adapter provider. Each is asked once per call, so
    // every get() builds a new handler around the adapter returned at that moment.
    BlackWhiteListHandler result =
        module.provideBlackWhiteListHandler(contextProvider.get(), adapterProvider.get());
    // Guards the non-nullable contract: a null handler raises a NullPointerException instead of
    // reaching the callback or scanner factories.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<BlackWhiteListHandler> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<BlackWhiteListAdapter> adapterProvider) {
    return new AppModule_ProvideBlackWhiteListHandlerFactory(
        module, contextProvider, adapterProvider);
  }
}
