package com.solmetro.android.goodagent.core;

import app.lazy.a_2;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.HttpDownloader;

/**
 * Calls the module on each get(), with a Context looked up fresh every time. This factory keeps no
 * instance of its own.
 */
public final class AppModule_ProvideHttpDownloaderFactory implements a_2<HttpDownloader> {
    private final AppModule module;

    private final b.a.a_2<Context> contextProvider;

    public AppModule_ProvideHttpDownloaderFactory(
            AppModule module, b.a.a_2<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public HttpDownloader get() {
        HttpDownloader instance = module.provideHttpDownloader(contextProvider.get());
        // Turns a null result into an immediate NullPointerException, so the failure points at the
        // module method.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static a_2<HttpDownloader> create(
            AppModule module, b.a.a_2<Context> contextProvider) {
        return new AppModule_ProvideHttpDownloaderFactory(module, contextProvider);
    }
}
