/*
 * Builds the agent's shared object graph. A Builder collects the two modules, and the private
 * constructor runs initialize once to chain module factories into providers. The public methods
 * then hand out instances, or fill the fields of objects created elsewhere. Almost every provider
 * is wrapped in ScopedProvider, which creates its object on the first get and returns that same
 * object afterwards, so all callers of one component share a single storage, event bus, executor
 * and so on. Nothing is created during initialize; the first get of a provider builds it and,
 * through nested gets, everything it depends on.
 */
package com.solmetro.android.goodagent.core;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;

import android.content.Context;

import com.teldelio.sentinel.android.sentinelis.impl.SentinelISManagerImpl;
import com.teldelio.sentinel.android.sentinelis.impl.SentinelISManagerInjector;
import com.solmetro.android.gdagent.PackageChangeReceiver;
import com.solmetro.android.gdagent.PackageChangeReceiver_MembersInjector;
import com.solmetro.android.gdagent.SocketConnectionChecker;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListAdapter;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;
import com.solmetro.android.gdmdm.command.executor.device.SetAppInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetAppInfoCmdExecutor_MembersInjector;
import com.solmetro.android.gdmdm.command.executor.device.SetBlackWhiteListSettingPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlackWhiteListSettingPackagesExecutor_MembersInjector;
import com.solmetro.android.gdmdm.command.executor.device.SetBlacklistPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlacklistPackagesExecutor_MembersInjector;
import com.solmetro.android.gdmdm.command.executor.device.SetWhiteListPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetWhiteListPackagesExecutor_MembersInjector;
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
import com.solmetro.android.goodagent.core.managedapp.db.DatabaseHelper;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionSecureDao;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppSecureDao;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideDatabaseHelperFactory;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideManagedAppActionEncryptDecryptAdapterFactory;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideManagedAppEncryptDecryptAdapterFactory;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideManagedAppsActionSecureDaoFactory;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideManagedAppsDaoFactory;
import com.solmetro.android.goodagent.core.managedapp.module.AppsDbModule_ProvideStorageFactory;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.ui.activity.MainActivity;
import com.solmetro.android.goodagent.ui.activity.MainActivity_MembersInjector;

/**
 * Fields are written only in initialize and read by the methods below. Each built component keeps
 * its own caches, so two components never share instances unless the modules hand out the same
 * object.
 */
public final class DaggerGoodAgentComponent implements GoodAgentComponent {
  /**
   * Not wrapped in ScopedProvider, so each get calls the app module again. Nearly every other
   * provider below receives this one.
   */
  private Provider<Context> provideContextProvider;

  private Provider<ActionEncryptDecryptAdapter> provideManagedAppActionEncryptDecryptAdapterProvider;

  /**
   * Scoped and passed to both DAO factories, so the managed-app DAO and the action DAO work
   * through one helper instance.
   */
  private Provider<DatabaseHelper> provideDatabaseHelperProvider;

  private Provider<ActionSecureDao> provideManagedAppsActionSecureDaoProvider;

  private Provider<ManagedAppEncryptDecryptAdapter> provideManagedAppEncryptDecryptAdapterProvider;

  private Provider<ManagedAppSecureDao> provideManagedAppsDaoProvider;

  /**
   * Exposed through provideManagedAppsStorage and also fed into the action factory, the
   * deactivation uninstaller and the action executor, so all of them see the same storage object.
   */
  private Provider<IStorage> provideStorageProvider;

  private Provider<IPackageUtils> provideDefaultPackageUtilsProvider;

  private Provider<ActionStatusUploader> provideActionStatusUploaderProvider;

  private Provider<IManagedAppActionFactory> provideManagedAppActionFactoryProvider;

  private Provider<DeactivationAppsUninstaller> provideDeactivationAppsUninstallerProvider;

  private Provider<RxEventBus> provideRxEventBusProvider;

  private Provider<SocketConnectionChecker> provideConnectionCheckerProvider;

  private Provider<ErrorHandler> provideErrorHandlerProvider;

  private Provider<GooglePlayInstallationObserver> provideGooglePlayInstallationObserverProvider;

  private Provider<BlackWhiteListAdapter> provideBlackWhiteListAdapterProvider;

  private Provider<BlackWhiteListHandler> provideBlackWhiteListHandlerProvider;

  private Provider<BlackWhiteListCallback> provideBlackWhiteListCallbackProvider;

  private Provider<AppActionExecutor> provideAppActionExecutorProvider;

  private Provider<ApplicationsFiltersManager> provideApplicationsFiltersManagerProvider;

  private Provider<StockUninstaller> provideStockUninstallerProvider;

  private Provider<KnoxUninstaller> provideKnoxUninstallerProvider;

  private Provider<KnoxInstaller> provideKnoxInstallerProvider;

