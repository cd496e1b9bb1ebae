/*
 * Supplies a KnoxInstaller that AppModule builds from a Context and an IPackageUtils. Both
 * dependencies arrive as providers, so they are resolved only when get() runs, not when the
 * factory is built. Every get() calls the module method again.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.KnoxInstaller;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public final class AppModule_ProvideKnoxInstallerFactory implements Factory<KnoxInstaller> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<IPackageUtils> packageUtilsProvider;

    public AppModule_ProvideKnoxInstallerFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IPackageUtils> packageUtilsProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        // Like the other asserts here, this check is skipped when assertions are disabled, so a
        // null provider would fail later inside get().
        assert packageUtilsProvider != null;
        this.packageUtilsProvider = packageUtilsProvider;
    }

    @Override
    public KnoxInstaller get() {
        KnoxInstaller instance =
                module.provideKnoxInstaller(
                        contextProvider.get(), packageUtilsProvider.get());
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    /**
     * Static entry point that wires the module and providers into a new factory; it adds no checks
     * beyond the constructor's.
     */
    public static Factory<KnoxInstaller> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IPackageUtils> packageUtilsProvider) {
        return new AppModule_ProvideKnoxInstallerFactory(
                module, contextProvider, packageUtilsProvider);
    }
}
