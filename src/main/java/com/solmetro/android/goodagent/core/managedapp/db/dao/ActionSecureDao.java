/*
 * Binds Action to its encrypted ActionRaw rows keyed by Long, passing the ORMLite dao and the
 * Action adapter to SecureDao.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.j256.ormlite.dao.Dao;

/**
 * Manages the {@link com.solmetro.android.goodagent.core.managedapp.db.dao.Action} DB Dao.
 */
public class ActionSecureDao extends SecureDao<Action, ActionRaw, Long> {

  public ActionSecureDao(
          final Dao<ActionRaw, Long> dao,
          final ActionEncryptDecryptAdapter encryptDecryptAdapter) {
    super(dao, encryptDecryptAdapter);
  }

}