  private Provider<StockInstaller> provideStockInstallerProvider;

  private Provider<GooglePlayInstaller> provideGooglePlayInstallerProvider;

  private Provider<BlackWhiteListScanner> provideBlackWhiteListScannerProvider;

  /**
   * Members injectors hold providers, not values, so the objects they set are resolved when inject
   * is called, not when the component is built.
   */
  private MembersInjector<SentinelISManagerImpl> defaultSentinelISImplMembersInjector;

  private MembersInjector<PackageChangeReceiver> packageChangeReceiverMembersInjector;

  private MembersInjector<SetBlacklistPackagesExecutor> setBlacklistPackagesExecutorMembersInjector;

  private MembersInjector<SetBlackWhiteListSettingPackagesExecutor> setBlackWhiteListSettingPackagesExecutorMembersInjector;

  private MembersInjector<SetWhiteListPackagesExecutor> setWhiteListPackagesExecutorMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<SetAppInfoCmdExecutor> setAppInfoCmdExecutorMembersInjector;

  /**
   * Unlike the other provider fields, this one is not wrapped in ScopedProvider.
   */
  private Provider<HttpDownloader> provideHttpDownloaderProvider;

  /**
   * Private, so instances come only from Builder.build, which guarantees that both module fields
   * are non-null. The assert runs only when assertions are enabled.
   */
  private DaggerGoodAgentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider references it receives at create time, so every provider is
   * assigned before any line that passes it on. Moving a line above its dependencies would capture
   * a null field and fail on the first get.
   */
  private void initialize(final Builder builder) {

    // Assigned first because most module methods below take the context.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

    this.provideManagedAppEncryptDecryptAdapterProvider = ScopedProvider.create(AppsDbModule_ProvideManagedAppEncryptDecryptAdapterFactory.create(builder.appsDbModule, provideContextProvider));

    this.provideDatabaseHelperProvider = ScopedProvider.create(AppsDbModule_ProvideDatabaseHelperFactory.create(builder.appsDbModule, provideContextProvider));

    // Needs the managed-app adapter and the helper, both assigned just above. The action DAO
    // follows the same pattern with its own adapter and the same helper.
    this.provideManagedAppsDaoProvider = ScopedProvider.create(AppsDbModule_ProvideManagedAppsDaoFactory.create(builder.appsDbModule, provideManagedAppEncryptDecryptAdapterProvider, provideDatabaseHelperProvider));

    this.provideManagedAppActionEncryptDecryptAdapterProvider = ScopedProvider.create(AppsDbModule_ProvideManagedAppActionEncryptDecryptAdapterFactory.create(builder.appsDbModule, provideContextProvider));

    this.provideManagedAppsActionSecureDaoProvider = ScopedProvider.create(AppsDbModule_ProvideManagedAppsActionSecureDaoFactory.create(builder.appsDbModule, provideManagedAppActionEncryptDecryptAdapterProvider, provideDatabaseHelperProvider));

    // The first provideManagedAppsStorage call gets both DAOs, which in turn build their adapters
    // and the shared helper, and then stores the result. A second call returns the stored storage
    // without touching the DAOs.
    this.provideStorageProvider = ScopedProvider.create(AppsDbModule_ProvideStorageFactory.create(builder.appsDbModule, provideManagedAppsDaoProvider, provideManagedAppsActionSecureDaoProvider));

    this.provideDefaultPackageUtilsProvider = ScopedProvider.create(AppModule_ProvideDefaultPackageUtilsFactory.create(builder.appModule, provideContextProvider));

    this.provideActionStatusUploaderProvider = ScopedProvider.create(AppModule_ProvideActionStatusUploaderFactory.create(builder.appModule, provideContextProvider));

    // The same scoped storage, package utilities and status uploader are also reachable through
    // their own getters, so the factory and outside callers share those instances.
    this.provideManagedAppActionFactoryProvider = ScopedProvider.create(AppModule_ProvideManagedAppActionFactoryFactory.create(builder.appModule, provideContextProvider, provideStorageProvider, provideDefaultPackageUtilsProvider, provideActionStatusUploaderProvider));

    // Depends on the action factory and the storage, so both must already be assigned.
    this.provideDeactivationAppsUninstallerProvider = ScopedProvider.create(AppModule_ProvideDeactivationAppsUninstallerFactory.create(builder.appModule, provideManagedAppActionFactoryProvider, provideStorageProvider));

    // Depends on the app module only, so nothing is pulled in when it is first built.
    this.provideRxEventBusProvider = ScopedProvider.create(AppModule_ProvideRxEventBusFactory.create(builder.appModule));

    this.provideConnectionCheckerProvider = ScopedProvider.create(AppModule_ProvideConnectionCheckerFactory.create(builder.appModule));

    // Receives the same cached event bus and connection checker that provideRxEventBus and
    // provideConnectionChecker return.
    this.provideErrorHandlerProvider = ScopedProvider.create(AppModule_ProvideErrorHandlerFactory.create(builder.appModule, provideRxEventBusProvider, provideContextProvider, provideConnectionCheckerProvider));

    this.provideGooglePlayInstallationObserverProvider = ScopedProvider.create(AppModule_ProvideGooglePlayInstallationObserverFactory.create(builder.appModule));

    this.provideBlackWhiteListAdapterProvider = ScopedProvider.create(AppModule_ProvideBlackWhiteListAdapterFactory.create(builder.appModule, provideContextProvider));

    // The chain runs adapter, then handler, then callback. The scanner built later also takes this
    // handler, so the callback and the scanner share one handler instance.
    this.provideBlackWhiteListHandlerProvider = ScopedProvider.create(AppModule_ProvideBlackWhiteListHandlerFactory.create(builder.appModule, provideContextProvider, provideBlackWhiteListAdapterProvider));

    this.provideBlackWhiteListCallbackProvider = ScopedProvider.create(AppModule_ProvideBlackWhiteListCallbackFactory.create(builder.appModule, provideBlackWhiteListHandlerProvider));

    // Takes eight providers, all assigned above. Example: if provideAppActionExecutor is the first
    // call, one get builds storage (with both DAOs), event bus, action factory, uploader, error
    // handler, installation observer and the list callback chain. A later provideRxEventBus call
    // then returns the bus already inside the executor.
    this.provideAppActionExecutorProvider = ScopedProvider.create(AppModule_ProvideAppActionExecutorFactory.create(builder.appModule, provideContextProvider, provideStorageProvider, provideRxEventBusProvider, provideManagedAppActionFactoryProvider, provideActionStatusUploaderProvider, provideErrorHandlerProvider, provideGooglePlayInstallationObserverProvider, provideBlackWhiteListCallbackProvider));

    this.provideApplicationsFiltersManagerProvider = ScopedProvider.create(AppModule_ProvideApplicationsFiltersManagerFactory.create(builder.appModule, provideContextProvider));

    this.provideStockUninstallerProvider = ScopedProvider.create(AppModule_ProvideStockUninstallerFactory.create(builder.appModule, provideContextProvider, provideDefaultPackageUtilsProvider));

    this.provideKnoxUninstallerProvider = ScopedProvider.create(AppModule_ProvideKnoxUninstallerFactory.create(builder.appModule, provideContextProvider));

    this.provideKnoxInstallerProvider = ScopedProvider.create(AppModule_ProvideKnoxInstallerFactory.create(builder.appModule, provideContextProvider, provideDefaultPackageUtilsProvider));

    this.provideStockInstallerProvider = ScopedProvider.create(AppModule_ProvideStockInstallerFactory.create(builder.appModule, provideContextProvider, provideDefaultPackageUtilsProvider));

    this.provideGooglePlayInstallerProvider = ScopedProvider.create(AppModule_ProvideGooglePlayInstallerFactory.create(builder.appModule, provideContextProvider, provideActionStatusUploaderProvider));

    // Shares the handler with the callback, as noted above.
    this.provideBlackWhiteListScannerProvider = ScopedProvider.create(AppModule_ProvideBlackWhiteListScannerFactory.create(builder.appModule, provideBlackWhiteListHandlerProvider));

    // SentinelISManagerImpl and MainActivity receive the scanner. Every other injected class below
    // receives the list callback.
    this.defaultSentinelISImplMembersInjector = SentinelISManagerInjector.create(provideBlackWhiteListScannerProvider);

    // The noOp injector stands for the superclass members, so no inherited fields are filled. Only
    // this class's own injected field gets the callback.
    this.packageChangeReceiverMembersInjector = PackageChangeReceiver_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListCallbackProvider);

