/*
 * Supplies an ApplicationsFiltersManager through Dagger's Factory interface by passing a freshly
 * fetched Context to AppModule.provideApplicationsFiltersManager on every get(). No result is
 * cached, so repeated calls yield new managers whenever the module builds new ones, which it does
 * here.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.applicationsManager.ApplicationsFiltersManager;

public final class AppModule_ProvideApplicationsFiltersManagerFactory implements Factory<ApplicationsFiltersManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideApplicationsFiltersManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationsFiltersManager get() {
    ApplicationsFiltersManager result = module.provideApplicationsFiltersManager(contextProvider.get());
    // Turns a null module result into a NullPointerException so that callers are not handed null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ApplicationsFiltersManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideApplicationsFiltersManagerFactory(module, contextProvider);
  }
}
