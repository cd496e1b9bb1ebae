/*
 * Supplies an AppActionExecutor by gathering its eight dependencies from separate providers and
 * handing them to AppModule.provideAppActionExecutor. The module and providers are fixed at
 * construction. Every get() then asks each provider afresh, so the factory itself shares nothing
 * between calls. Whether, for example, the executor and the ErrorHandler see the same RxEventBus
 * depends on the providers passed in.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.goodagent.core.managedapp.AppActionExecutor;
import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;

/**
 * Holds one Provider per parameter of provideAppActionExecutor, plus the module that does the
 * actual construction.
 */
public final class AppModule_ProvideAppActionExecutorFactory implements Factory<AppActionExecutor> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<IStorage> storageProvider;
  private final Provider<RxEventBus> rxEventBusProvider;
  private final Provider<IManagedAppActionFactory> managedAppActionFactoryProvider;
  private final Provider<ActionStatusUploader> actionStatusUploaderProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;
  private final Provider<GooglePlayInstallationObserver> googlePlayInstallationObserverProvider;
  private final Provider<BlackWhiteListCallback> blackWhiteListCallbackProvider;

  public AppModule_ProvideAppActionExecutorFactory(AppModule module, Provider<Context> contextProvider, Provider<IStorage> storageProvider, Provider<RxEventBus> rxEventBusProvider, Provider<IManagedAppActionFactory> managedAppActionFactoryProvider, Provider<ActionStatusUploader> actionStatusUploaderProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<GooglePlayInstallationObserver> googlePlayInstallationObserverProvider, Provider<BlackWhiteListCallback> blackWhiteListCallbackProvider) {
    // These assert statements only run when assertions are enabled. Otherwise a null provider is
    // stored as is, and the failure surfaces as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert rxEventBusProvider != null;
    this.rxEventBusProvider = rxEventBusProvider;
    assert managedAppActionFactoryProvider != null;
    this.managedAppActionFactoryProvider = managedAppActionFactoryProvider;
    assert actionStatusUploaderProvider != null;
    this.actionStatusUploaderProvider = actionStatusUploaderProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert googlePlayInstallationObserverProvider != null;
    this.googlePlayInstallationObserverProvider = googlePlayInstallationObserverProvider;
    assert blackWhiteListCallbackProvider != null;
    this.blackWhiteListCallbackProvider = blackWhiteListCallbackProvider;
  }

  @Override
  public AppActionExecutor get() {
    // Pulls the providers in parameter order (context, storage, bus, action factory, uploader,
    // error handler, observer, callback) before the module runs. If any provider throws, the
    // executor is never built and the exception propagates to the caller.
    AppActionExecutor result = module.provideAppActionExecutor(contextProvider.get(), storageProvider.get(), rxEventBusProvider.get(), managedAppActionFactoryProvider.get(), actionStatusUploaderProvider.get(), errorHandlerProvider.get(), googlePlayInstallationObserverProvider.get(), blackWhiteListCallbackProvider.get());
    // The module method is not marked nullable, so a null result is treated as an error instead of
    // being passed on.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Convenience entry point that builds the factory from the same nine arguments the constructor
   * takes, in the same order.
   */
  public static Factory<AppActionExecutor> create(AppModule module, Provider<Context> contextProvider, Provider<IStorage> storageProvider, Provider<RxEventBus> rxEventBusProvider, Provider<IManagedAppActionFactory> managedAppActionFactoryProvider, Provider<ActionStatusUploader> actionStatusUploaderProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<GooglePlayInstallationObserver> googlePlayInstallationObserverProvider, Provider<BlackWhiteListCallback> blackWhiteListCallbackProvider) {
    return new AppModule_ProvideAppActionExecutorFactory(module, contextProvider, storageProvider, rxEventBusProvider, managedAppActionFactoryProvider, actionStatusUploaderProvider, errorHandlerProvider, googlePlayInstallationObserverProvider, blackWhiteListCallbackProvider);
  }
}
