/*
 * Exposes a BlackWhiteListHandler as a BlackWhiteListScanner. get() fetches a handler from its
 * provider and returns it through AppModule.provideBlackWhiteListScanner, which returns its
 * argument unchanged. The scanner is the same object as the callback only if both factories
 * receive the same handler instance.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;

public final class AppModule_ProvideBlackWhiteListScannerFactory
    implements Factory<BlackWhiteListScanner> {
  private final AppModule module;

  private final Provider<BlackWhiteListHandler> handlerProvider;

  public AppModule_ProvideBlackWhiteListScannerFactory(
      AppModule module, Provider<BlackWhiteListHandler> handlerProvider) {
    assert module != null;
    this.module = module;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public BlackWhiteListScanner get() {
    BlackWhiteListScanner result = module.provideBlackWhiteListScanner(handlerProvider.get());
    // A null handler from the provider surfaces here as a NullPointerException, since the module
    // returns its argument unchanged.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<BlackWhiteListScanner> create(
      AppModule module, Provider<BlackWhiteListHandler> handlerProvider) {
    return new AppModule_ProvideBlackWhiteListScannerFactory(module, handlerProvider);
  }
}
