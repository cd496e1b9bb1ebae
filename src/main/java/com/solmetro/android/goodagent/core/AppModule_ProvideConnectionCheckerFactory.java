/*
 * Supplies a SocketConnectionChecker from AppModule.provideConnectionChecker. The module method
 * takes no arguments, so this factory holds only the module, and each get() returns a new checker.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;

import com.solmetro.android.gdagent.SocketConnectionChecker;

public final class AppModule_ProvideConnectionCheckerFactory implements Factory<SocketConnectionChecker> {
  private final AppModule module;

  public AppModule_ProvideConnectionCheckerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SocketConnectionChecker get() {
    SocketConnectionChecker result = module.provideConnectionChecker();
    // Converts a null module result into a NullPointerException.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<SocketConnectionChecker> create(AppModule module) {
    return new AppModule_ProvideConnectionCheckerFactory(module);
  }
}
