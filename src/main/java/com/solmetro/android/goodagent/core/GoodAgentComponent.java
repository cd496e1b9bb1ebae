/*
 * Declares what the agent's dependency graph offers. Provision methods return services for code
 * that does not receive them through a constructor. Inject methods fill the fields of objects
 * built outside the graph, such as the activity, the receiver and the command executors. The
 * implementation caches nearly every service, so repeated provision calls return the same object.
 */
package com.solmetro.android.goodagent.core;

import com.teldelio.sentinel.android.sentinelis.impl.SentinelISManagerImpl;
import com.solmetro.android.gdagent.PackageChangeReceiver;
import com.solmetro.android.gdagent.SocketConnectionChecker;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;
import com.solmetro.android.gdmdm.command.executor.device.SetAppInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlackWhiteListSettingPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlacklistPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetWhiteListPackagesExecutor;
import com.solmetro.android.goodagent.core.applicationsManager.ApplicationsFiltersManager;
import com.solmetro.android.goodagent.core.managedapp.AppActionExecutor;
import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.KnoxInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.StockInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.HttpDownloader;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.DeactivationAppsUninstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.KnoxUninstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.StockUninstaller;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.ui.activity.MainActivity;

/**
 * Obtained through DaggerGoodAgentComponent.builder() once an AppModule is set; without it, build
 * throws IllegalStateException.
 */
public interface GoodAgentComponent {

  ApplicationsFiltersManager provideApplicationsManager();

  /**
   * Returns the same cached uninstaller each time, built from the action factory and the storage.
   */
  DeactivationAppsUninstaller getDeactivationAppsUninstaller();

  /**
   * Storage backed by the managed-app DAO and the action DAO, which share one database helper.
   */
  IStorage provideManagedAppsStorage();

  IManagedAppActionFactory provideManagedAppActionFactory();

  IPackageUtils providePackageUtils();

  StockUninstaller provideStockUninstaller();

  KnoxUninstaller provideKnoxUninstaller();

  KnoxInstaller provideKnoxInstaller();

  StockInstaller provideStockInstaller();

  GooglePlayInstaller provideGooglePlayInstaller();

  RxEventBus provideRxEventBus();

  ActionStatusUploader provideActionStatusUploader();

  GooglePlayInstallationObserver provideGooglePlayInstallationObserver();

  ErrorHandler provideErrorHandler();

  SocketConnectionChecker provideConnectionChecker();

  /**
   * Built on first call together with its storage, event bus, action factory, uploader, error
   * handler, installation observer and list callback. Later calls return that same executor.
   */
  AppActionExecutor provideAppActionExecutor();

  BlackWhiteListCallback provideBlackWhiteListCallback();

  BlackWhiteListScanner provideBlackWhiteListScanner();

  /**
   * In the implementation this is the one provision method whose result is not cached.
   */
  HttpDownloader provideHttpDownloader();

  /**
   * Call each inject method on an object before it uses its injected fields. The receiver and the
   * executors get the shared list callback, while SentinelISManagerImpl and MainActivity get the
   * scanner.
   */
  void inject(SentinelISManagerImpl defaultSentinelISImpl);

  void inject(PackageChangeReceiver packageChangeReceiver);

  void inject(SetBlacklistPackagesExecutor setBlacklistPackagesExecutor);

  void inject(SetBlackWhiteListSettingPackagesExecutor setBlackWhiteListSettingPackagesExecutor);

  void inject(SetWhiteListPackagesExecutor setWhiteListPackagesExecutor);

  void inject(MainActivity mainActivity);

  void inject(SetAppInfoCmdExecutor setAppInfoCmdExecutor);
}
