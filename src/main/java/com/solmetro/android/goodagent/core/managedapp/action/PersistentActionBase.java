/*
 * Makes each status, error and execution-time change also write the whole record to IStorage at
 * once. A SQLException from storage is logged and swallowed, so the in-memory record keeps the new
 * value and the caller goes on.
 */
package com.solmetro.android.goodagent.core.managedapp.action;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import java.sql.SQLException;

public abstract class PersistentActionBase extends ActionBase {

  private IStorage mStorage;

  public PersistentActionBase(IStorage storage, Action actionDao) {
    super(actionDao);
    mStorage = storage;
  }

  @Override
  public void setError(ManagedAppStatusCmd.ErrorCode error) {
    super.setError(error);
    updateAction();
  }

  @Override
  public void setStatus(ManagedAppStatusCmd.Status status) {
    super.setStatus(status);
    updateAction();
  }

  private void updateAction() {
    try {
      mStorage.update(mActionDao);
    } catch (SQLException e) {
      Log.error("MANAGED_APPS", "Failed storing action error!", e);
    }
  }

  @Override
  public void setExecutionTime(long executionTime) {
    super.setExecutionTime(executionTime);
    updateAction();
  }
}
