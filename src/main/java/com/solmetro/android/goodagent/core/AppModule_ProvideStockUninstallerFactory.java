package com.solmetro.android.goodagent.core;

import app.lazy.a_2;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.StockUninstaller;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

/**
 * On each get(), the Context is looked up before the IPackageUtils and both are passed to
 * provideStockUninstaller. This factory caches no uninstaller.
 */
public final class AppModule_ProvideStockUninstallerFactory
        implements a_2<StockUninstaller> {
    private final AppModule module;

    private final b.a.a_2<Context> contextProvider;

    private final b.a.a_2<IPackageUtils> packageUtilsProvider;

    public AppModule_ProvideStockUninstallerFactory(
            AppModule module,
            b.a.a_2<Context> contextProvider,
            b.a.a_2<IPackageUtils> packageUtilsProvider) {
        // These asserts are skipped when assertions are disabled. A null argument then passes
        // construction and fails only when get() dereferences it.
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
        // The module must never return null; doing so throws here on every call.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static a_2<StockUninstaller> create(
            AppModule module,
            b.a.a_2<Context> contextProvider,
            b.a.a_2<IPackageUtils> packageUtilsProvider) {
        return new AppModule_ProvideStockUninstallerFactory(
                module, contextProvider, packageUtilsProvider);
    }
}
