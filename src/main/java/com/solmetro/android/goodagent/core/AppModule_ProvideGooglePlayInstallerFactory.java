package com.solmetro.android.goodagent.core;

import app.lazy.a_2;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstaller;

/**
 * Each get() resolves the Context first and then the ActionStatusUploader, because Java evaluates
 * arguments left to right. If either lookup throws, the module is never called.
 */
public final class AppModule_ProvideGooglePlayInstallerFactory
        implements a_2<GooglePlayInstaller> {
    private final AppModule module;

    private final b.a.a_2<Context> contextProvider;

    private final b.a.a_2<ActionStatusUploader> statusUploaderProvider;

    public AppModule_ProvideGooglePlayInstallerFactory(
            AppModule module,
            b.a.a_2<Context> contextProvider,
            b.a.a_2<ActionStatusUploader> statusUploaderProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null argument is stored
        // silently and fails later, inside get().
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert statusUploaderProvider != null;
        this.statusUploaderProvider = statusUploaderProvider;
    }

    @Override
    public GooglePlayInstaller get() {
        GooglePlayInstaller instance =
                module.provideGooglePlayInstaller(
                        contextProvider.get(), statusUploaderProvider.get());
        // The module's result is checked on every call, not once.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static a_2<GooglePlayInstaller> create(
            AppModule module,
            b.a.a_2<Context> contextProvider,
            b.a.a_2<ActionStatusUploader> statusUploaderProvider) {
        return new AppModule_ProvideGooglePlayInstallerFactory(
                module, contextProvider, statusUploaderProvider);
    }
}
