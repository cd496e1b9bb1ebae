/*
 * Supplies the IPackageUtils used by the installers and uninstallers. get() fetches a Context and
 * calls AppModule.provideDefaultPackageUtils, which builds a new PackageUtils per call. Sharing
 * one instance therefore relies on whatever holds the returned Factory.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public final class AppModule_ProvideDefaultPackageUtilsFactory implements Factory<IPackageUtils> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideDefaultPackageUtilsFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IPackageUtils get() {
    IPackageUtils result = module.provideDefaultPackageUtils(contextProvider.get());
    // Throws a NullPointerException rather than returning a null IPackageUtils to the components
    // that depend on it.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<IPackageUtils> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideDefaultPackageUtilsFactory(module, contextProvider);
  }
}
