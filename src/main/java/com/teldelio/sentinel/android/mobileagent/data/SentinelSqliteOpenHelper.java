/*
 * Opens sentinelAndroid.db for the four ORMLite entities, creating all tables on a fresh install
 * and adding missing tables one schema version at a time on upgrade. Each DAO is created on the
 * first call to its getter and cached in a field. clearDatabases goes through those getters and
 * deletes every row from each table while keeping the tables themselves.
 */
package com.teldelio.sentinel.android.mobileagent.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class SentinelSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "sentinelAndroid.db";
    /**
     * Raising this makes onUpgrade run one step for each version passed, so each new version needs
     * a matching case in doUpgradeToNextVersion.
     */
    private static final int DATABASE_VERSION = 3;

    private Dao<MessageFile, String> messageFileDao = null;
    private Dao<EventListener, Integer> eventListenerDao = null;
    private Dao<PolicyRuleEntity, Integer> policyRuleEntityDao = null;
    private Dao<ScanHistory, String> scanHistoryDao = null;

    public SentinelSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Clears tables in the database.
     *
     * @throws SQLException
     */
    public void clearDatabases() throws SQLException {
        Dao<MessageFile, String> messageFilesDao = getMessageFileDao();
        Dao<EventListener, Integer> eventsDao = getEventListenerDao();
        Dao<PolicyRuleEntity, Integer> policyRulesDao = getPolicyRuleEntityDao();
        Dao<ScanHistory, String> scanHistoryDao = getScanHistoryDao();

        // Each table name is read from the class's @DatabaseTable annotation, giving for example
        // DELETE FROM messageFiles. The statements run one by one outside any transaction here, so
        // an exception partway leaves the earlier tables empty and the later ones untouched.
        messageFilesDao.executeRaw("DELETE FROM " + messageFilesDao.getDataClass().getAnnotation(DatabaseTable.class).tableName());
        eventsDao.executeRaw("DELETE FROM " + eventsDao.getDataClass().getAnnotation(DatabaseTable.class).tableName());
        policyRulesDao.executeRaw("DELETE FROM " + policyRulesDao.getDataClass().getAnnotation(DatabaseTable.class).tableName());
        scanHistoryDao.executeRaw("DELETE FROM " + scanHistoryDao.getDataClass().getAnnotation(DatabaseTable.class).tableName());
    }

    public Dao<MessageFile, String> getMessageFileDao() throws SQLException {
        // The first call creates the DAO through getDao, and later calls return the same cached
        // object.
        if (messageFileDao == null) {
            messageFileDao = getDao(MessageFile.class);
        }
        return messageFileDao;
    }

    public Dao<EventListener, Integer> getEventListenerDao() throws SQLException {
        if (eventListenerDao == null) {
            eventListenerDao = getDao(EventListener.class);
        }
        return eventListenerDao;
    }

    public Dao<PolicyRuleEntity, Integer> getPolicyRuleEntityDao() throws SQLException {
        if (policyRuleEntityDao == null) {
            policyRuleEntityDao = getDao(PolicyRuleEntity.class);
        }
        return policyRuleEntityDao;
    }

    public Dao<ScanHistory, String> getScanHistoryDao() throws SQLException {
        if (scanHistoryDao == null) {
            scanHistoryDao = getDao(ScanHistory.class);
        }
        return scanHistoryDao;
    }

    /**
     * A fresh database gets all four tables at the current version, so no upgrade step runs. An
     * SQLException is logged and rethrown unchecked because this override cannot throw it.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource source) {
        try {
            TableUtils.createTable(source, MessageFile.class);
            TableUtils.createTable(source, EventListener.class);
            TableUtils.createTable(source, PolicyRuleEntity.class);
            TableUtils.createTable(source, ScanHistory.class);
        } catch (SQLException e) {
            Log.warning("Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
        try {
            // Runs one step for each version passed. For example, from 1 to 3 it runs step 1,
            // which creates the eventListener and policyRules tables, and then step 2, which
            // creates scanHistory.
            for (int version = oldVersion; version < newVersion; version++) {
                doUpgradeToNextVersion(source, version);
            }
        } catch (SQLException e) {
            Log.warning("Error updating database from version " + oldVersion + " to " + newVersion, e);
            throw new RuntimeException(e);
        }
    }

    private void doUpgradeToNextVersion(ConnectionSource source, int currentVersion) throws SQLException {
        // Each case is keyed by the version being left, and a version without a case adds nothing.
        // No case creates messageFiles, so a database at version 1 must already have that table.
        switch (currentVersion) {
            case 1:
                TableUtils.createTable(source, EventListener.class);
                TableUtils.createTable(source, PolicyRuleEntity.class);
                break;
            case 2:
                TableUtils.createTable(source, ScanHistory.class);
                break;
        }
    }
}
