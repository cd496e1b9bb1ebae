/*
 * Supplies an HttpDownloader that AppModule makes from a Context, fetching the Context from its
 * provider again on each get() call.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.HttpDownloader;

public final class AppModule_ProvideHttpDownloaderFactory implements Factory<HttpDownloader> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideHttpDownloaderFactory(
            AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public HttpDownloader get() {
        HttpDownloader instance = module.provideHttpDownloader(contextProvider.get());
        // A null from the module is treated as a broken contract and reported as a
        // NullPointerException with a fixed message. Null is never handed to the object that asked
        // for the downloader.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<HttpDownloader> create(
            AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideHttpDownloaderFactory(module, contextProvider);
    }
}
