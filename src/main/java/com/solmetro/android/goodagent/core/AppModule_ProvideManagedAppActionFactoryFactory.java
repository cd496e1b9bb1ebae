/*
 * Supplies the IManagedAppActionFactory that AppModule builds from four collaborators: a Context,
 * an IStorage, an IPackageUtils and an ActionStatusUploader. This class holds only the module and
 * one provider per collaborator. get() pulls a value from each provider in argument order, hands
 * them to provideManagedAppActionFactory and rejects a null result. No instance is cached here, so
 * whether repeated get() calls share one action factory depends on the module and on how the
 * object graph scopes this binding.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public final class AppModule_ProvideManagedAppActionFactoryFactory
        implements Factory<IManagedAppActionFactory> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<IStorage> storageProvider;

    private final Provider<IPackageUtils> packageUtilsProvider;

    private final Provider<ActionStatusUploader> statusUploaderProvider;

    public AppModule_ProvideManagedAppActionFactoryFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IStorage> storageProvider,
            Provider<IPackageUtils> packageUtilsProvider,
            Provider<ActionStatusUploader> statusUploaderProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert packageUtilsProvider != null;
        this.packageUtilsProvider = packageUtilsProvider;
        assert statusUploaderProvider != null;
        this.statusUploaderProvider = statusUploaderProvider;
    }

    @Override
    public IManagedAppActionFactory get() {
        // Java evaluates the provider calls left to right. If the storage provider throws, for
        // example, the package utils and status uploader providers are never asked.
        IManagedAppActionFactory instance =
                module.provideManagedAppActionFactory(
                        contextProvider.get(),
                        storageProvider.get(),
                        packageUtilsProvider.get(),
                        statusUploaderProvider.get());
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    /**
     * Takes the same five arguments in the same order as the constructor and forwards them
     * unchanged.
     */
    public static Factory<IManagedAppActionFactory> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<IStorage> storageProvider,
            Provider<IPackageUtils> packageUtilsProvider,
            Provider<ActionStatusUploader> statusUploaderProvider) {
        return new AppModule_ProvideManagedAppActionFactoryFactory(
                module,
                contextProvider,
                storageProvider,
                packageUtilsProvider,
                statusUploaderProvider);
    }
}
