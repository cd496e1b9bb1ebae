/*
 * ORMLite row in the messageFiles table describing one stored file: its filename, which is the
 * primary key, its data size, a required type and iv, and an optional signature and uuid. The
 * public constructor sets the values once and getters read them; ORMLite uses the protected
 * no-argument constructor when it reads rows.
 */
package com.teldelio.sentinel.android.mobileagent.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "messageFiles")
public class MessageFile {
	public static final String UUID_FIELD = "uuid";
	public static final String TYPE_FIELD = "type";

	private final static String FILENAME_FIELD = "filename";
	private final static String DATA_SIZE_FIELD = "dataSize";
	private final static String SIGNATURE_FIELD = "signature";
	private final static String IV_FIELD = "iv";

	/**
	 * With id = true, the caller-chosen filename is the key, so storing two files under one name
	 * targets the same row.
	 */
	@DatabaseField(columnName = FILENAME_FIELD, canBeNull = false, id = true)
	private String filename;
	@DatabaseField(columnName = DATA_SIZE_FIELD, canBeNull = false)
	private int dataSize;
	@DatabaseField(columnName = SIGNATURE_FIELD)
	private String signature;
    @DatabaseField(columnName = TYPE_FIELD, canBeNull = false)
    private String type;
	@DatabaseField(columnName = UUID_FIELD)
	private String uuid;
	@DatabaseField(columnName = IV_FIELD, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	private byte[] iv;

	protected MessageFile() { 	}

	public MessageFile(String filename, int dataSize, String signature, String type, String uuid, byte[] iv) {
		this.filename = filename;
		this.dataSize = dataSize;
		this.signature = signature;
		this.type = type;
		this.uuid = uuid;
		this.iv = iv;
	}

	public String getFilename() {
		return filename;
	}

	public int getDataSize() {
		return dataSize;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it also changes this object.
	 */
	public byte[] getIv() {
		return iv;
	}

	public String getSignature() {
		return signature;
	}

    public String getType() {
        return type;
    }

	public String getUuid() {
		return uuid;
	}
}
