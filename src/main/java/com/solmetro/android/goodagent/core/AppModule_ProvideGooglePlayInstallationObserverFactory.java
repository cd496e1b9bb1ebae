/*
 * Supplies a GooglePlayInstallationObserver to the Dagger object graph. Each get() call goes to
 * the AppModule's provider method, and a null result is refused.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;

public final class AppModule_ProvideGooglePlayInstallationObserverFactory
        implements Factory<GooglePlayInstallationObserver> {
    private final AppModule module;

    public AppModule_ProvideGooglePlayInstallationObserverFactory(
            AppModule module) {
        // The assert runs only when Java assertions are enabled. Otherwise a null module is stored
        // and fails with a NullPointerException on the first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public GooglePlayInstallationObserver get() {
        GooglePlayInstallationObserver instance =
                module.provideGooglePlayInstallationObserver();
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<GooglePlayInstallationObserver> create(AppModule module) {
        return new AppModule_ProvideGooglePlayInstallationObserverFactory(module);
    }
}
