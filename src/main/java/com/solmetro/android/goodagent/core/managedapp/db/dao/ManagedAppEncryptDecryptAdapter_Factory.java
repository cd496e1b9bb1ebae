/*
 * Creates ManagedAppEncryptDecryptAdapter instances for Dagger. Each get() builds the adapter from
 * the Context that the provider returns at that moment, then hands it to the members injector.
 * create() is the static way to obtain the factory from its two dependencies.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

/**
 * Factory for DI based on dagger.
 */
public final class ManagedAppEncryptDecryptAdapter_Factory implements Factory<ManagedAppEncryptDecryptAdapter> {
    private final MembersInjector<ManagedAppEncryptDecryptAdapter> membersInjector;
    private final Provider<Context> contextProvider;

    public ManagedAppEncryptDecryptAdapter_Factory(MembersInjector<ManagedAppEncryptDecryptAdapter> membersInjector, Provider<Context> contextProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public ManagedAppEncryptDecryptAdapter get() {
        ManagedAppEncryptDecryptAdapter instance =
            new ManagedAppEncryptDecryptAdapter(contextProvider.get());
        // Injection runs after the constructor because it needs the finished instance. Nothing is
        // cached, so every get() call returns a separate adapter.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<ManagedAppEncryptDecryptAdapter> create(
            MembersInjector<ManagedAppEncryptDecryptAdapter> membersInjector, Provider<Context> contextProvider) {
        return new ManagedAppEncryptDecryptAdapter_Factory(membersInjector, contextProvider);
    }
}
