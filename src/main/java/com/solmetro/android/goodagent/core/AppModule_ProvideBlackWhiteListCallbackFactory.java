/*
 * Exposes a BlackWhiteListHandler as a BlackWhiteListCallback. get() fetches a handler from its
 * provider and passes it through AppModule.provideBlackWhiteListCallback, which returns that same
 * object. Whether the callback and the scanner share one handler therefore depends entirely on the
 * handler provider handed to each factory.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;

public final class AppModule_ProvideBlackWhiteListCallbackFactory
    implements Factory<BlackWhiteListCallback> {
  private final AppModule module;

  private final Provider<BlackWhiteListHandler> handlerProvider;

  public AppModule_ProvideBlackWhiteListCallbackFactory(
      AppModule module, Provider<BlackWhiteListHandler> handlerProvider) {
    assert module != null;
    this.module = module;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public BlackWhiteListCallback get() {
    // The result is the handler from the provider, so a null handler is what would trigger the
    // exception below.
    BlackWhiteListCallback result = module.provideBlackWhiteListCallback(handlerProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<BlackWhiteListCallback> create(
      AppModule module, Provider<BlackWhiteListHandler> handlerProvider) {
    return new AppModule_ProvideBlackWhiteListCallbackFactory(module, handlerProvider);
  }
}
