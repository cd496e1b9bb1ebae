/*
 * Supplies a GooglePlayInstaller that AppModule builds from a Context and an ActionStatusUploader.
 * The constructor keeps the module and two providers. Each get() asks both providers for a current
 * value, passes them to the module method and rejects a null result. Nothing is cached here, so
 * any reuse depends on the providers and the module.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstaller;

public final class AppModule_ProvideGooglePlayInstallerFactory
        implements Factory<GooglePlayInstaller> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<ActionStatusUploader> statusUploaderProvider;

    public AppModule_ProvideGooglePlayInstallerFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<ActionStatusUploader> statusUploaderProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert statusUploaderProvider != null;
        this.statusUploaderProvider = statusUploaderProvider;
    }

    @Override
    public GooglePlayInstaller get() {
        // Java evaluates the arguments left to right, so the Context provider is queried before
        // the status uploader provider. An exception from either one stops the call before the
        // module is reached.
        GooglePlayInstaller instance =
                module.provideGooglePlayInstaller(
                        contextProvider.get(), statusUploaderProvider.get());
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<GooglePlayInstaller> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<ActionStatusUploader> statusUploaderProvider) {
        return new AppModule_ProvideGooglePlayInstallerFactory(
                module, contextProvider, statusUploaderProvider);
    }
}
