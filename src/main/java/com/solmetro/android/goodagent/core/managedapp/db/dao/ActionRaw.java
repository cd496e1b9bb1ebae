package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored form of an {@link Action}. Every column except the id holds text encrypted by
 * ActionEncryptDecryptAdapter. Column names are public constants so that queries can name them.
 */
@DatabaseTable(tableName = "managed_app_actions")
public class ActionRaw {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PAYLOAD = "payload";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_AUTO_REMOVE = "auto_remove";
    public static final String COLUMN_RETRY_COUNT = "retry_count";
    public static final String COLUMN_RETRY_TIMESTAMP = "retry_timestamp";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ERROR = "error";

    /**
     * The database assigns the id on create, and it stays 0 until then. useGetSet makes ORMLite
     * use the getters and setters, so their names must keep matching the field names.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID, unique = true, useGetSet = true)
    private long id;

    @DatabaseField(columnName = COLUMN_SOURCE, useGetSet = true)
    private String source;

    @DatabaseField(columnName = COLUMN_PACKAGE_NAME, useGetSet = true)
    private String packageName;

    @DatabaseField(columnName = COLUMN_PAYLOAD, useGetSet = true)
    private String payload;

    @DatabaseField(columnName = COLUMN_VERSION, useGetSet = true)
    private String version;

    @DatabaseField(columnName = COLUMN_AUTO_REMOVE, useGetSet = true)
    private String autoRemoveEnabled;

    @DatabaseField(columnName = COLUMN_RETRY_COUNT, useGetSet = true)
    private String retryCount;

    @DatabaseField(columnName = COLUMN_RETRY_TIMESTAMP, useGetSet = true)
    private String retryTimestamp;

    @DatabaseField(columnName = COLUMN_STATUS, useGetSet = true)
    private String status;

    @DatabaseField(columnName = COLUMN_TYPE, useGetSet = true)
    private String type;

    @DatabaseField(columnName = COLUMN_ERROR, useGetSet = true)
    private String error;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAutoRemoveEnabled() {
        return autoRemoveEnabled;
    }

    public void setAutoRemoveEnabled(String autoRemoveEnabled) {
        this.autoRemoveEnabled = autoRemoveEnabled;
    }

    public String getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public String getRetryTimestamp() {
        return retryTimestamp;
    }

    public void setRetryTimestamp(String retryTimestamp) {
        this.retryTimestamp = retryTimestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
