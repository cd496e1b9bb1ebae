/*
 * Member injector that sets SentinelISManagerImpl's scanner field from a provider; injectMembers
 * casts its argument, so any other type throws a ClassCastException.
 */
package com.teldelio.sentinel.android.sentinelis.impl;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SentinelISManagerInjector implements MembersInjector {
    private final Provider<BlackWhiteListScanner> scannerProvider;

    @Override
    public void injectMembers(Object object) {
        create((SentinelISManagerImpl) object);
    }

    public SentinelISManagerInjector(Provider<BlackWhiteListScanner> scannerProvider) {
        // The assert only runs when assertions are enabled, so a null provider otherwise surfaces
        // later at get().
        assert scannerProvider != null;
        this.scannerProvider = scannerProvider;
    }

    public void create(SentinelISManagerImpl instance) {
        if (instance == null) {
            // A null target fails here with an explicit message instead of at the field
            // assignment.
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.blackWhiteListScanner = this.scannerProvider.get();
        }
    }

    public static MembersInjector<SentinelISManagerImpl> create(Provider<BlackWhiteListScanner> scannerProvider) {
        return new SentinelISManagerInjector(scannerProvider);
    }
}
