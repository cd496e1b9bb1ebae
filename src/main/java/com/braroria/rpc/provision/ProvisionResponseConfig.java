/*
 * Holds a Thrift struct of seven nullable fields (an id string, two string lists, three key
 * strings and a list of Setting structs) and converts it to and from a Thrift protocol. A field
 * counts as set exactly when it is non-null, and copying, equality, hashing, ordering,
 * serialisation and printing all take that view, visiting fields in id order 1 through 7. read
 * consumes fields until the stop marker and then calls validate. write calls validate first, then
 * emits only the non-null fields followed by the stop marker. Static metadata keyed by the Field
 * enum is built once at class load and registered with Thrift under this class.
 */
package com.braroria.rpc.provision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Implements TBase as a raw type, so Thrift reaches this class through the untyped
 * compareTo(Object) and through the field-id methods that take TFieldIdEnum.
 */
public class ProvisionResponseConfig implements Serializable, Cloneable, org.apache.thrift.TBase {
    /**
     * Each descriptor below pairs a field name with its Thrift wire type and field id. In Thrift's
     * type codes, 11 is string and 15 is list. The ids must agree with the case labels in read and
     * with the Field enum, or written data would be read back into the wrong field.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ProvisionResponseConfig");
    private static final org.apache.thrift.protocol.TField UNIQUE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("uniqueId", (byte) 11, (short) 1);
    private static final org.apache.thrift.protocol.TField CERT_CHAIN_FIELD_DESC = new org.apache.thrift.protocol.TField("certChain", (byte) 15, (short) 2);
    private static final org.apache.thrift.protocol.TField TRANS_KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("transKey", (byte) 11, (short) 3);
    private static final org.apache.thrift.protocol.TField CERT_CHAIN_AT_BOOT_FIELD_DESC = new org.apache.thrift.protocol.TField("certChainAtBoot", (byte) 15, (short) 4);
    private static final org.apache.thrift.protocol.TField TRANS_KEY_AT_BOOT_FIELD_DESC = new org.apache.thrift.protocol.TField("transKeyAtBoot", (byte) 11, (short) 5);
    /**
     * Field 6 is a list of Setting structs, so read and write hand each element to Setting's own
     * read and write methods instead of handling it here.
     */
    private static final org.apache.thrift.protocol.TField ENTERPRISE_SETTINGS_FIELD_DESC = new org.apache.thrift.protocol.TField("enterpriseSettings", (byte) 15, (short) 6);
    private static final org.apache.thrift.protocol.TField TRANS_KEY_FIPS_FIELD_DESC = new org.apache.thrift.protocol.TField("transKeyFips", (byte) 11, (short) 7);
    /**
     * All seven fields are public and nullable, and null means unset; that is why clear only
     * assigns null and every isSet method is a plain null test.
     */
    public String uniqueId;
    public List<String> certChain;
    public String transKey;
    public List<String> certChainAtBoot;
    public String transKeyAtBoot;
    public List<Setting> enterpriseSettings;
    public String transKeyFips;
    /**
     * Per-field metadata keyed by Field; it is filled once by the static block further down and
     * wrapped read-only before anyone can see it.
     */
    public static final Map<Field, org.apache.thrift.meta_data.FieldMetaData> META_DATA_MAP;

    /**
     * Links each Thrift field id to its wire name; ids 1 to 7 match the descriptor constants and
     * the read switch.
     */
    public enum Field implements org.apache.thrift.TFieldIdEnum {
        UNIQUE_ID((short) 1, "uniqueId"),
        CERT_CHAIN((short) 2, "certChain"),
        TRANS_KEY((short) 3, "transKey"),
        CERT_CHAIN_AT_BOOT((short) 4, "certChainAtBoot"),
        TRANS_KEY_AT_BOOT((short) 5, "transKeyAtBoot"),
        ENTERPRISE_SETTINGS((short) 6, "enterpriseSettings"),
        TRANS_KEY_FIPS((short) 7, "transKeyFips");
        
        /**
         * Maps each wire name to its constant; the static block fills it once from every constant,
         * so a name missing from the enum has no entry.
         */
        private static final Map<String, Field> FIELD_BY_NAME = new HashMap<>();
        private final String fieldName;
        private final short thriftId;

        static {
            // Runs once when Field is loaded, after all constants exist, so every constant is
            // present in the map.
            for (Field field : EnumSet.allOf(Field.class)) {
                FIELD_BY_NAME.put(field.getFieldName(), field);
            }
        }

