/*
 * Storage contract for two kinds of data: managed apps, looked up and replaced by package name,
 * and a list of pending actions that can be read whole or from the front.
 */
package com.solmetro.android.goodagent.core.managedapp.db;

import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Storage API for managed apps and pending actions.
 */
public interface IStorage {

    /* -------------------------=== Managed apps ===----------------------------- */
    boolean createOrUpdateByPackageName(ManagedApp action);

    List<ManagedApp> getAllManagedApps() throws SQLException;

    boolean deleteManagedAppByPackageName(String packageName);

    /**
     * DeactivationAppsUninstaller treats a null or empty result as nothing left to uninstall.
     */
    List<ManagedApp> getManagedAppsToAutoRemove() throws IOException, SQLException;

    /**
     * Returns null when no app with that package name is stored.
     */
    ManagedApp getManagedAppByPackageName(String packageName);

    /* -------------------------=== Actions ===----------------------------- */
    boolean update(Action item) throws SQLException;

    boolean create(Action action) throws SQLException;

    boolean delete(Action action) throws SQLException;

    List<Action> getAllActions() throws SQLException;

    /**
     * Returns one action, the first the DAO yields.
     */
    Action getFirstAction() throws SQLException;

    void deleteAllActions() throws SQLException;
}
