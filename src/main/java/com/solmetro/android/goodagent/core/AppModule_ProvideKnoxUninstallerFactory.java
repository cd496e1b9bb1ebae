/*
 * Supplies a KnoxUninstaller that AppModule makes from a Context. The Context is pulled from its
 * provider on each get(), and a null module result becomes a NullPointerException.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.KnoxUninstaller;

public final class AppModule_ProvideKnoxUninstallerFactory
        implements Factory<KnoxUninstaller> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    /**
     * Both arguments are required, but the asserts below check them only when Java assertions are
     * enabled.
     */
    public AppModule_ProvideKnoxUninstallerFactory(
            AppModule module,
            Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public KnoxUninstaller get() {
        // Only a Context is passed here; unlike the Knox installer factory, no IPackageUtils goes
        // into building the uninstaller.
        KnoxUninstaller instance =
                module.provideKnoxUninstaller(contextProvider.get());
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<KnoxUninstaller> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new AppModule_ProvideKnoxUninstallerFactory(module, contextProvider);
    }
}
