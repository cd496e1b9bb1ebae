/*
 * Implements IStorage over two secure DAOs and guards every call with one shared read-write lock.
 * Queries take the read lock and writes take the write lock, so writes to both tables are
 * serialized and never overlap a read. The three package-name methods for managed apps catch
 * exceptions and return false or null. The other methods let SQLException reach the caller.
 */
package com.solmetro.android.goodagent.core.managedapp.db;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionRaw;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionSecureDao;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppSecureDao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Storage implements IStorage {

    private ManagedAppSecureDao mManagedAppSecureDao;
    private ActionSecureDao mActionSecureDao;

    /**
     * One lock covers both tables, so a write to either one blocks all readers.
     */
    ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    public Storage(ManagedAppSecureDao managedAppSecureDao, ActionSecureDao actionSecureDao) {
        mManagedAppSecureDao = managedAppSecureDao;
        mActionSecureDao = actionSecureDao;
    }

    @Override
    public boolean update(Action action) throws SQLException {
        try {
            mReadWriteLock.writeLock().lock();
            // True when at least one row was updated.
            return mActionSecureDao.update(action) != 0;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public boolean createOrUpdateByPackageName(ManagedApp managedApp) {
        mReadWriteLock.writeLock().lock();
        try {
            int savedRowsCount = 0;
            // If a row with this package name exists, the first row's id is copied onto the
            // incoming object, so update overwrites that row instead of adding a duplicate.
            // Example: stored id 7 for a package, so the new object gets id 7 and update returns
            // 1, giving true.
            List<ManagedApp> savedManagedApps = mManagedAppSecureDao.queryForEq("package_name", managedApp.getPackageName());

            if (savedManagedApps.isEmpty()) {
                savedRowsCount = mManagedAppSecureDao.create(managedApp);
            } else {
                ManagedApp savedManagedApp = savedManagedApps.get(0);
                managedApp.setId(savedManagedApp.getId());

                savedRowsCount = mManagedAppSecureDao.update(managedApp);
            }

            return savedRowsCount > 0;
        } catch (Exception e) {
            // Any failure, including in the lookup, gives false without logging.
            return false;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<ManagedApp> getAllManagedApps() throws SQLException {
        try {
            mReadWriteLock.readLock().lock();
            List<ManagedApp> list = mManagedAppSecureDao.queryForAll();
            return list;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public boolean deleteManagedAppByPackageName(String packageName) {
        mReadWriteLock.writeLock().lock();
        int deletedRowsCount = 0;
        try {
            List<ManagedApp> managedApps = mManagedAppSecureDao.queryForEq("package_name", packageName);
            // Every row with this package name is removed. After an exception, rows already
            // deleted still count toward the true result.
            for (ManagedApp managedApp : managedApps) {
                deletedRowsCount += mManagedAppSecureDao.delete(managedApp);
            }
        } catch (Exception e) {
            Log.error("MANAGED_APPS", "Error while deleting managed app: " + e.getMessage());
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return deletedRowsCount != 0;
    }


    @Override
    public boolean create(Action action) throws SQLException {
        try {
            mReadWriteLock.writeLock().lock();

            // The result is true only when the id changed, meaning the DAO inserted a row and gave
            // it a new id. If a row with that id already exists, the stored row comes back with
            // the same id and the result is false.
            long oldId = action.getId();
            ActionRaw actionResult = mActionSecureDao.createIfNotExists(action);
            action.setId(actionResult.getId());

            return oldId != action.getId();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public boolean delete(Action action) throws SQLException {
        try {
            mReadWriteLock.writeLock().lock();
            return mActionSecureDao.delete(action) != 0;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<Action> getAllActions() throws SQLException {
        try {
            mReadWriteLock.readLock().lock();
            List<Action> list = mActionSecureDao.queryForAll();
            return list;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public Action getFirstAction() throws SQLException {
        try {
            mReadWriteLock.readLock().lock();
            return mActionSecureDao.queryForFirst();
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public void deleteAllActions() throws SQLException {
        try {
            mReadWriteLock.writeLock().lock();
            // A delete builder with no where clause removes every row in the actions table.
            mActionSecureDao.deleteBuilder().delete();
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<ManagedApp> getManagedAppsToAutoRemove() throws IOException, SQLException {
        try {
            mReadWriteLock.readLock().lock();
            // The auto_remove column is matched against the text "true".
            List<ManagedApp> list = mManagedAppSecureDao.queryForEq("auto_remove", Boolean.valueOf(true).toString());
            return list;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public ManagedApp getManagedAppByPackageName(String packageName) {
        mReadWriteLock.readLock().lock();
        try {
            // When several rows share the package name, the first is returned. No match, or an
            // error (which is logged), gives null.
            List<ManagedApp> managedAppList = mManagedAppSecureDao.queryForEq("package_name", packageName);

            if (managedAppList.isEmpty()) {
                return null;
            }

            return managedAppList.get(0);
        } catch (Exception e) {
            Log.error("MANAGED_APPS", "Error while getting managed app by package: " + e.getMessage());
        } finally {
            mReadWriteLock.readLock().unlock();
        }

        return null;
    }
}
