package com.solmetro.android.goodagent.core;

import app.lazy.a_2;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.KnoxUninstaller;

/**
 * Calls provideKnoxUninstaller with a newly resolved Context on every get(). The factory itself
 * holds no uninstaller.
 */
public final class AppModule_ProvideKnoxUninstallerFactory
        implements a_2<KnoxUninstaller> {
    private final AppModule module;

    private final b.a.a_2<Context> contextProvider;

    public AppModule_ProvideKnoxUninstallerFactory(
            AppModule module,
            b.a.a_2<Context> contextProvider) {
        // These are assert-only checks. With assertions off, null arguments are accepted here.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public KnoxUninstaller get() {
        KnoxUninstaller instance =
                module.provideKnoxUninstaller(contextProvider.get());
        // Rejects a null result from the module on every call.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static a_2<KnoxUninstaller> create(
            AppModule module,
            b.a.a_2<Context> contextProvider) {
        return new AppModule_ProvideKnoxUninstallerFactory(module, contextProvider);
    }
}
