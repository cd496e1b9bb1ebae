/*
 * ORMLite row in the scanHistory table recording one scan under a guid primary key, with a
 * timestamp, a required reason and a result that may be null. The public constructor sets the
 * fields and they are read only through getters; ORMLite uses the protected constructor when it
 * loads rows.
 */
package com.teldelio.sentinel.android.mobileagent.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "scanHistory")
public class ScanHistory {
    private static final String GUID_FIELD = "guid";
    private static final String TIMESTAMP_FIELD = "timestamp";
    private static final String REASON_FIELD = "reason";
    private static final String RESULT_FIELD = "result";

    /**
     * The caller supplies the guid, so saving a second entry with the same guid targets the
     * existing row.
     */
    @DatabaseField(columnName = GUID_FIELD, id = true, canBeNull = false)
    private String guid;
    @DatabaseField(columnName = TIMESTAMP_FIELD, canBeNull = false)
    private long timestamp;
    @DatabaseField(columnName = REASON_FIELD, canBeNull = false)
    private String reason;
    @DatabaseField(columnName = RESULT_FIELD)
    private String result;

    protected ScanHistory() { 	}

    public ScanHistory(String guid, long timestamp, String reason, String result) {
        this.guid = guid;
        this.timestamp = timestamp;
        this.reason = reason;
        this.result = result;
    }

    public String getGuid() {
        return guid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }
}
