/*
 * Supplies a StockUninstaller that AppModule builds from a Context and an IPackageUtils, taking
 * fresh values from both providers on every get(). Unlike the Knox uninstaller factory, this one
 * also passes package utilities to the module.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.StockUninstaller;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public final class AppModule_ProvideStockUninstallerFactory
        implements Factory<StockUninstaller> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<IPackageUtils> packageUtilsProvider;

    public AppModule_ProvideStockUninstallerFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IPackageUtils> packageUtilsProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert packageUtilsProvider != null;
        this.packageUtilsProvider = packageUtilsProvider;
    }

    @Override
    public StockUninstaller get() {
        StockUninstaller instance =
                module.provideStockUninstaller(
                        contextProvider.get(), packageUtilsProvider.get());
        // The message names the provider method's contract: a method not marked nullable must
        // return an object. A null here therefore ends the request with a NullPointerException
        // instead of injecting null.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<StockUninstaller> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IPackageUtils> packageUtilsProvider) {
        // Forwards its arguments unchanged to the constructor.
        return new AppModule_ProvideStockUninstallerFactory(
                module, contextProvider, packageUtilsProvider);
    }
}
