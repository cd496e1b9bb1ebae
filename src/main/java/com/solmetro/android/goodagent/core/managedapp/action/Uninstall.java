/*
 * Removes the record's package with the Knox uninstaller on Knox devices and the stock uninstaller
 * elsewhere. It first checks that the package is named, installed and not a system package. The
 * outcome is set on the record and uploaded. This class extends ActionBase directly, so its
 * setters change only the in-memory record and do not write to storage.
 */
package com.solmetro.android.goodagent.core.managedapp.action;

import android.content.Context;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.UninstallException;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Action1;

public class Uninstall extends ActionBase {

  private Context mContext;
  private final IPackageUtils mPackageUtils;
  private ActionStatusUploader mStatusUploader;


  public Uninstall(Context context, Action actionDao, IPackageUtils packageUtils, ActionStatusUploader statusUploader) {
    super(actionDao);
    mContext = context;
    mPackageUtils = packageUtils;
    mStatusUploader = statusUploader;
  }

  @Override
  public Observable newActionObservable() {
    try {
      Log.debug("MANAGED_APPS", "Launching uninstallation for " + mActionDao.getPackageName());

      // Validation runs before an uninstaller is chosen; its exception is handled by the catch
      // below.
      validateUninstallationOrThrow();

      return (KnoxDeviceCheck.isKnoxDevice(mContext)
              ? AppSharedState.getGoodAgentComponent().provideKnoxUninstaller()
              : AppSharedState.getGoodAgentComponent().provideStockUninstaller())
          .newObservable(mActionDao.getPackageName())
          .doOnNext(new Action1() {
            @Override
            public void call(Object o) {
              // Each item the uninstaller emits marks the package as uninstalled and uploads the
              // record.
              setStatus(ManagedAppStatusCmd.Status.uninstalled);
              setError(ManagedAppStatusCmd.ErrorCode.noError);
              mStatusUploader.upload(getActionDao());
            }
          })
          .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // The error is recorded and uploaded, and the original throwable continues
              // downstream.
              setStatus(ManagedAppStatusCmd.Status.uninstallFailed);
              setActionErrorFromThrowable(throwable);
              mStatusUploader.upload(getActionDao());
            }
          });
    } catch (Exception e) {
      Log.warning("MANAGED_APPS", "Launching uninstallation failed: " + e.getMessage());

      setStatus(ManagedAppStatusCmd.Status.uninstallFailed);
      setActionErrorFromThrowable(e);

      // The specific reason stays on the record; the caller gets an UninstallException without it,
      // and nothing is uploaded on this path.
      return Observable.error(new UninstallException());
    }
  }

  /**
   * Only an UninstallException carries a specific reason; anything else becomes unknownError.
   */
  private void setActionErrorFromThrowable(Throwable throwable) {
    if (throwable instanceof UninstallException) {
      setError(((UninstallException) throwable).getReason().toActionError());
    } else {
      setError(ManagedAppStatusCmd.ErrorCode.unknownError);
    }
  }

  private void validateUninstallationOrThrow() throws UninstallException {
    // All three conditions must hold. StringUtils.isEmpty treats null as empty. A system package
    // also fails, and like the other cases it is reported as notInstalled.
    boolean validated = !StringUtils.isEmpty(mActionDao.getPackageName())
        && mPackageUtils.isPackageFound(mActionDao.getPackageName())
        && !mPackageUtils.isSystemPackage(mActionDao.getPackageName());

    if (!validated) {
      Log.warning("MANAGED_APPS", "Uninstallation failed - package empty, not found or a system package");
      throw new UninstallException(UninstallException.Reasons.notInstalled);
    }
  }
}