    this.setBlacklistPackagesExecutorMembersInjector = SetBlacklistPackagesExecutor_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListCallbackProvider);

    this.setBlackWhiteListSettingPackagesExecutorMembersInjector = SetBlackWhiteListSettingPackagesExecutor_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListCallbackProvider);

    this.setWhiteListPackagesExecutorMembersInjector = SetWhiteListPackagesExecutor_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListCallbackProvider);

    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListScannerProvider);

    this.setAppInfoCmdExecutorMembersInjector = SetAppInfoCmdExecutor_MembersInjector.create(MembersInjectors.noOp(), provideBlackWhiteListCallbackProvider);

    // Assigned last and not scoped, so each provideHttpDownloader call runs the module's provide
    // method again.
    this.provideHttpDownloaderProvider = AppModule_ProvideHttpDownloaderFactory.create(builder.appModule, provideContextProvider);
  }

  /**
   * Like the other getters below, this returns the cached instance; only the first call anywhere
   * in the component builds it.
   */
  @Override
  public DeactivationAppsUninstaller getDeactivationAppsUninstaller() {
    return provideDeactivationAppsUninstallerProvider.get();
  }

  @Override
  public IStorage provideManagedAppsStorage() {
    return provideStorageProvider.get();
  }

  @Override
  public AppActionExecutor provideAppActionExecutor() {
    return provideAppActionExecutorProvider.get();
  }

  @Override
  public IPackageUtils providePackageUtils() {
    return provideDefaultPackageUtilsProvider.get();
  }

  @Override
  public RxEventBus provideRxEventBus() {
    return provideRxEventBusProvider.get();
  }

  @Override
  public ApplicationsFiltersManager provideApplicationsManager() {
    return provideApplicationsFiltersManagerProvider.get();
  }

  @Override
  public IManagedAppActionFactory provideManagedAppActionFactory() {
    return provideManagedAppActionFactoryProvider.get();
  }

  @Override
  public StockUninstaller provideStockUninstaller() {
    return provideStockUninstallerProvider.get();
  }

  @Override
  public KnoxUninstaller provideKnoxUninstaller() {
    return provideKnoxUninstallerProvider.get();
  }

  @Override
  public KnoxInstaller provideKnoxInstaller() {
    return provideKnoxInstallerProvider.get();
  }

  @Override
  public StockInstaller provideStockInstaller() {
    return provideStockInstallerProvider.get();
  }

  @Override
  public GooglePlayInstaller provideGooglePlayInstaller() {
    return provideGooglePlayInstallerProvider.get();
  }

  @Override
  public ActionStatusUploader provideActionStatusUploader() {
    return provideActionStatusUploaderProvider.get();
  }

  @Override
  public GooglePlayInstallationObserver provideGooglePlayInstallationObserver() {
    return provideGooglePlayInstallationObserverProvider.get();
  }

  @Override
  public ErrorHandler provideErrorHandler() {
    return provideErrorHandlerProvider.get();
  }

  @Override
  public SocketConnectionChecker provideConnectionChecker() {
    return provideConnectionCheckerProvider.get();
  }

  @Override
  public BlackWhiteListCallback provideBlackWhiteListCallback() {
    return provideBlackWhiteListCallbackProvider.get();
  }

  @Override
  public BlackWhiteListScanner provideBlackWhiteListScanner() {
    return provideBlackWhiteListScannerProvider.get();
  }

  /**
   * Fills fields on an object that already exists. Call it before that object reads those fields,
   * because the instances are looked up from the providers at this moment.
   */
  @Override
  public void inject(SentinelISManagerImpl defaultSentinelISImpl) {
    defaultSentinelISImplMembersInjector.injectMembers(defaultSentinelISImpl);
  }

  @Override
  public void inject(PackageChangeReceiver packageChangeReceiver) {
    packageChangeReceiverMembersInjector.injectMembers(packageChangeReceiver);
  }

  @Override
  public void inject(SetBlacklistPackagesExecutor setBlacklistPackagesExecutor) {
    setBlacklistPackagesExecutorMembersInjector.injectMembers(setBlacklistPackagesExecutor);
  }

  @Override
  public void inject(SetBlackWhiteListSettingPackagesExecutor setBlackWhiteListSettingPackagesExecutor) {
    setBlackWhiteListSettingPackagesExecutorMembersInjector.injectMembers(setBlackWhiteListSettingPackagesExecutor);
  }

  @Override
  public void inject(SetWhiteListPackagesExecutor setWhiteListPackagesExecutor) {
    setWhiteListPackagesExecutorMembersInjector.injectMembers(setWhiteListPackagesExecutor);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(SetAppInfoCmdExecutor setAppInfoCmdExecutor) {
    setAppInfoCmdExecutorMembersInjector.injectMembers(setAppInfoCmdExecutor);
  }

  /**
   * Its provider is not cached, so whatever the module returns is handed out fresh on each call
   * rather than shared.
   */
  @Override
  public HttpDownloader provideHttpDownloader() {
    return provideHttpDownloaderProvider.get();
  }

  /**
   * The modules are read only by initialize during build. A builder can be built again, which
   * gives a separate component with separate caches over the same module objects.
   */
  public static final class Builder {
    private AppsDbModule appsDbModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * The DB module falls back to a default instance, while the app module has no default and must
     * be supplied first.
     */
    public GoodAgentComponent build() {
      if (appsDbModule == null) {
        this.appsDbModule = new AppsDbModule();
      }
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerGoodAgentComponent(this);
    }

    /**
     * A null argument fails here rather than at build. Calling a setter twice keeps the last
     * module; appModule below behaves the same way.
     */
    public Builder appsDbModule(AppsDbModule appsDbModule) {
      if (appsDbModule == null) {
        throw new NullPointerException("appsDbModule");
      }
      this.appsDbModule = appsDbModule;
      return this;
    }

    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
