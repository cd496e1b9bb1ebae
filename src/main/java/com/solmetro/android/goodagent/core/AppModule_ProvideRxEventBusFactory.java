/*
 * Supplies the RxEventBus from AppModule's no-argument provider method. The method is called on
 * each get(), and a null return throws a NullPointerException.
 */
package com.solmetro.android.goodagent.core;

import dagger.internal.Factory;

import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;

public final class AppModule_ProvideRxEventBusFactory implements Factory<RxEventBus> {
    private final AppModule module;

    public AppModule_ProvideRxEventBusFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public RxEventBus get() {
        // This factory keeps no reference to what it returns, so sharing one bus among callers
        // must come from the module or the binding's scope.
        RxEventBus instance = module.provideRxEventBus();
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    public static Factory<RxEventBus> create(AppModule module) {
        return new AppModule_ProvideRxEventBusFactory(module);
    }
}
