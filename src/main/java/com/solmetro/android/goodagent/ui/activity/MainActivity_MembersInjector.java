/*
 * Implements Dagger's MembersInjector for MainActivity. It first injects the DrawerActivity
 * members through the supertype injector, then sets mBlackWhiteListScanner from its provider.
 */
package com.solmetro.android.goodagent.ui.activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;

public final class MainActivity_MembersInjector implements
    MembersInjector<MainActivity> {
  private final MembersInjector<DrawerActivity> supertypeInjector;
  private final Provider<BlackWhiteListScanner> mBlackWhiteListScannerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<DrawerActivity> supertypeInjector,
      Provider<BlackWhiteListScanner> mBlackWhiteListScannerProvider) {
    // These asserts are checked only when assertions are enabled on the runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBlackWhiteListScannerProvider != null;
    this.mBlackWhiteListScannerProvider = mBlackWhiteListScannerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null target throws NullPointerException before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mBlackWhiteListScanner = mBlackWhiteListScannerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<DrawerActivity> supertypeInjector,
      Provider<BlackWhiteListScanner> mBlackWhiteListScannerProvider) {  
    // Static factory that creates the injector from the two dependencies.
    return new MainActivity_MembersInjector(supertypeInjector, mBlackWhiteListScannerProvider);
  }
}
