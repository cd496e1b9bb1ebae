/*
 * Wraps a persisted Action record and converts between the ManagedAppStatusCmd status and error
 * enums and the record's own values through Action.convert. Execution time is kept in the record's
 * retry timestamp. Subclasses supply the Rx observable that does the actual work.
 */
package com.solmetro.android.goodagent.core.managedapp.action;

import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import rx.Observable;

public abstract class ActionBase {

  protected Action mActionDao;

  public ActionBase(Action actionDao) {
    mActionDao = actionDao;
  }

  public Action getActionDao() {
    return mActionDao;
  }

  public void setError(ManagedAppStatusCmd.ErrorCode error) {
    mActionDao.setError(Action.convert(error));
  }

  public void setExecutionTime(long executionTime) {
    mActionDao.setRetryTimestamp(executionTime);
  }

  public long getExecutionTime() {
    return mActionDao.getRetryTimestamp();
  }

  public ManagedAppStatusCmd.ErrorCode getError() {
    return Action.convert(mActionDao.getError());
  }

  public ManagedAppStatusCmd.Status getStatus() {
    return Action.convert(mActionDao.getStatus());
  }

  public void setStatus(ManagedAppStatusCmd.Status status) {
    mActionDao.setStatus(Action.convert(status));
  }

  @Override
  public String toString() {
    return mActionDao != null ? mActionDao.toString() : super.toString();
  }

  /**
   * Each call builds a new observable for this action; subclasses record the outcome on mActionDao
   * as it runs.
   */
  public abstract Observable newActionObservable();
}
