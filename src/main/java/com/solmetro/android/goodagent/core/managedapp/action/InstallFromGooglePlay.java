/*
 * Starts a Google Play install for the record's package after checking Play Store preconditions
 * against the requested version. Progress is reported by setting status and error on the record
 * and uploading it through the status uploader. Failures during setup are caught and recorded, and
 * the caller gets an error observable instead of an exception. Errors raised later by the
 * installer stream are recorded, uploaded and passed on unchanged.
 */
package com.solmetro.android.goodagent.core.managedapp.action;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.InstallException;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.InstallParams;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.PlayStoreException;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import rx.Observable;
import rx.functions.Action1;

public class InstallFromGooglePlay extends ActionBase {

  private IPackageUtils mPackageUtils;
  private ActionStatusUploader mStatusUploader;

  public InstallFromGooglePlay(Action actionDao, IPackageUtils packageUtils, ActionStatusUploader statusUploader) {
    super(actionDao);
    mPackageUtils = packageUtils;
    mStatusUploader = statusUploader;
  }

  @Override
  public Observable newActionObservable() {
    try {
      Log.debug("MANAGED_APPS", "Launching Google Play installation for " + mActionDao.getPackageName());

      InstallParams params = new InstallParams(mActionDao.getPackageName());

      // Throws when a precondition fails; the catch below turns that into an error observable.
      mPackageUtils.checkPlayStorePreconditionsOrThrow(params.getPackageName(), mActionDao.getVersion());

      return AppSharedState.getGoodAgentComponent().provideGooglePlayInstaller().newObservable(params)
          .doOnNext(new Action1() {
            @Override
            public void call(Object o) {
              // An item from the installer only marks the install as initiated, not completed, and
              // uploads that state.
              setStatus(ManagedAppStatusCmd.Status.apkByPackageInstallInitiated);
              setError(ManagedAppStatusCmd.ErrorCode.noError);
              mStatusUploader.upload(getActionDao());
            }
          })
          .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              setStatus(ManagedAppStatusCmd.Status.apkByPackageInstallFailed);
              setActionErrorFromThrowable(throwable);
              mStatusUploader.upload(getActionDao());
            }
          });
    } catch (Exception e) {
      Log.warning("MANAGED_APPS", "Installation from Google Play failed");

      setStatus(ManagedAppStatusCmd.Status.apkByPackageInstallFailed);
      setActionErrorFromThrowable(e);

      // The specific error code is already stored on the record, but subscribers only get a bare
      // InstallException. On this path the record is not uploaded, unlike in doOnError.
      return Observable.error(new InstallException());
    }
  }

  /**
   * Only a PlayStoreException carries a specific code; any other throwable is recorded as
   * unknownError.
   */
  private void setActionErrorFromThrowable(Throwable throwable) {
    if (throwable instanceof PlayStoreException) {
      setError(((PlayStoreException) throwable).getErrorCode().toActionError());
    } else {
      setError(ManagedAppStatusCmd.ErrorCode.unknownError);
    }
  }

}