        private Field(short s, String str) {
            this.thriftId = s;
            this.fieldName = str;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    /**
     * Returns a new object built by the copy constructor, so the lists are new objects while the
     * String values are shared.
     */
    @Deprecated
    public Object clone() {
        return deepCopy();
    }

    /**
     * Untyped entry point: an argument that is not a ProvisionResponseConfig makes the cast throw
     * ClassCastException, and null reaches the typed overload, which throws NullPointerException
     * at getClass.
     */
    public int compareTo(Object obj) {
        return compareTo((ProvisionResponseConfig) obj);
    }

    // Field metadata: requirement type 3 for the five core fields, 2 for the optional ones.
    static {
        // EnumMap keeps its entries in Field declaration order, which is id order. In Thrift's
        // requirement codes, 3 is the default kind and 2 the optional kind.
        Map enumMap = new EnumMap(Field.class);
        enumMap.put(Field.UNIQUE_ID, new org.apache.thrift.meta_data.FieldMetaData("uniqueId", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        enumMap.put(Field.CERT_CHAIN, new org.apache.thrift.meta_data.FieldMetaData("certChain", (byte) 3, new org.apache.thrift.meta_data.ListMetaData((byte) 15, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11))));
        enumMap.put(Field.TRANS_KEY, new org.apache.thrift.meta_data.FieldMetaData("transKey", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        enumMap.put(Field.CERT_CHAIN_AT_BOOT, new org.apache.thrift.meta_data.FieldMetaData("certChainAtBoot", (byte) 3, new org.apache.thrift.meta_data.ListMetaData((byte) 15, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11))));
        enumMap.put(Field.TRANS_KEY_AT_BOOT, new org.apache.thrift.meta_data.FieldMetaData("transKeyAtBoot", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        // The element metadata names Setting as the element class, with type 12 (struct) inside a
        // list of type 15.
        enumMap.put(Field.ENTERPRISE_SETTINGS, new org.apache.thrift.meta_data.FieldMetaData("enterpriseSettings", (byte) 2, new org.apache.thrift.meta_data.ListMetaData((byte) 15, new org.apache.thrift.meta_data.StructMetaData((byte) 12, Setting.class))));
        enumMap.put(Field.TRANS_KEY_FIPS, new org.apache.thrift.meta_data.FieldMetaData("transKeyFips", (byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        META_DATA_MAP = Collections.unmodifiableMap(enumMap);
        // Registers the unmodifiable map under this class so that Thrift's
        // FieldMetaData.getStructMetaDataMap can return it by class.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ProvisionResponseConfig.class, META_DATA_MAP);
    }

    /**
     * Leaves every field null, that is unset, until it is assigned or filled by read.
     */
    public ProvisionResponseConfig() {
    }

    /**
     * Copies only the fields that are set, so unset ones stay null. The string lists are rebuilt
     * element by element: adding to or removing from the copy's lists does not touch the source,
     * although both share the same String objects. A null source throws NullPointerException at
     * the first isSet call.
     */
    public ProvisionResponseConfig(ProvisionResponseConfig provisionResponseConfig) {
        if (provisionResponseConfig.isSetUniqueId()) {
            this.uniqueId = provisionResponseConfig.uniqueId;
        }
        if (provisionResponseConfig.isSetCertChain()) {
            List arrayList = new ArrayList();
            for (String str : provisionResponseConfig.certChain) {
                arrayList.add(str);
            }
            this.certChain = arrayList;
        }
        if (provisionResponseConfig.isSetTransKey()) {
            this.transKey = provisionResponseConfig.transKey;
        }
        if (provisionResponseConfig.isSetCertChainAtBoot()) {
            List arrayList = new ArrayList();
            for (String str2 : provisionResponseConfig.certChainAtBoot) {
                arrayList.add(str2);
            }
            this.certChainAtBoot = arrayList;
        }
        if (provisionResponseConfig.isSetTransKeyAtBoot()) {
            this.transKeyAtBoot = provisionResponseConfig.transKeyAtBoot;
        }
        // Each Setting goes through Setting's copy constructor rather than being added as it is,
        // so the new list holds new Setting objects.
        if (provisionResponseConfig.isSetEnterpriseSettings()) {
            List arrayList = new ArrayList();
            for (Setting setting : provisionResponseConfig.enterpriseSettings) {
                arrayList.add(new Setting(setting));
            }
            this.enterpriseSettings = arrayList;
        }
        if (provisionResponseConfig.isSetTransKeyFips()) {
            this.transKeyFips = provisionResponseConfig.transKeyFips;
        }
    }

    @Deprecated
    public ProvisionResponseConfig deepCopy() {
        return new ProvisionResponseConfig(this);
    }

    /**
     * Returns the object to the state the no-argument constructor leaves. Afterwards every isSet
     * method returns false, and write emits only the struct frame and the stop marker.
     */
    public void clear() {
        this.uniqueId = null;
        this.certChain = null;
        this.transKey = null;
        this.certChainAtBoot = null;
        this.transKeyAtBoot = null;
        this.enterpriseSettings = null;
        this.transKeyFips = null;
    }

    /**
     * Scans the seven constants in order and returns null for any other id; for example,
     * fieldForId(8) gives null, not an exception.
     */
    public Field fieldForId(int fieldId) {
        for (Field field : Field.values()) {
            if (field.getThriftFieldId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    /**
     * Every field here is an object, so it is set exactly when getFieldValue returns non-null.
     */
    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        return getFieldValue(field) != null;
    }

    /**
     * The argument is cast to Field, so a TFieldIdEnum belonging to another struct throws
     * ClassCastException, and a null argument fails at the switch with NullPointerException.
     */
    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        switch ((Field) field) {
            case UNIQUE_ID: return this.uniqueId;
            case CERT_CHAIN: return this.certChain;
            case TRANS_KEY: return this.transKey;
            case CERT_CHAIN_AT_BOOT: return this.certChainAtBoot;
            case TRANS_KEY_AT_BOOT: return this.transKeyAtBoot;
            case ENTERPRISE_SETTINGS: return this.enterpriseSettings;
            case TRANS_KEY_FIPS: return this.transKeyFips;
            default: throw new IllegalStateException();
        }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        switch ((Field) field) {
            case UNIQUE_ID: this.uniqueId = (String) value; break;
            case CERT_CHAIN: this.certChain = (List<String>) value; break;
            case TRANS_KEY: this.transKey = (String) value; break;
            case CERT_CHAIN_AT_BOOT: this.certChainAtBoot = (List<String>) value; break;
            case TRANS_KEY_AT_BOOT: this.transKeyAtBoot = (String) value; break;
            case ENTERPRISE_SETTINGS: this.enterpriseSettings = (List<Setting>) value; break;
            case TRANS_KEY_FIPS: this.transKeyFips = (String) value; break;
        }
    }

    public boolean isSetUniqueId() {
        return this.uniqueId != null;
    }

    public boolean isSetCertChain() {
        return this.certChain != null;
    }

    public boolean isSetTransKey() {
        return this.transKey != null;
    }

    public boolean isSetCertChainAtBoot() {
        return this.certChainAtBoot != null;
    }

    public boolean isSetTransKeyAtBoot() {
        return this.transKeyAtBoot != null;
    }

    public List<Setting> getEnterpriseSettings() {
        return this.enterpriseSettings;
    }

    public boolean isSetEnterpriseSettings() {
        return this.enterpriseSettings != null;
    }

    public boolean isSetTransKeyFips() {
        return this.transKeyFips != null;
    }

    /**
     * Only instances of ProvisionResponseConfig, including subclasses, can be equal; the
     * comparison itself is done by isEqualTo.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ProvisionResponseConfig)) {
            return false;
        }
        return isEqualTo((ProvisionResponseConfig) obj);
    }

    /**
     * Walks the fields in id order and returns false at the first mismatch. For each field, both
     * unset counts as equal, one set and one unset is unequal, and both set compares with equals.
     * For example, uniqueId "a" against a null uniqueId returns false at the first check, while
     * two objects with all seven fields null are equal. The two boolean locals are reused for
     * every field.
     */
    public boolean isEqualTo(ProvisionResponseConfig provisionResponseConfig) {
        if (provisionResponseConfig == null) {
            return false;
        }
        boolean isSetUniqueId = isSetUniqueId();
        boolean isSetUniqueId2 = provisionResponseConfig.isSetUniqueId();
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.uniqueId.equals(provisionResponseConfig.uniqueId))) {
            return false;
        }
        isSetUniqueId = isSetCertChain();
        isSetUniqueId2 = provisionResponseConfig.isSetCertChain();
        // List equality goes element by element in order, so the same strings in a different order
        // count as unequal.
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.certChain.equals(provisionResponseConfig.certChain))) {
            return false;
        }
        isSetUniqueId = isSetTransKey();
        isSetUniqueId2 = provisionResponseConfig.isSetTransKey();
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.transKey.equals(provisionResponseConfig.transKey))) {
            return false;
        }
        isSetUniqueId = isSetCertChainAtBoot();
        isSetUniqueId2 = provisionResponseConfig.isSetCertChainAtBoot();
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.certChainAtBoot.equals(provisionResponseConfig.certChainAtBoot))) {
            return false;
        }
        isSetUniqueId = isSetTransKeyAtBoot();
        isSetUniqueId2 = provisionResponseConfig.isSetTransKeyAtBoot();
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.transKeyAtBoot.equals(provisionResponseConfig.transKeyAtBoot))) {
            return false;
        }
        isSetUniqueId = isSetEnterpriseSettings();
        isSetUniqueId2 = provisionResponseConfig.isSetEnterpriseSettings();
        // Elements are compared with Setting.equals, pairwise and in list order.
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.enterpriseSettings.equals(provisionResponseConfig.enterpriseSettings))) {
            return false;
        }
        isSetUniqueId = isSetTransKeyFips();
        isSetUniqueId2 = provisionResponseConfig.isSetTransKeyFips();
        // The last field is tested the other way round: the result is true when both are unset, or
        // when both are set and equal. This matches the negated checks used for the earlier
        // fields.
        if ((!isSetUniqueId && !isSetUniqueId2) || (isSetUniqueId && isSetUniqueId2 && this.transKeyFips.equals(provisionResponseConfig.transKeyFips))) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isEqualTo field by field. A presence flag is appended for every field and the value
     * only when it is set, so objects that isEqualTo calls equal get equal hashes. For example, a
     * fresh object appends seven false flags and nothing else.
     */
    public int hashCode() {
        org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();
        boolean isSetUniqueId = isSetUniqueId();
        builder.append(isSetUniqueId);
        if (isSetUniqueId) {
            builder.append(this.uniqueId);
        }
        boolean isSetCertChain = isSetCertChain();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.certChain);
        }
        isSetCertChain = isSetTransKey();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.transKey);
        }
        isSetCertChain = isSetCertChainAtBoot();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.certChainAtBoot);
        }
        isSetCertChain = isSetTransKeyAtBoot();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.transKeyAtBoot);
        }
        isSetCertChain = isSetEnterpriseSettings();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.enterpriseSettings);
        }
        isSetCertChain = isSetTransKeyFips();
        builder.append(isSetCertChain);
        if (isSetCertChain) {
            builder.append(this.transKeyFips);
        }
        return builder.toHashCode();
    }

    /**
     * Orders by field id 1 to 7. For each field the presence flags are compared first, and because
     * false sorts before true, an unset field places this object first; for example, a null
     * uniqueId here against a set one gives -1. When both are set, TBaseHelper.compareTo on the
     * values decides. The first non-zero result is returned, and if every field ties the result is
     * 0.
     */
    public int compareTo(ProvisionResponseConfig provisionResponseConfig) {
        int compareTo;
        // When the runtime classes differ, the objects are ordered by class name and no field is
        // compared.
        if (getClass().equals(provisionResponseConfig.getClass())) {
            compareTo = Boolean.valueOf(isSetUniqueId()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetUniqueId()));
            if (compareTo == 0) {
                if (isSetUniqueId()) {
                    compareTo = org.apache.thrift.TBaseHelper.compareTo(this.uniqueId, provisionResponseConfig.uniqueId);
                    if (compareTo != 0) {
                        return compareTo;
                    }
                }
                compareTo = Boolean.valueOf(isSetCertChain()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetCertChain()));
                if (compareTo == 0) {
                    if (isSetCertChain()) {
                        // TBaseHelper's list overload compares list sizes before elements, so a
                        // shorter chain sorts first whatever its contents.
                        compareTo = org.apache.thrift.TBaseHelper.compareTo(this.certChain, provisionResponseConfig.certChain);
                        if (compareTo != 0) {
                            return compareTo;
                        }
                    }
                    compareTo = Boolean.valueOf(isSetTransKey()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKey()));
                    if (compareTo == 0) {
                        if (isSetTransKey()) {
                            compareTo = org.apache.thrift.TBaseHelper.compareTo(this.transKey, provisionResponseConfig.transKey);
                            if (compareTo != 0) {
                                return compareTo;
                            }
                        }
                        compareTo = Boolean.valueOf(isSetCertChainAtBoot()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetCertChainAtBoot()));
                        if (compareTo == 0) {
                            if (isSetCertChainAtBoot()) {
                                compareTo = org.apache.thrift.TBaseHelper.compareTo(this.certChainAtBoot, provisionResponseConfig.certChainAtBoot);
                                if (compareTo != 0) {
                                    return compareTo;
                                }
                            }
                            compareTo = Boolean.valueOf(isSetTransKeyAtBoot()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKeyAtBoot()));
                            if (compareTo == 0) {
                                if (isSetTransKeyAtBoot()) {
                                    compareTo = org.apache.thrift.TBaseHelper.compareTo(this.transKeyAtBoot, provisionResponseConfig.transKeyAtBoot);
                                    if (compareTo != 0) {
                                        return compareTo;
                                    }
                                }
                                compareTo = Boolean.valueOf(isSetEnterpriseSettings()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetEnterpriseSettings()));
                                if (compareTo == 0) {
                                    if (isSetEnterpriseSettings()) {
                                        compareTo = org.apache.thrift.TBaseHelper.compareTo(this.enterpriseSettings, provisionResponseConfig.enterpriseSettings);
                                        if (compareTo != 0) {
                                            return compareTo;
                                        }
                                    }
                                    // Unlike the earlier fields, a presence mismatch here returns
                                    // at once; when both are set the values decide, and otherwise
                                    // the result is 0.
                                    compareTo = Boolean.valueOf(isSetTransKeyFips()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKeyFips()));
                                    if (compareTo != 0) {
                                        return compareTo;
                                    }
                                    if (isSetTransKeyFips()) {
                                        compareTo = org.apache.thrift.TBaseHelper.compareTo(this.transKeyFips, provisionResponseConfig.transKeyFips);
                                        if (compareTo != 0) {
                                            return compareTo;
                                        }
                                    }
                                    compareTo = 0;
                                    return compareTo;
                                }
                                return compareTo;
                            }
                            return compareTo;
                        }
                        return compareTo;
                    }
                    return compareTo;
                }
                return compareTo;
            }
            return compareTo;
        }
        compareTo = getClass().getName().compareTo(provisionResponseConfig.getClass().getName());
        return compareTo;
    }

    /**
     * Fills this object from the protocol without clearing it first, so a field absent from the
     * input keeps any value it already had. Fields are consumed until one with type 0, Thrift's
     * stop marker, arrives; then the struct end is read and validate runs.
     */
    public void read(org.apache.thrift.protocol.TProtocol protocol) throws org.apache.thrift.TException {
        protocol.readStructBegin();
        while (true) {
            org.apache.thrift.protocol.TField field = protocol.readFieldBegin();
            if (field.type == (byte) 0) {
                protocol.readStructEnd();
                validate();
                return;
            }
            org.apache.thrift.protocol.TList list;
            int i;
            String value;
            // Unknown field ids and fields of an unexpected type are skipped.
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    // If id 1 appears twice in the input, the later string overwrites the earlier
                    // one; the other scalar cases behave the same way.
                    this.uniqueId = protocol.readString();
                    break;
                case (short) 2:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    // Assigns a new list, replacing any earlier value, so with a repeated id the
                    // later list wins. The ArrayList is sized up front from the element count in
                    // the list header.
                    list = protocol.readListBegin();
                    this.certChain = new ArrayList<>(list.size);
                    for (i = 0; i < list.size; i++) {
                        value = protocol.readString();
                        this.certChain.add(value);
                    }
                    protocol.readListEnd();
                    break;
                case (short) 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    this.transKey = protocol.readString();
                    break;
                case (short) 4:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    list = protocol.readListBegin();
                    this.certChainAtBoot = new ArrayList<>(list.size);
                    for (i = 0; i < list.size; i++) {
                        value = protocol.readString();
                        this.certChainAtBoot.add(value);
                    }
                    protocol.readListEnd();
                    break;
                case (short) 5:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    this.transKeyAtBoot = protocol.readString();
                    break;
                case (short) 6:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    list = protocol.readListBegin();
                    this.enterpriseSettings = new ArrayList<>(list.size);
                    for (i = 0; i < list.size; i++) {
                        // Each element is a fresh Setting that reads its whole struct, including
                        // its own stop marker, from the same protocol before the next element
                        // starts.
                        Setting setting = new Setting();
                        setting.read(protocol);
                        this.enterpriseSettings.add(setting);
                    }
                    protocol.readListEnd();
                    break;
                case (short) 7:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    }
                    this.transKeyFips = protocol.readString();
                    break;
                default:
                    TProtocolUtil.skip(protocol, field.type);
                    break;
            }
            // Runs after every field, including skipped and unknown ones, to balance the
            // readFieldBegin at the top of the loop.
            protocol.readFieldEnd();
        }
    }

    /**
     * validate runs before writeStructBegin, so an exception from it would leave the protocol
     * untouched. Fields go out in id order and null ones are left out entirely, so a reader finds
     * them absent, which matches isSet.
     */
    public void write(org.apache.thrift.protocol.TProtocol protocol) throws org.apache.thrift.TException {
        validate();
        protocol.writeStructBegin(STRUCT_DESC);
        if (this.uniqueId != null) {
            protocol.writeFieldBegin(UNIQUE_ID_FIELD_DESC);
            protocol.writeString(this.uniqueId);
            protocol.writeFieldEnd();
        }
        if (this.certChain != null) {
            protocol.writeFieldBegin(CERT_CHAIN_FIELD_DESC);
            // The list header carries element type 11 (string) and the current size; the loop then
            // writes that many strings, so the list must not change while the write runs.
            protocol.writeListBegin(new org.apache.thrift.protocol.TList((byte) 11, this.certChain.size()));
            for (String str : this.certChain) {
                protocol.writeString(str);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        if (this.transKey != null) {
            protocol.writeFieldBegin(TRANS_KEY_FIELD_DESC);
            protocol.writeString(this.transKey);
            protocol.writeFieldEnd();
        }
        if (this.certChainAtBoot != null) {
            protocol.writeFieldBegin(CERT_CHAIN_AT_BOOT_FIELD_DESC);
            protocol.writeListBegin(new org.apache.thrift.protocol.TList((byte) 11, this.certChainAtBoot.size()));
            for (String str : this.certChainAtBoot) {
                protocol.writeString(str);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        if (this.transKeyAtBoot != null) {
            protocol.writeFieldBegin(TRANS_KEY_AT_BOOT_FIELD_DESC);
            protocol.writeString(this.transKeyAtBoot);
            protocol.writeFieldEnd();
        }
        if (this.enterpriseSettings != null && isSetEnterpriseSettings()) {
            protocol.writeFieldBegin(ENTERPRISE_SETTINGS_FIELD_DESC);
            // Element type 12 marks struct elements; each Setting then writes its own struct
            // begin, fields and stop marker.
            protocol.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.enterpriseSettings.size()));
            for (Setting setting : this.enterpriseSettings) {
                setting.write(protocol);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        if (this.transKeyFips != null && isSetTransKeyFips()) {
            protocol.writeFieldBegin(TRANS_KEY_FIPS_FIELD_DESC);
            protocol.writeString(this.transKeyFips);
            protocol.writeFieldEnd();
        }
        // This stop marker is what ends the field loop in read; without it a reader would go on
        // looking for more fields.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * Always prints the first five fields, showing the literal null when one is unset, but prints
     * enterpriseSettings and transKeyFips only when they are set. For example, a fresh object
     * prints ProvisionResponseConfig(uniqueId:null, certChain:null, transKey:null,
     * certChainAtBoot:null, transKeyAtBoot:null). All values, the key strings included, are
     * printed as they are held.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProvisionResponseConfig(");
        stringBuilder.append("uniqueId:");
        if (this.uniqueId == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.uniqueId);
        }
        stringBuilder.append(", ");
        stringBuilder.append("certChain:");
        if (this.certChain == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.certChain);
        }
        stringBuilder.append(", ");
        stringBuilder.append("transKey:");
        if (this.transKey == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.transKey);
        }
        stringBuilder.append(", ");
        stringBuilder.append("certChainAtBoot:");
        if (this.certChainAtBoot == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.certChainAtBoot);
        }
        stringBuilder.append(", ");
        stringBuilder.append("transKeyAtBoot:");
        if (this.transKeyAtBoot == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.transKeyAtBoot);
        }
        if (isSetEnterpriseSettings()) {
            stringBuilder.append(", ");
            stringBuilder.append("enterpriseSettings:");
            if (this.enterpriseSettings == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.enterpriseSettings);
            }
        }
        if (isSetTransKeyFips()) {
            stringBuilder.append(", ");
            stringBuilder.append("transKeyFips:");
            if (this.transKeyFips == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.transKeyFips);
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Called at the end of read and at the start of write; its body is empty, so neither path
     * rejects any combination of unset fields.
     */
    public void validate() {
    }
}
