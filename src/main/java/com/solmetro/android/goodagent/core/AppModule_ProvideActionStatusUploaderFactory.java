/*
 * Supplies an ActionStatusUploader through Dagger's Factory interface. get() takes a Context from
 * its provider, passes it to AppModule.provideActionStatusUploader and returns the result, caching
 * nothing between calls.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;

public final class AppModule_ProvideActionStatusUploaderFactory implements Factory<ActionStatusUploader> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideActionStatusUploaderFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionStatusUploader get() {
    ActionStatusUploader result = module.provideActionStatusUploader(contextProvider.get());
    // A null from the module becomes a NullPointerException right here, so consumers of this
    // factory never receive null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static Factory<ActionStatusUploader> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideActionStatusUploaderFactory(module, contextProvider);
  }
}
