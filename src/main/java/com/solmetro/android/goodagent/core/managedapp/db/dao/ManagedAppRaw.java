/*
 * Maps one row of the managed_apps table through ORMLite: a package name with its payload and
 * auto-remove text. Because of useGetSet, ORMLite reads and writes every column through the
 * getters and setters rather than the fields.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "managed_apps")
public class ManagedAppRaw {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PAYLOAD = "payload";
    public static final String COLUMN_AUTO_REMOVE = "auto_remove";

    /**
     * The database assigns the id on insert and ORMLite writes it back through setId, so a new row
     * needs no id set beforehand.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID, unique = true, useGetSet = true)
    private long id;

    /**
     * Null is refused, and each package name may appear in only one row, so inserting a second row
     * for the same package fails.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_PACKAGE_NAME, unique = true, useGetSet = true)
    private String packageName;

    @DatabaseField(columnName = COLUMN_PAYLOAD, useGetSet = true)
    private String payload;

    /**
     * The flag is kept as text, not as a boolean column.
     */
    @DatabaseField(columnName = COLUMN_AUTO_REMOVE, useGetSet = true)
    private String autoRemoveEnabled;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAutoRemoveEnabled() {
        return autoRemoveEnabled;
    }

    public void setAutoRemoveEnabled(String autoRemoveEnabled) {
        this.autoRemoveEnabled = autoRemoveEnabled;
    }
}
