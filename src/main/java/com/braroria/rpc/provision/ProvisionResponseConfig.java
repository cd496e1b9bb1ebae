package com.braroria.rpc.provision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.a.b.b.h;

/**
 * Message with seven fields. A field counts as set exactly when it is non-null, so null means
 * absent in equals, hashCode, compareTo and on the wire. An empty list is set and differs from
 * null.
 */
public class ProvisionResponseConfig implements Serializable, Cloneable, org.a.b.a_2 {
    private static final org.a.b.b.j STRUCT_DESC = new org.a.b.b.j("ProvisionResponseConfig");
    /**
     * The ids 1 to 7 here must match the Field enum and the case labels in read(). Renumbering one
     * breaks exchange with peers that use the old ids.
     */
    private static final org.a.b.b.b_2 UNIQUE_ID_FIELD_DESC = new org.a.b.b.b_2("uniqueId", (byte) 11, (short) 1);
    /**
     * The type codes in these descriptors (11 for the strings, 15 for the lists) are the same
     * codes read() checks before accepting a field.
     */
    private static final org.a.b.b.b_2 CERT_CHAIN_FIELD_DESC = new org.a.b.b.b_2("certChain", (byte) 15, (short) 2);
    private static final org.a.b.b.b_2 TRANS_KEY_FIELD_DESC = new org.a.b.b.b_2("transKey", (byte) 11, (short) 3);
    private static final org.a.b.b.b_2 CERT_CHAIN_AT_BOOT_FIELD_DESC = new org.a.b.b.b_2("certChainAtBoot", (byte) 15, (short) 4);
    private static final org.a.b.b.b_2 TRANS_KEY_AT_BOOT_FIELD_DESC = new org.a.b.b.b_2("transKeyAtBoot", (byte) 11, (short) 5);
    private static final org.a.b.b.b_2 ENTERPRISE_SETTINGS_FIELD_DESC = new org.a.b.b.b_2("enterpriseSettings", (byte) 15, (short) 6);
    private static final org.a.b.b.b_2 TRANS_KEY_FIPS_FIELD_DESC = new org.a.b.b.b_2("transKeyFips", (byte) 11, (short) 7);
    public String uniqueId;
    public List<String> certChain;
    public String transKey;
    public List<String> certChainAtBoot;
    public String transKeyAtBoot;
    public List<Setting> enterpriseSettings;
    public String transKeyFips;
    /**
     * Filled once in the static block below and wrapped as unmodifiable, so callers get
     * UnsupportedOperationException if they try to change it.
     */
    public static final Map<Field, org.a.b.a.b_2> META_DATA_MAP;

    public enum Field implements org.a.b.e {
        UNIQUE_ID((short) 1, "uniqueId"),
        CERT_CHAIN((short) 2, "certChain"),
        TRANS_KEY((short) 3, "transKey"),
        CERT_CHAIN_AT_BOOT((short) 4, "certChainAtBoot"),
        TRANS_KEY_AT_BOOT((short) 5, "transKeyAtBoot"),
        ENTERPRISE_SETTINGS((short) 6, "enterpriseSettings"),
        TRANS_KEY_FIPS((short) 7, "transKeyFips");
        
        /**
         * Keyed by wire name. Names must stay unique or a later constant silently replaces an
         * earlier one.
         */
        private static final Map<String, Field> FIELD_BY_NAME = new HashMap<>();
        private final String fieldName;
        private final short thriftId;

        static {
            // Runs after every constant is built, because enum constants are initialized before
            // other static members of the enum.
            for (Field field : EnumSet.allOf(Field.class)) {
                FIELD_BY_NAME.put(field.getFieldName(), field);
            }
        }

