/*
 * Downloads an APK from the record's source URI, checks it against the requested package and
 * version, then installs it with the Knox installer on Knox devices and the stock installer
 * elsewhere. Because PersistentActionBase writes each status and error change to storage, a later
 * run can skip the download when the record is at downloadFromUriFinished or
 * apkFromUriInstallInitiated and the file exists. The download runs through ApkDownloader with
 * this object as its IDownloadCallbacks. The callbacks store their results in mApkDownloadInfo and
 * mDownloadError, and downloadApk reads those fields once the download call returns. Any failure
 * before the install step becomes a generic InstallException, with the specific code recorded on
 * the record.
 */
package com.solmetro.android.goodagent.core.managedapp.action;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.AppVersionComparator;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.InstallException;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.InstallParams;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.ApkDownloadInfo;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.ApkDownloader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.DownloadException;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.IDownloadCallbacks;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InstallFromUri extends PersistentActionBase implements IDownloadCallbacks {

  /**
   * The same file name is used when downloading and when checking for an earlier download.
   */
  public static final String MANAGED_APP_FILENAME = "application.apk";

  private Context mContext;
  private ActionStatusUploader mStatusUploader;
  private IPackageUtils mPackageUtils;
  /**
   * Set by onApkDownloadCompleted and onApkDownloadFailed, reset at the start of downloadApk and
   * read after the download returns.
   */
  private ApkDownloadInfo mApkDownloadInfo;
  private DownloadErrors mDownloadError;

  public InstallFromUri(Context context,
                        IStorage storage,
                        Action actionDao,
                        IPackageUtils packageUtils,
                        ActionStatusUploader statusUploader) {
    super(storage, actionDao);
    mContext = context;
    mStatusUploader = statusUploader;
    mPackageUtils = packageUtils;
  }

  /**
   * Runs its checks in order and throws an InstallException with a distinct reason at the first
   * one that fails. The APK must be readable, its package must match the requested one, its
   * version must equal the requested version, and the app must not already be installed at the
   * same or a newer version.
   */
  private static void validateDownloadedApk(Action download,
                                            ApkDownloadInfo downloadInfo,
                                            IPackageUtils packageUtils) throws InstallException {
    Log.debug("MANAGED_APPS", "");

    String filePath = downloadInfo.getDownloadedFileUri().getPath();

    String requestedVersionCode = download.getVersion();
    String apkVersionCode = packageUtils.getPackageVersionNameFromApk(filePath);

    String requestedPackageName = download.getPackageName();
    String installedVersionCode = packageUtils.getPackageVersionName(requestedPackageName);

    String apkPackageName = packageUtils.getPackageNameFromApk(filePath);

    // A null from either APK getter is treated as no access to the file.
    if(apkPackageName == null || apkVersionCode == null) {
      Log.warning("MANAGED_APPS", "GA detects no access to apk");
      throw new InstallException(InstallException.Reasons.noAccess);
    }

    if (!requestedPackageName.equals(apkPackageName)) {
      Log.warning("MANAGED_APPS", "Package name for application not consistent with a package name from downloaded apk - finishing");
      throw new InstallException(InstallException.Reasons.packageMismatch);
    }

    if (!AppVersionComparator.areEqual(apkVersionCode, requestedVersionCode)) {
      Log.warning("MANAGED_APPS", "Downloaded apk has different version code (" + apkVersionCode + ") than declared in server command (" + requestedVersionCode + "). Skipping installation");
      throw new InstallException(InstallException.Reasons.versionMismatch);
    }

    // Example: installed "2.0" and APK "2.0" means the package is found and the APK is not an
    // upgrade, so the result is alreadyInstalled. When the package is not on the device, the check
    // passes.
    if(isAppAlreadyInstalled(requestedPackageName, packageUtils, installedVersionCode, apkVersionCode)) {
      Log.warning("MANAGED_APPS", "App already installed");
      Log.warning("MANAGED_APPS", "App's version installed on device = " + installedVersionCode);
      Log.warning("MANAGED_APPS", "App's version from payload = " + requestedVersionCode);
      Log.warning("MANAGED_APPS", "App's version from downloaded apk = " + apkVersionCode);
      throw new InstallException(InstallException.Reasons.alreadyInstalled);
    }
  }

  /**
   * True only when the package is present and the APK version is not an upgrade over the installed
   * one.
   */
  private static boolean isAppAlreadyInstalled(String packageName, IPackageUtils packageUtils, String installedVersionCode, String apkVersionCode) {
    return packageUtils.isPackageFound(packageName) && !AppVersionComparator.isUpgrade(installedVersionCode, apkVersionCode);
  }

  /**
   * Skips the download when the installed version is not lower than the requested one. For
   * example, installed 3.1 and requested 3.0 gives alreadyInstalled. A null installed version (not
   * installed) passes.
   */
  private static void validateApkBeforeDownload(Action download, IPackageUtils packageUtils) throws InstallException {
    Log.debug("MANAGED_APPS", "");

    String packageName = download.getPackageName();
    String installedVersionCode = packageUtils.getPackageVersionName(packageName);
    String newVersionCode = download.getVersion();

    if (installedVersionCode != null && !AppVersionComparator.isUpgrade(installedVersionCode, newVersionCode)) {
      Log.warning("MANAGED_APPS", "New package version (" + newVersionCode + ") is not higher than currently installed (" + installedVersionCode + ") for " + packageName + ". Skipping installation");
      throw new InstallException(InstallException.Reasons.alreadyInstalled);
    }
  }

  @Override
  public Observable newActionObservable() {
    Log.debug("MANAGED_APPS", "Launching URI installation for " + mActionDao.getPackageName());
    // The work runs when the observable is subscribed, on the subscribing thread. It emits one
    // ApkDownloadInfo and completes, or it signals an error.
    return Observable.create(new Observable.OnSubscribe<Object>() {

      @Override
      public void call(Subscriber<? super Object> subscriber) {
        try {
          // This writes to the record directly, bypassing the persisting setError override, so the
          // cleared error is not stored at this step.
          mActionDao.setError(Action.Error.noError);
          // Reuses the file already on disk instead of downloading again, after checking it again.
          if (isAppDownloaded()) {
            // Builds the download info for the existing file from the source and file name,
            // because no download callback runs on this path.
            ApkDownloadInfo downloadInfo = ApkDownloader.newDefaultDownloadInfo(mContext, mActionDao.getSource(), MANAGED_APP_FILENAME);
            validateDownloadedApk(mActionDao, downloadInfo, mPackageUtils);
            subscriber.onNext(downloadInfo);
          } else {
            subscriber.onNext(downloadApk());
          }
          subscriber.onCompleted();
        } catch (Exception e) {
          Log.warning("MANAGED_APPS", "Installation from URI failed: " + e.getMessage());

          setStatus(ManagedAppStatusCmd.Status.apkFromUriInstallFailed);
          setActionErrorFromThrowable(e);

          // The specific reason is already on the record; the subscriber gets an InstallException
          // without it, and the record is not uploaded here.
          subscriber.onError(new InstallException());
        }
      }

      // The download is reused only if the status is non-null, the HTTP downloader reports the
      // file present, and the status is downloadFromUriFinished or apkFromUriInstallInitiated. A
      // record left at downloadFromUriStarted downloads again.
      private boolean isAppDownloaded() {
          return mActionDao.getStatus() != null && AppSharedState.getGoodAgentComponent().provideHttpDownloader().isAppDownloaded(MANAGED_APP_FILENAME) && (mActionDao.getStatus() == Action.Status.downloadFromUriFinished || mActionDao.getStatus() == Action.Status.apkFromUriInstallInitiated);
      }
    })
      .concatMap(new Func1<Object, Observable<Object>>() {
       @Override
       public Observable call(Object o) {
           ApkDownloadInfo downloadInfo;
           try {
             // Any item that is not an ApkDownloadInfo fails the stream with reason unknown.
             downloadInfo = (ApkDownloadInfo) o;
           } catch (ClassCastException ex) {
             return Observable.error(new InstallException(InstallException.Reasons.unknown));
           }
           InstallParams installParams = new InstallParams(mActionDao.getPackageName(), downloadInfo.getDownloadedFileUri());

           return (KnoxDeviceCheck.isKnoxDevice(mContext)
                           ? AppSharedState.getGoodAgentComponent().provideKnoxInstaller()
                           : AppSharedState.getGoodAgentComponent().provideStockInstaller()).newObservable(installParams)
                   .doOnNext(new Action1() {
                     @Override
                     public void call(Object o) {
                       // Each item the installer emits marks the app as installed, clears the
                       // error and uploads the record.
                       setStatus(ManagedAppStatusCmd.Status.apkFromUriInstalled);
                       setError(ManagedAppStatusCmd.ErrorCode.noError);
                       mStatusUploader.upload(getActionDao());
                     }
                   })
                   .doOnError(new Action1<Throwable>() {
                     @Override
                     public void call(Throwable throwable) {
                       // The installer's error is recorded and uploaded; the original throwable
                       // continues downstream unchanged.
                       setStatus(ManagedAppStatusCmd.Status.apkFromUriInstallFailed);
                       setActionErrorFromThrowable(throwable);
                       mStatusUploader.upload(getActionDao());
                     }
                   });
       }
      });
  }

  @Override
  public void onApkDownloadStarted(ApkDownloadInfo apkDownloadInfo) {
    Log.debug("MANAGED_APPS", "Download started url = " + apkDownloadInfo.getEllipsizedDownloadUrl());
    setStatus(ManagedAppStatusCmd.Status.downloadFromUriStarted);
    setError(ManagedAppStatusCmd.ErrorCode.noError);

    mStatusUploader.upload(getActionDao());
  }

  @Override
  public void onApkDownloadCompleted(ApkDownloadInfo apkDownloadInfo) {
    // The status is persisted and uploaded before the info is stored; downloadApk later validates
    // and returns the stored info.
    Log.debug("MANAGED_APPS", "Download completed url = " + apkDownloadInfo.getEllipsizedDownloadUrl());
    setStatus(ManagedAppStatusCmd.Status.downloadFromUriFinished);
    setError(ManagedAppStatusCmd.ErrorCode.noError);

    mStatusUploader.upload(getActionDao());

    mApkDownloadInfo = apkDownloadInfo;
  }

  @Override
  public void onApkDownloadFailed(ApkDownloadInfo apkDownloadInfo, DownloadErrors error) {
    Log.debug("MANAGED_APPS", "Download failed url = " + apkDownloadInfo.getEllipsizedDownloadUrl() + ", error = " + error);
    setStatus(ManagedAppStatusCmd.Status.downloadFromUriFailed);
    setError(error.toActionError());

    mDownloadError = error;
  }

  /**
   * Takes the reason from an InstallException or the code from a DownloadException; any other
   * throwable is recorded as unknownError.
   */
  private void setActionErrorFromThrowable(Throwable throwable) {
    if (throwable instanceof InstallException) {
      setError(((InstallException) throwable).getReason().toActionError());
    } else if (throwable instanceof DownloadException) {
      setError(((DownloadException) throwable).getErrorCode().toActionError());
    } else {
      setError(ManagedAppStatusCmd.ErrorCode.unknownError);
    }
  }

  /**
   * Checks the version, downloads, checks the downloaded file, and then marks the install as
   * initiated. Any exception stops the sequence before the status change.
   */
  private ApkDownloadInfo downloadApk() throws InstallException, DownloadException {
    // Cleared so that results from an earlier run cannot be mistaken for this download's results.
    mApkDownloadInfo = null;
    mDownloadError = null;

    validateApkBeforeDownload(mActionDao, mPackageUtils);
    // The code below reads the fields the callbacks set, so it depends on the download having
    // finished when this call returns. Schedulers.immediate runs work on the calling thread.
    ApkDownloader.downloadFromUrl(mContext, mActionDao.getSource(), MANAGED_APP_FILENAME, Schedulers.immediate(), this);

    if (mDownloadError != null) {
      throw new DownloadException(null, mDownloadError);
    }

    validateDownloadedApk(mActionDao, mApkDownloadInfo, mPackageUtils);

    // Once apkFromUriInstallInitiated is persisted and the file is on disk, a later run takes the
    // reuse path in isAppDownloaded.
    setStatus(ManagedAppStatusCmd.Status.apkFromUriInstallInitiated);
    setError(ManagedAppStatusCmd.ErrorCode.noError);
    mStatusUploader.upload(mActionDao);

    return mApkDownloadInfo;
  }
}
