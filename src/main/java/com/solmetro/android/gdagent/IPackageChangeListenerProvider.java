/*
 * Contract for holding one package change listener: the getter returns a single listener and
 * unregister takes no argument.
 */
package com.solmetro.android.gdagent;

import com.solmetro.android.goodagent.ui.fragment.IPackageChangeListener;

/**
 * Provides interface to register IPackageChangeListener.
 */
public interface IPackageChangeListenerProvider {
    void registerPackageChangeListener(IPackageChangeListener packageChangeListener);

    IPackageChangeListener getPackageChangeListener();

    void unregisterPackageChangeListener();
}