        private Field(short s, String str) {
            this.thriftId = s;
            this.fieldName = str;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    @Deprecated
    public Object clone() {
        return copy();
    }

    /**
     * Throws ClassCastException when obj is not a ProvisionResponseConfig.
     */
    public int compareTo(Object obj) {
        return compareTo((ProvisionResponseConfig) obj);
    }

    // Field metadata: requirement type 3 for the five core fields, 2 for the optional ones.
    static {
        // EnumMap keeps entries in Field declaration order, so iteration follows field ids 1 to 7.
        Map enumMap = new EnumMap(Field.class);
        enumMap.put(Field.UNIQUE_ID, new org.a.b.a.b_2("uniqueId", (byte) 3, new org.a.b.a.c_2((byte) 11)));
        enumMap.put(Field.CERT_CHAIN, new org.a.b.a.b_2("certChain", (byte) 3, new org.a.b.a.d((byte) 15, new org.a.b.a.c_2((byte) 11))));
        enumMap.put(Field.TRANS_KEY, new org.a.b.a.b_2("transKey", (byte) 3, new org.a.b.a.c_2((byte) 11)));
        enumMap.put(Field.CERT_CHAIN_AT_BOOT, new org.a.b.a.b_2("certChainAtBoot", (byte) 3, new org.a.b.a.d((byte) 15, new org.a.b.a.c_2((byte) 11))));
        enumMap.put(Field.TRANS_KEY_AT_BOOT, new org.a.b.a.b_2("transKeyAtBoot", (byte) 3, new org.a.b.a.c_2((byte) 11)));
        enumMap.put(Field.ENTERPRISE_SETTINGS, new org.a.b.a.b_2("enterpriseSettings", (byte) 2, new org.a.b.a.d((byte) 15, new org.a.b.a.e((byte) 12, Setting.class))));
        enumMap.put(Field.TRANS_KEY_FIPS, new org.a.b.a.b_2("transKeyFips", (byte) 2, new org.a.b.a.c_2((byte) 11)));
        META_DATA_MAP = Collections.unmodifiableMap(enumMap);
        org.a.b.a.b_2.a(ProvisionResponseConfig.class, META_DATA_MAP);
    }

    public ProvisionResponseConfig() {
    }

    /**
     * Deep copy: the lists are rebuilt and each Setting is copied through its own copy
     * constructor, so changing the copy never changes the source's lists. Strings are shared,
     * which is harmless because they are immutable. A null argument throws NullPointerException,
     * and unset fields stay null.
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
        if (provisionResponseConfig.isSetEnterpriseSettings()) {
            // Each element is copied, not just the list, so the two instances never share a
            // Setting.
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
    public ProvisionResponseConfig copy() {
        return new ProvisionResponseConfig(this);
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

    public boolean equals(Object obj) {
        // A subclass instance passes this check and is compared field by field.
        if (obj == null || !(obj instanceof ProvisionResponseConfig)) {
            return false;
        }
        return isEqualTo((ProvisionResponseConfig) obj);
    }

    /**
     * Two unset fields match, and a field set on one side only never matches. Lists compare
     * element by element in order, so ["a","b"] differs from ["b","a"].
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
        if ((isSetUniqueId || isSetUniqueId2) && !(isSetUniqueId && isSetUniqueId2 && this.enterpriseSettings.equals(provisionResponseConfig.enterpriseSettings))) {
            return false;
        }
        isSetUniqueId = isSetTransKeyFips();
        isSetUniqueId2 = provisionResponseConfig.isSetTransKeyFips();
        // The last field is written inverted so it returns the result directly instead of falling
        // through to a final true.
        if ((!isSetUniqueId && !isSetUniqueId2) || (isSetUniqueId && isSetUniqueId2 && this.transKeyFips.equals(provisionResponseConfig.transKeyFips))) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // The set flag goes in before each value, so this stays consistent with isEqualTo: an
        // unset field and a set one never hash the same way by accident.
        org.a.a.b.a.a_2 builder = new org.a.a.b.a.a_2();
        boolean isSetUniqueId = isSetUniqueId();
        builder.a(isSetUniqueId);
        if (isSetUniqueId) {
            builder.a(this.uniqueId);
        }
        boolean isSetCertChain = isSetCertChain();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.certChain);
        }
        isSetCertChain = isSetTransKey();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.transKey);
        }
        isSetCertChain = isSetCertChainAtBoot();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.certChainAtBoot);
        }
        isSetCertChain = isSetTransKeyAtBoot();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.transKeyAtBoot);
        }
        isSetCertChain = isSetEnterpriseSettings();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.enterpriseSettings);
        }
        isSetCertChain = isSetTransKeyFips();
        builder.a(isSetCertChain);
        if (isSetCertChain) {
            builder.a(this.transKeyFips);
        }
        return builder.a();
    }

    /**
     * Orders by field id. For each field, unset sorts before set (Boolean false < true), so an
     * instance without uniqueId precedes every instance that has one, whatever its other fields
     * hold. A null argument throws NullPointerException.
     */
    public int compareTo(ProvisionResponseConfig provisionResponseConfig) {
        int compareTo;
        if (getClass().equals(provisionResponseConfig.getClass())) {
            compareTo = Boolean.valueOf(isSetUniqueId()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetUniqueId()));
            if (compareTo == 0) {
                if (isSetUniqueId()) {
                    compareTo = org.a.b.b_2.a(this.uniqueId, provisionResponseConfig.uniqueId);
                    if (compareTo != 0) {
                        return compareTo;
                    }
                }
                compareTo = Boolean.valueOf(isSetCertChain()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetCertChain()));
                if (compareTo == 0) {
                    if (isSetCertChain()) {
                        compareTo = org.a.b.b_2.a(this.certChain, provisionResponseConfig.certChain);
                        if (compareTo != 0) {
                            return compareTo;
                        }
                    }
                    compareTo = Boolean.valueOf(isSetTransKey()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKey()));
                    if (compareTo == 0) {
                        if (isSetTransKey()) {
                            compareTo = org.a.b.b_2.a(this.transKey, provisionResponseConfig.transKey);
                            if (compareTo != 0) {
                                return compareTo;
                            }
                        }
                        compareTo = Boolean.valueOf(isSetCertChainAtBoot()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetCertChainAtBoot()));
                        if (compareTo == 0) {
                            if (isSetCertChainAtBoot()) {
                                compareTo = org.a.b.b_2.a(this.certChainAtBoot, provisionResponseConfig.certChainAtBoot);
                                if (compareTo != 0) {
                                    return compareTo;
                                }
                            }
                            compareTo = Boolean.valueOf(isSetTransKeyAtBoot()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKeyAtBoot()));
                            if (compareTo == 0) {
                                if (isSetTransKeyAtBoot()) {
                                    compareTo = org.a.b.b_2.a(this.transKeyAtBoot, provisionResponseConfig.transKeyAtBoot);
                                    if (compareTo != 0) {
                                        return compareTo;
                                    }
                                }
                                compareTo = Boolean.valueOf(isSetEnterpriseSettings()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetEnterpriseSettings()));
                                if (compareTo == 0) {
                                    if (isSetEnterpriseSettings()) {
                                        compareTo = org.a.b.b_2.a(this.enterpriseSettings, provisionResponseConfig.enterpriseSettings);
                                        if (compareTo != 0) {
                                            return compareTo;
                                        }
                                    }
                                    compareTo = Boolean.valueOf(isSetTransKeyFips()).compareTo(Boolean.valueOf(provisionResponseConfig.isSetTransKeyFips()));
                                    if (compareTo != 0) {
                                        return compareTo;
                                    }
                                    if (isSetTransKeyFips()) {
                                        compareTo = org.a.b.b_2.a(this.transKeyFips, provisionResponseConfig.transKeyFips);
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
        // Instances of different classes are ordered only by class name and never reach the field
        // comparison.
        compareTo = getClass().getName().compareTo(provisionResponseConfig.getClass().getName());
        return compareTo;
    }

    /**
     * Fields may come in any order, and a repeated id keeps the last value. A field missing from
     * the input keeps whatever this instance already held, so a reused instance can carry over old
     * values.
     */
    public void read(org.a.b.b.e protocol) throws org.a.b.d {
        protocol.e();
        while (true) {
            org.a.b.b.b_2 field = protocol.g();
            // A header with type code 0 ends the struct. Validation runs only after every field
            // has been consumed.
            if (field.b == (byte) 0) {
                protocol.f();
                validate();
                return;
            }
            org.a.b.b.c_2 list;
            int i;
            String value;
            // Unknown field ids and fields of an unexpected type are skipped.
            switch (field.c) {
                case (short) 1:
                    if (field.b != (byte) 11) {
                        h.a(protocol, field.b);
                        break;
                    }
                    this.uniqueId = protocol.u();
                    break;
                case (short) 2:
                    if (field.b != (byte) 15) {
                        h.a(protocol, field.b);
                        break;
                    }
                    list = protocol.k();
                    // Presized from the declared count, and exactly that many elements are read.
                    // The count sent by the writer must therefore match the elements that follow.
                    this.certChain = new ArrayList<>(list.b);
                    for (i = 0; i < list.b; i++) {
                        value = protocol.u();
                        this.certChain.add(value);
                    }
                    protocol.l();
                    break;
                case (short) 3:
                    if (field.b != (byte) 11) {
                        h.a(protocol, field.b);
                        break;
                    }
                    this.transKey = protocol.u();
                    break;
                case (short) 4:
                    if (field.b != (byte) 15) {
                        h.a(protocol, field.b);
                        break;
                    }
                    list = protocol.k();
                    this.certChainAtBoot = new ArrayList<>(list.b);
                    for (i = 0; i < list.b; i++) {
                        value = protocol.u();
                        this.certChainAtBoot.add(value);
                    }
                    protocol.l();
                    break;
                case (short) 5:
                    if (field.b != (byte) 11) {
                        h.a(protocol, field.b);
                        break;
                    }
                    this.transKeyAtBoot = protocol.u();
                    break;
                case (short) 6:
                    if (field.b != (byte) 15) {
                        h.a(protocol, field.b);
                        break;
                    }
                    list = protocol.k();
                    this.enterpriseSettings = new ArrayList<>(list.b);
                    for (i = 0; i < list.b; i++) {
                        // Each element reads its own nested struct, so the stream position
                        // advances past it before the next element.
                        Setting setting = new Setting();
                        setting.read(protocol);
                        this.enterpriseSettings.add(setting);
                    }
                    protocol.l();
                    break;
                case (short) 7:
                    if (field.b != (byte) 11) {
                        h.a(protocol, field.b);
                        break;
                    }
                    this.transKeyFips = protocol.u();
                    break;
                default:
                    h.a(protocol, field.b);
                    break;
            }
            protocol.h();
        }
    }

    public void write(org.a.b.b.e protocol) throws org.a.b.d {
        // Validation runs before anything is written, so a rejected instance leaves no partial
        // output.
        validate();
        protocol.a(STRUCT_DESC);
        // Only non-null fields are written. A reader then leaves the missing ones untouched rather
        // than receiving an explicit null.
        if (this.uniqueId != null) {
            protocol.a(UNIQUE_ID_FIELD_DESC);
            protocol.a(this.uniqueId);
            protocol.b();
        }
        if (this.certChain != null) {
            protocol.a(CERT_CHAIN_FIELD_DESC);
            // The header carries the element type code and size(). The reader loops exactly that
            // many times, so the list must not change while it is written.
            protocol.a(new org.a.b.b.c_2((byte) 11, this.certChain.size()));
            for (String str : this.certChain) {
                protocol.a(str);
            }
            protocol.d();
            protocol.b();
        }
        if (this.transKey != null) {
            protocol.a(TRANS_KEY_FIELD_DESC);
            protocol.a(this.transKey);
            protocol.b();
        }
        if (this.certChainAtBoot != null) {
            protocol.a(CERT_CHAIN_AT_BOOT_FIELD_DESC);
            protocol.a(new org.a.b.b.c_2((byte) 11, this.certChainAtBoot.size()));
            for (String str : this.certChainAtBoot) {
                protocol.a(str);
            }
            protocol.d();
            protocol.b();
        }
        if (this.transKeyAtBoot != null) {
            protocol.a(TRANS_KEY_AT_BOOT_FIELD_DESC);
            protocol.a(this.transKeyAtBoot);
            protocol.b();
        }
        if (this.enterpriseSettings != null && isSetEnterpriseSettings()) {
            protocol.a(ENTERPRISE_SETTINGS_FIELD_DESC);
            // Elements are written with type code 12, matching the nested Setting structs that
            // read() parses for id 6.
            protocol.a(new org.a.b.b.c_2((byte) 12, this.enterpriseSettings.size()));
            for (Setting setting : this.enterpriseSettings) {
                setting.write(protocol);
            }
            protocol.d();
            protocol.b();
        }
        if (this.transKeyFips != null && isSetTransKeyFips()) {
            protocol.a(TRANS_KEY_FIPS_FIELD_DESC);
            protocol.a(this.transKeyFips);
            protocol.b();
        }
        protocol.c();
        protocol.a();
    }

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
        // Unlike the first five fields, these two are printed only when set. An absent value is
        // therefore left out, not shown as "null".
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

    public void validate() {
    }
}
