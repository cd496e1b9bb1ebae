/*
 * Builds the agent's app-management objects, one object per provide method, from dependencies that
 * arrive as parameters. The matching AppModule_Provide…Factory classes call these methods and
 * supply their arguments. The only state is the Context captured at construction: provideContext
 * hands it out, while the other methods use the Context passed to them. Most methods construct a
 * new object on every call and keep nothing. provideContext returns the stored field, and the
 * callback and scanner methods return the handler they are given. The adapter and downloader
 * methods pick an implementation at call time from KnoxDeviceCheck.
 */
package com.solmetro.android.goodagent.core;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.SocketConnectionChecker;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListAdapter;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.SamsungBlackWhiteListAdapter;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.StockBlackWhiteListAdapter;
import com.solmetro.android.goodagent.core.applicationsManager.ApplicationsFiltersManager;
import com.solmetro.android.goodagent.core.managedapp.AppActionExecutor;
import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.ManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.KnoxInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.StockInstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.HttpDownloader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.StockHttpDownloader;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.DeactivationAppsUninstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.KnoxUninstaller;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.StockUninstaller;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.core.utils.PackageUtils;

public class AppModule {

  /**
   * Set once by the constructor and never reassigned, since there is no setter. provideContext is
   * the only method that reads it.
   */
  private Context context;

  public AppModule(Context context) {
    this.context = context;
  }

  public Context provideContext() {
    return context;
  }

  /**
   * Every call builds a fresh PackageUtils; nothing here caches it. The installers and
   * uninstallers below take the IPackageUtils interface, so any implementation can be passed to
   * them in its place.
   */
  public IPackageUtils provideDefaultPackageUtils(Context context) {
    return new PackageUtils(context);
  }

  /**
   * Needs an already built IManagedAppActionFactory, so provideManagedAppActionFactory has to run
   * before this one whenever both are created for the same graph.
   */
  public DeactivationAppsUninstaller provideDeactivationAppsUninstaller(IManagedAppActionFactory managedAppActionFactory,
                                                                        IStorage storage) {
    return new DeactivationAppsUninstaller(managedAppActionFactory, storage);
  }

  /**
   * Receives the same ActionStatusUploader type that provideAppActionExecutor also takes. Whether
   * the two share one uploader depends on the arguments the callers supply, because
   * provideActionStatusUploader makes a new one per call.
   */
  public IManagedAppActionFactory provideManagedAppActionFactory(Context context,
                                                                 IStorage iStorage,
                                                                 IPackageUtils packageUtils,
                                                                 ActionStatusUploader actionStatusUploader) {
    return new ManagedAppActionFactory(context, iStorage, packageUtils, actionStatusUploader);
  }

  /**
   * Forwards all eight collaborators to AppActionExecutor in the order its constructor lists them.
   * Every parameter type differs, so a swapped argument fails to compile instead of miswiring.
   */
  public AppActionExecutor provideAppActionExecutor(Context context,
                                                    IStorage storage,
                                                    RxEventBus rxEventBus,
                                                    IManagedAppActionFactory managedAppActionFactory,
                                                    ActionStatusUploader actionStatusUploader,
                                                    ErrorHandler errorHandler,
                                                    GooglePlayInstallationObserver googlePlayInstallationObserver,
                                                    BlackWhiteListCallback blackWhiteListCallback) {
    return new AppActionExecutor(
        context, storage, rxEventBus, managedAppActionFactory, actionStatusUploader,
        errorHandler, googlePlayInstallationObserver, blackWhiteListCallback
    );
  }

  /**
   * Package-private like the provide methods below it, so only code in this package, such as the
   * factory classes, can call it. Each call returns a separate RxEventBus, so ErrorHandler and
   * AppActionExecutor share a bus only if they are handed the same instance.
   */
  RxEventBus provideRxEventBus() {
    return new RxEventBus();
  }

  ApplicationsFiltersManager provideApplicationsFiltersManager(Context context) {
    return new ApplicationsFiltersManager(context);
  }

  StockUninstaller provideStockUninstaller(Context context, IPackageUtils packageUtils) {
    return new StockUninstaller(context, packageUtils);
  }

  KnoxUninstaller provideKnoxUninstaller(Context context) {
    return new KnoxUninstaller(context);
  }

  KnoxInstaller provideKnoxInstaller(Context context, IPackageUtils packageUtils) {
    return new KnoxInstaller(context, packageUtils);
  }

  StockInstaller provideStockInstaller(Context context, IPackageUtils packageUtils) {
    return new StockInstaller(context, packageUtils);
  }

  GooglePlayInstaller provideGooglePlayInstaller(Context context, ActionStatusUploader actionStatusUploader) {
    return new GooglePlayInstaller(context);
  }

  ActionStatusUploader provideActionStatusUploader(Context context) {
    return new ActionStatusUploader(context);
  }

  ErrorHandler provideErrorHandler(RxEventBus rxEventBus,
                                   Context context,
                                   SocketConnectionChecker socketConnectionChecker) {
    return new ErrorHandler(rxEventBus, context, socketConnectionChecker);
  }

  SocketConnectionChecker provideConnectionChecker() {
    return new SocketConnectionChecker();
  }

  GooglePlayInstallationObserver provideGooglePlayInstallationObserver() {
    return new GooglePlayInstallationObserver();
  }

  /**
   * Returns the handler argument itself, so BlackWhiteListHandler must implement
   * BlackWhiteListCallback. The callback and the scanner below are the same object only when both
   * receive the same handler instance.
   */
  BlackWhiteListCallback provideBlackWhiteListCallback(BlackWhiteListHandler handler) {
    return handler;
  }

  BlackWhiteListScanner provideBlackWhiteListScanner(BlackWhiteListHandler handler) {
    return handler;
  }

  /**
   * The handler wraps whichever adapter it is given, so the Samsung-or-stock choice is made in
   * provideBlackWhiteListAdapter, not here.
   */
  BlackWhiteListHandler provideBlackWhiteListHandler(Context context, BlackWhiteListAdapter adapter) {
    return new BlackWhiteListHandler(context, adapter);
  }

  /**
   * The check runs on every call. If isKnoxDevice returns true the Samsung adapter is built; any
   * other result gives the stock adapter.
   */
  BlackWhiteListAdapter provideBlackWhiteListAdapter(Context context) {
    return KnoxDeviceCheck.isKnoxDevice(context)
        ? new SamsungBlackWhiteListAdapter(context)
        : new StockBlackWhiteListAdapter(context);
  }

  /**
   * On a Knox device this yields the base HttpDownloader, and elsewhere it yields
   * StockHttpDownloader, which must be assignable to HttpDownloader.
   */
  HttpDownloader provideHttpDownloader(Context context) {
    return KnoxDeviceCheck.isKnoxDevice(context)
        ? new HttpDownloader(context)
        : new StockHttpDownloader(context);
  }
}
