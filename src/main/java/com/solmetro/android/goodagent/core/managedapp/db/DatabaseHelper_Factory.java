/*
 * Dagger factory that builds a new DatabaseHelper from the supplied Context on each get() call and
 * then runs member injection on it. create is the static entry point that wires in both
 * dependencies.
 */
package com.solmetro.android.goodagent.core.managedapp.db;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DatabaseHelper_Factory implements Factory<DatabaseHelper> {
    private final MembersInjector<DatabaseHelper> membersInjector;
    private final Provider<Context> contextProvider;

    public DatabaseHelper_Factory(MembersInjector<DatabaseHelper> membersInjector,
            Provider<Context> contextProvider) {
        // These checks run only when JVM assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public DatabaseHelper get() {
        DatabaseHelper instance = new DatabaseHelper(contextProvider.get());
        // Injection runs after construction, so the helper is returned with its injected members
        // already set.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<DatabaseHelper> create(MembersInjector<DatabaseHelper> membersInjector,
            Provider<Context> contextProvider) {
        return new DatabaseHelper_Factory(membersInjector, contextProvider);
    }
}
