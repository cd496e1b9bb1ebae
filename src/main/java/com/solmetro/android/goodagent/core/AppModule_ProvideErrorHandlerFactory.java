/*
 * Supplies an ErrorHandler built from an RxEventBus, a Context and a SocketConnectionChecker, each
 * fetched from its provider on every get() and passed to AppModule.provideErrorHandler. The
 * handler reacts through the same RxEventBus type that AppActionExecutor receives. The two see the
 * same bus only when their bus providers return the same instance, because the module's own
 * provideRxEventBus creates a new bus per call.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.gdagent.SocketConnectionChecker;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;

public final class AppModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {
  private final AppModule module;
  private final Provider<RxEventBus> rxEventBusProvider;
  private final Provider<Context> contextProvider;
  private final Provider<SocketConnectionChecker> socketConnectionCheckerProvider;

  public AppModule_ProvideErrorHandlerFactory(AppModule module, Provider<RxEventBus> rxEventBusProvider, Provider<Context> contextProvider, Provider<SocketConnectionChecker> socketConnectionCheckerProvider) {
    assert module != null;
    this.module = module;
    assert rxEventBusProvider != null;
    this.rxEventBusProvider = rxEventBusProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert socketConnectionCheckerProvider != null;
    this.socketConnectionCheckerProvider = socketConnectionCheckerProvider;
  }

  @Override
  public ErrorHandler get() {
    // Providers are asked in the module's parameter order: event bus, then context, then
    // connection checker. An exception from any of them stops the build before the module runs.
    ErrorHandler result = module.provideErrorHandler(rxEventBusProvider.get(), contextProvider.get(), socketConnectionCheckerProvider.get());
    // A null ErrorHandler is rejected here with a NullPointerException, because the module method
    // is not marked nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static builder taking the same four arguments in the same order as the constructor.
   */
  public static Factory<ErrorHandler> create(AppModule module, Provider<RxEventBus> rxEventBusProvider, Provider<Context> contextProvider, Provider<SocketConnectionChecker> socketConnectionCheckerProvider) {
    return new AppModule_ProvideErrorHandlerFactory(module, rxEventBusProvider, contextProvider, socketConnectionCheckerProvider);
  }
}
