/*
 * Carries one provisioning request as a Thrift struct with ten numbered fields, and moves it to
 * and from a Thrift protocol. read fills the public members from the stream one field at a time,
 * and write sends them back in id order. Both call validate, whose body is empty. String and list
 * members count as present when they are non-null. The four int members keep their presence in a
 * shared BitSet instead, so setters, read, clear and the copy constructor must keep those flags in
 * step with the values. equals, hashCode and compareToValue each combine presence and value field
 * by field.
 */
package com.braroria.rpc.provision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Every member is public and can be written directly. Assigning an int member this way does not
 * raise its presence flag, so isSet, equals, compareToValue and write still see the field as
 * absent until the matching set...IsSet(true) is called.
 */
public class ProvisionRequest implements Serializable, Cloneable, org.apache.thrift.TBase {
    /**
     * Each descriptor pairs a field name with its Thrift wire type and field id. Wire type 8 is
     * I32, 11 is STRING and 15 is LIST. The ids must match both the case labels in read and the
     * Fields enum, or written data will not read back into the same member.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ProvisionRequest");
    private static final org.apache.thrift.protocol.TField MAGIC_NUMBER_FIELD_DESC = new org.apache.thrift.protocol.TField("magicNumber", (byte) 8, (short) 1);
    private static final org.apache.thrift.protocol.TField USER_EMAIL_FIELD_DESC = new org.apache.thrift.protocol.TField("userEmail", (byte) 11, (short) 2);
    private static final org.apache.thrift.protocol.TField USER_OTP_FIELD_DESC = new org.apache.thrift.protocol.TField("userOtp", (byte) 11, (short) 3);
    private static final org.apache.thrift.protocol.TField IMEI_FIELD_DESC = new org.apache.thrift.protocol.TField("imei", (byte) 11, (short) 4);
    private static final org.apache.thrift.protocol.TField DEVICE_PROPERTIES_FIELD_DESC = new org.apache.thrift.protocol.TField("deviceProperties", (byte) 15, (short) 5);
    private static final org.apache.thrift.protocol.TField DEVICE_PUB_KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("devicePubKey", (byte) 11, (short) 6);
    private static final org.apache.thrift.protocol.TField DEVICE_PUB_KEY_AT_BOOT_FIELD_DESC = new org.apache.thrift.protocol.TField("devicePubKeyAtBoot", (byte) 11, (short) 7);
    private static final org.apache.thrift.protocol.TField DEVICE_ROUTING_CLASS_FIELD_DESC = new org.apache.thrift.protocol.TField("deviceRoutingClass", (byte) 8, (short) 8);
    private static final org.apache.thrift.protocol.TField SERVICE_ROUTING_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("serviceRoutingId", (byte) 8, (short) 9);
    private static final org.apache.thrift.protocol.TField SERVICE_ROUTING_ID_AT_BOOT_FIELD_DESC = new org.apache.thrift.protocol.TField("serviceRoutingIdAtBoot", (byte) 8, (short) 10);
    // Presence flags for the primitive fields: magicNumber, deviceRoutingClass, serviceRoutingId, serviceRoutingIdAtBoot
    private BitSet isSetBits = new BitSet(4);
    public int magicNumber;
    public String userEmail;
    public String userOtp;
    public String imei;
    public List<Setting> deviceProperties;
    public String devicePubKey;
    public String devicePubKeyAtBoot;
    public int deviceRoutingClass;
    public int serviceRoutingId;
    public int serviceRoutingIdAtBoot;
    /**
     * Each field maps to its name, its requirement and its value type. It is filled once in the
     * static block at the end of the class and is unmodifiable afterwards.
     */
    public static final Map<Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    @Override
    @Deprecated
    public Object clone() {
        // Delegates to the copy constructor through deepCopy, so the clone gets its own flag set
        // and its own deviceProperties list.
        return deepCopy();
    }

    @Override
    public int compareTo(Object obj) {
        // The cast throws ClassCastException when obj is not a ProvisionRequest. A null obj passes
        // the cast, and compareToValue then fails on other.getClass().
        return compareToValue((ProvisionRequest) obj);
    }

    public ProvisionRequest() {
        // The value is assigned without raising its flag. isSetServiceRoutingId() therefore
        // returns false on a new instance, and write leaves field 9 out.
        this.serviceRoutingId = 0;
    }

    public ProvisionRequest(ProvisionRequest other) {
        // Clearing and then OR-ing copies the other object's four presence bits into this
        // instance's own BitSet. The two objects never share one, so later flag changes on either
        // side stay independent.
        this.isSetBits.clear();
        this.isSetBits.or(other.isSetBits);
        // Int members are copied whatever their flag says. The flags copied just above decide
        // whether these values count as present.
        this.magicNumber = other.magicNumber;
        if (other.isSetUserEmail()) {
            // The String reference is shared with the source object. Strings are immutable, so
            // this is enough to give a separate value.
            this.userEmail = other.userEmail;
        }
        if (other.isSetUserOtp()) {
            this.userOtp = other.userOtp;
        }
        if (other.isSetImei()) {
            this.imei = other.imei;
        }
        if (other.isSetDeviceProperties()) {
            // A new list is built for the copy, and each element comes from new
            // Setting(other_element). Adding or removing entries in one request's list therefore
            // does not affect the other's.
            List<Setting> __this__deviceProperties = new ArrayList<>();
            for (Setting other_element : other.deviceProperties) {
                __this__deviceProperties.add(new Setting(other_element));
            }
            this.deviceProperties = __this__deviceProperties;
        }
        if (other.isSetDevicePubKey()) {
            this.devicePubKey = other.devicePubKey;
        }
        if (other.isSetDevicePubKeyAtBoot()) {
            this.devicePubKeyAtBoot = other.devicePubKeyAtBoot;
        }
        this.deviceRoutingClass = other.deviceRoutingClass;
        this.serviceRoutingId = other.serviceRoutingId;
        this.serviceRoutingIdAtBoot = other.serviceRoutingIdAtBoot;
    }

    @Deprecated
    public ProvisionRequest deepCopy() {
        // Uses the copy constructor. It is marked deprecated, yet clone still relies on it.
        return new ProvisionRequest(this);
    }

    public void clear() {
        // Clears all four presence flags, so every int member reads as absent, even though each is
        // also reset to 0.
        this.isSetBits.clear();
        this.magicNumber = 0;
        this.userEmail = null;
        this.userOtp = null;
        this.imei = null;
        this.deviceProperties = null;
        this.devicePubKey = null;
        this.devicePubKeyAtBoot = null;
        this.deviceRoutingClass = 0;
        this.serviceRoutingId = 0;
        this.serviceRoutingIdAtBoot = 0;
    }

    public Fields fieldForId(int fieldId) {
        // Scans the enum in declaration order and compares ids. An id with no constant, such as 11
        // or 0, falls through to return null.
        for (Fields field : Fields.values()) {
            if (field.getThriftFieldId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        // The cast throws ClassCastException for a TFieldIdEnum from another struct. The default
        // branch can only be reached by a Fields constant with no case here.
        switch ((Fields) field) {
            case MAGIC_NUMBER: return isSetMagicNumber();
            case USER_EMAIL: return isSetUserEmail();
            case USER_OTP: return isSetUserOtp();
            case IMEI: return isSetImei();
            case DEVICE_PROPERTIES: return isSetDeviceProperties();
            case DEVICE_PUB_KEY: return isSetDevicePubKey();
            case DEVICE_PUB_KEY_AT_BOOT: return isSetDevicePubKeyAtBoot();
            case DEVICE_ROUTING_CLASS: return isSetDeviceRoutingClass();
            case SERVICE_ROUTING_ID: return isSetServiceRoutingId();
            case SERVICE_ROUTING_ID_AT_BOOT: return isSetServiceRoutingIdAtBoot();
            default: throw new IllegalStateException();
        }
    }

    /**
     * Int members are boxed to Integer and returned even when their flag is clear. An unset
     * magicNumber therefore comes back as 0, not null, and isSet must be used to tell the two
     * apart.
     */
    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        switch ((Fields) field) {
            case MAGIC_NUMBER: return this.magicNumber;
            case USER_EMAIL: return this.userEmail;
            case USER_OTP: return this.userOtp;
            case IMEI: return this.imei;
            case DEVICE_PROPERTIES: return this.deviceProperties;
            case DEVICE_PUB_KEY: return this.devicePubKey;
            case DEVICE_PUB_KEY_AT_BOOT: return this.devicePubKeyAtBoot;
            case DEVICE_ROUTING_CLASS: return this.deviceRoutingClass;
            case SERVICE_ROUTING_ID: return this.serviceRoutingId;
            case SERVICE_ROUTING_ID_AT_BOOT: return this.serviceRoutingIdAtBoot;
            default: throw new IllegalStateException();
        }
    }

    /**
     * A null value unsets the field. Int fields take an Integer and raise their presence flag.
     */
    @SuppressWarnings("unchecked")
    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        switch ((Fields) field) {
            case MAGIC_NUMBER:
                // The value is assigned before the flag is raised. A non-Integer value throws
                // ClassCastException here, before the flag changes, so a failed call leaves both
                // the value and the flag as they were.
                if (value != null) this.magicNumber = (Integer) value;
                setMagicNumberIsSet(value != null);
                break;
            // A value that is not a String throws ClassCastException, and the member is left
            // unchanged.
            case USER_EMAIL: this.userEmail = (String) value; break;
            case USER_OTP: this.userOtp = (String) value; break;
            case IMEI: this.imei = (String) value; break;
            // The list is stored by reference, with no copy, so later changes to the caller's list
            // show through this request. The element type is not checked here; an element that is
            // not a Setting only fails later, when it is used as one.
            case DEVICE_PROPERTIES: this.deviceProperties = (List<Setting>) value; break;
            case DEVICE_PUB_KEY: this.devicePubKey = (String) value; break;
            case DEVICE_PUB_KEY_AT_BOOT: this.devicePubKeyAtBoot = (String) value; break;
            case DEVICE_ROUTING_CLASS:
                if (value != null) this.deviceRoutingClass = (Integer) value;
                setDeviceRoutingClassIsSet(value != null);
                break;
            case SERVICE_ROUTING_ID:
                if (value != null) this.serviceRoutingId = (Integer) value;
                setServiceRoutingIdIsSet(value != null);
                break;
            case SERVICE_ROUTING_ID_AT_BOOT:
                if (value != null) this.serviceRoutingIdAtBoot = (Integer) value;
                setServiceRoutingIdAtBootIsSet(value != null);
                break;
        }
    }

    public boolean isSetMagicNumber() {
        // Bit 0 is magicNumber, bit 1 deviceRoutingClass, bit 2 serviceRoutingId and bit 3
        // serviceRoutingIdAtBoot. A getter and a setter here must use the same index.
        return this.isSetBits.get(0);
    }

    public void setMagicNumberIsSet(boolean value) {
        this.isSetBits.set(0, value);
    }

    public boolean isSetUserEmail() {
        // For reference members, presence is simply non-null. Setting a member to null is the only
        // way to unset it.
        return this.userEmail != null;
    }

    public boolean isSetUserOtp() {
        return this.userOtp != null;
    }

    public boolean isSetImei() {
        return this.imei != null;
    }

    public boolean isSetDeviceProperties() {
        return this.deviceProperties != null;
    }

    public boolean isSetDevicePubKey() {
        return this.devicePubKey != null;
    }

    public boolean isSetDevicePubKeyAtBoot() {
        return this.devicePubKeyAtBoot != null;
    }

    public boolean isSetDeviceRoutingClass() {
        return this.isSetBits.get(1);
    }

    public void setDeviceRoutingClassIsSet(boolean value) {
        this.isSetBits.set(1, value);
    }

    public boolean isSetServiceRoutingId() {
        return this.isSetBits.get(2);
    }

    public void setServiceRoutingIdIsSet(boolean value) {
        this.isSetBits.set(2, value);
    }

    public boolean isSetServiceRoutingIdAtBoot() {
        return this.isSetBits.get(3);
    }

    public void setServiceRoutingIdAtBootIsSet(boolean value) {
        this.isSetBits.set(3, value);
    }

    @Override
    public boolean equals(Object that) {
        // The instanceof test already rejects null. Anything that is not a ProvisionRequest
        // returns false without reaching isEqualTo.
        if (that == null || !(that instanceof ProvisionRequest)) {
            return false;
        }
        return isEqualTo((ProvisionRequest) that);
    }

    public boolean isEqualTo(ProvisionRequest that) {
        if (that == null) {
            return false;
        }
        // magicNumber is compared by value alone, and its presence flag is not consulted. An unset
        // 0 and a set 0 therefore compare equal here.
        if (this.magicNumber != that.magicNumber) {
            return false;
        }
        boolean this_present_userEmail = isSetUserEmail();
        boolean that_present_userEmail = that.isSetUserEmail();
        // Both absent passes, and one present with the other absent fails. When both are present,
        // the strings must be equal. Example: null vs null continues to the next check, while "a"
        // vs null returns false.
        if ((this_present_userEmail || that_present_userEmail) && !(this_present_userEmail && that_present_userEmail && this.userEmail.equals(that.userEmail))) {
            return false;
        }
        boolean this_present_userOtp = isSetUserOtp();
        boolean that_present_userOtp = that.isSetUserOtp();
        if ((this_present_userOtp || that_present_userOtp) && !(this_present_userOtp && that_present_userOtp && this.userOtp.equals(that.userOtp))) {
            return false;
        }
        boolean this_present_imei = isSetImei();
        boolean that_present_imei = that.isSetImei();
        if ((this_present_imei || that_present_imei) && !(this_present_imei && that_present_imei && this.imei.equals(that.imei))) {
            return false;
        }
        boolean this_present_deviceProperties = isSetDeviceProperties();
        boolean that_present_deviceProperties = that.isSetDeviceProperties();
        // The lists are compared with List.equals, element by element in order, so two lists
        // holding the same settings in a different order are unequal.
        if ((this_present_deviceProperties || that_present_deviceProperties) && !(this_present_deviceProperties && that_present_deviceProperties && this.deviceProperties.equals(that.deviceProperties))) {
            return false;
        }
        boolean this_present_devicePubKey = isSetDevicePubKey();
        boolean that_present_devicePubKey = that.isSetDevicePubKey();
        if ((this_present_devicePubKey || that_present_devicePubKey) && !(this_present_devicePubKey && that_present_devicePubKey && this.devicePubKey.equals(that.devicePubKey))) {
            return false;
        }
        boolean this_present_devicePubKeyAtBoot = isSetDevicePubKeyAtBoot();
        boolean that_present_devicePubKeyAtBoot = that.isSetDevicePubKeyAtBoot();
        if ((this_present_devicePubKeyAtBoot || that_present_devicePubKeyAtBoot) && !(this_present_devicePubKeyAtBoot && that_present_devicePubKeyAtBoot && this.devicePubKeyAtBoot.equals(that.devicePubKeyAtBoot))) {
            return false;
        }
        // Like magicNumber, deviceRoutingClass is compared by value alone, without its flag.
        if (this.deviceRoutingClass != that.deviceRoutingClass) {
            return false;
        }
        boolean this_present_serviceRoutingId = isSetServiceRoutingId();
        boolean that_present_serviceRoutingId = that.isSetServiceRoutingId();
        // For this int field, presence matters. An unset 0 and a set 0 are unequal, because
        // exactly one side is present.
        if ((this_present_serviceRoutingId || that_present_serviceRoutingId) && !(this_present_serviceRoutingId && that_present_serviceRoutingId && this.serviceRoutingId == that.serviceRoutingId)) {
            return false;
        }
        boolean this_present_serviceRoutingIdAtBoot = isSetServiceRoutingIdAtBoot();
        boolean that_present_serviceRoutingIdAtBoot = that.isSetServiceRoutingIdAtBoot();
        // This is the same test as the one above, written in negated form. It fails when only one
        // side is present, or when both are present with different values.
        if ((this_present_serviceRoutingIdAtBoot || that_present_serviceRoutingIdAtBoot) && (!this_present_serviceRoutingIdAtBoot || !that_present_serviceRoutingIdAtBoot || this.serviceRoutingIdAtBoot != that.serviceRoutingIdAtBoot)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();
        // The constant true stands in for the presence of magicNumber, which this method always
        // treats as present, in the same way that isEqualTo ignores its flag.
        builder.append(true);
        builder.append(this.magicNumber);
        boolean present_userEmail = isSetUserEmail();
        // The presence flag goes in before the value, so an absent field still changes the hash.
        // Two objects that differ only in which fields are null get different hashes.
        builder.append(present_userEmail);
        if (present_userEmail) {
            builder.append(this.userEmail);
        }
        boolean present_userOtp = isSetUserOtp();
        builder.append(present_userOtp);
        if (present_userOtp) {
            builder.append(this.userOtp);
        }
        boolean present_imei = isSetImei();
        builder.append(present_imei);
        if (present_imei) {
            builder.append(this.imei);
        }
        boolean present_deviceProperties = isSetDeviceProperties();
        builder.append(present_deviceProperties);
        if (present_deviceProperties) {
            builder.append(this.deviceProperties);
        }
        boolean present_devicePubKey = isSetDevicePubKey();
        builder.append(present_devicePubKey);
        if (present_devicePubKey) {
            builder.append(this.devicePubKey);
        }
        boolean present_devicePubKeyAtBoot = isSetDevicePubKeyAtBoot();
        builder.append(present_devicePubKeyAtBoot);
        if (present_devicePubKeyAtBoot) {
            builder.append(this.devicePubKeyAtBoot);
        }
        // The constant true again stands for deviceRoutingClass, which is hashed by value alone.
        builder.append(true);
        builder.append(this.deviceRoutingClass);
        boolean present_serviceRoutingId = isSetServiceRoutingId();
        builder.append(present_serviceRoutingId);
        if (present_serviceRoutingId) {
            builder.append(this.serviceRoutingId);
        }
        boolean present_serviceRoutingIdAtBoot = isSetServiceRoutingIdAtBoot();
        builder.append(present_serviceRoutingIdAtBoot);
        if (present_serviceRoutingIdAtBoot) {
            builder.append(this.serviceRoutingIdAtBoot);
        }
        // HashCodeBuilder folds each appended item into a running total with fixed multipliers.
        // Reordering these appends changes every hash value.
        return builder.toHashCode();
    }

    public int compareToValue(ProvisionRequest other) {
        int lastComparison;
        int lastComparison2;
        // Objects of different runtime classes are ordered by class name before any field is
        // looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // For each field in id order, presence is compared first. Boolean.compareTo puts false
        // before true, so a request missing a field sorts before one that has it. Example: if this
        // has magicNumber set and other does not, the result is 1.
        int lastComparison3 = Boolean.valueOf(isSetMagicNumber()).compareTo(Boolean.valueOf(other.isSetMagicNumber()));
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        // The values are compared only when both sides are present, because the presence check
        // above has already returned unless the two flags match. The first difference decides the
        // order.
        if (isSetMagicNumber() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.magicNumber, other.magicNumber)) != 0) {
            return lastComparison2;
        }
        int lastComparison4 = Boolean.valueOf(isSetUserEmail()).compareTo(Boolean.valueOf(other.isSetUserEmail()));
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        if (isSetUserEmail() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.userEmail, other.userEmail)) != 0) {
            return lastComparison2;
        }
        int lastComparison5 = Boolean.valueOf(isSetUserOtp()).compareTo(Boolean.valueOf(other.isSetUserOtp()));
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        if (isSetUserOtp() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.userOtp, other.userOtp)) != 0) {
            return lastComparison2;
        }
        int lastComparison6 = Boolean.valueOf(isSetImei()).compareTo(Boolean.valueOf(other.isSetImei()));
        if (lastComparison6 != 0) {
            return lastComparison6;
        }
        if (isSetImei() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.imei, other.imei)) != 0) {
            return lastComparison2;
        }
        int lastComparison7 = Boolean.valueOf(isSetDeviceProperties()).compareTo(Boolean.valueOf(other.isSetDeviceProperties()));
        if (lastComparison7 != 0) {
            return lastComparison7;
        }
        // TBaseHelper compares the lists element by element using each Setting's own ordering.
        if (isSetDeviceProperties() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.deviceProperties, other.deviceProperties)) != 0) {
            return lastComparison2;
        }
        int lastComparison8 = Boolean.valueOf(isSetDevicePubKey()).compareTo(Boolean.valueOf(other.isSetDevicePubKey()));
        if (lastComparison8 != 0) {
            return lastComparison8;
        }
        if (isSetDevicePubKey() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.devicePubKey, other.devicePubKey)) != 0) {
            return lastComparison2;
        }
        int lastComparison9 = Boolean.valueOf(isSetDevicePubKeyAtBoot()).compareTo(Boolean.valueOf(other.isSetDevicePubKeyAtBoot()));
        if (lastComparison9 != 0) {
            return lastComparison9;
        }
        if (isSetDevicePubKeyAtBoot() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.devicePubKeyAtBoot, other.devicePubKeyAtBoot)) != 0) {
            return lastComparison2;
        }
        int lastComparison10 = Boolean.valueOf(isSetDeviceRoutingClass()).compareTo(Boolean.valueOf(other.isSetDeviceRoutingClass()));
        if (lastComparison10 != 0) {
            return lastComparison10;
        }
        if (isSetDeviceRoutingClass() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.deviceRoutingClass, other.deviceRoutingClass)) != 0) {
            return lastComparison2;
        }
        int lastComparison11 = Boolean.valueOf(isSetServiceRoutingId()).compareTo(Boolean.valueOf(other.isSetServiceRoutingId()));
        if (lastComparison11 != 0) {
            return lastComparison11;
        }
        if (isSetServiceRoutingId() && (lastComparison2 = org.apache.thrift.TBaseHelper.compareTo(this.serviceRoutingId, other.serviceRoutingId)) != 0) {
            return lastComparison2;
        }
        int lastComparison12 = Boolean.valueOf(isSetServiceRoutingIdAtBoot()).compareTo(Boolean.valueOf(other.isSetServiceRoutingIdAtBoot()));
        if (lastComparison12 != 0) {
            return lastComparison12;
        }
        // For the last field, an unset pair or an equal value means that every field has matched,
        // so the method returns 0.
        if (!isSetServiceRoutingIdAtBoot() || (lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.serviceRoutingIdAtBoot, other.serviceRoutingIdAtBoot)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // Fields are read in whatever order the stream gives them. A member absent from the stream
        // keeps its current value and flag, so read into a fresh or cleared instance when old
        // values must not carry over.
        iprot.readStructBegin();
        while (true) {
            org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
            // A field whose type is 0 (STOP) ends the struct, and validate runs only on this exit
            // path.
            if (field.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            // A known id with a type other than the expected one is skipped like an unknown
            // id. The member keeps whatever it held before.
            switch (field.id) {
                case 1:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // Reading an int also raises its flag. This is the only place in read
                        // where a presence bit changes, and only bits 0 to 3 can be set here.
                        this.magicNumber = iprot.readI32();
                        setMagicNumberIsSet(true);
                        break;
                    }
                case 2:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // A string field found twice in the stream keeps the last value read.
                        this.userEmail = iprot.readString();
                        break;
                    }
                case 3:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.userOtp = iprot.readString();
                        break;
                    }
                case 4:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.imei = iprot.readString();
                        break;
                    }
                case 5:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // list.size serves as both the ArrayList capacity and the element count. A
                        // negative value makes the ArrayList constructor throw
                        // IllegalArgumentException. The new list replaces any earlier one.
                        org.apache.thrift.protocol.TList list = iprot.readListBegin();
                        this.deviceProperties = new ArrayList<>(list.size);
                        for (int index = 0; index < list.size; index++) {
                            Setting element = new Setting();
                            // Each Setting reads its own nested struct from the same protocol, so
                            // the stream must be positioned at the element when this is called.
                            element.read(iprot);
                            this.deviceProperties.add(element);
                        }
                        // Closing the list is needed so that the protocol's position matches the
                        // field-end step below.
                        iprot.readListEnd();
                        break;
                    }
                case 6:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.devicePubKey = iprot.readString();
                        break;
                    }
                case 7:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.devicePubKeyAtBoot = iprot.readString();
                        break;
                    }
                case 8:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.deviceRoutingClass = iprot.readI32();
                        setDeviceRoutingClassIsSet(true);
                        break;
                    }
                case 9:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.serviceRoutingId = iprot.readI32();
                        setServiceRoutingIdIsSet(true);
                        break;
                    }
                case 10:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.serviceRoutingIdAtBoot = iprot.readI32();
                        setServiceRoutingIdAtBootIsSet(true);
                        break;
                    }
                default:
                    // Unknown ids are skipped by their wire type, which lets this reader accept
                    // data carrying fields it does not know.
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Closes every field, whether it was read or skipped, before the loop reads the next
            // header.
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        // validate runs before any bytes are written. Its body is empty, so nothing is rejected.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // magicNumber is written whatever its flag says, so an unset field goes out as 0 and reads
        // back with its flag set.
        oprot.writeFieldBegin(MAGIC_NUMBER_FIELD_DESC);
        oprot.writeI32(this.magicNumber);
        oprot.writeFieldEnd();
        if (this.userEmail != null) {
            oprot.writeFieldBegin(USER_EMAIL_FIELD_DESC);
            oprot.writeString(this.userEmail);
            oprot.writeFieldEnd();
        }
        if (this.userOtp != null) {
            oprot.writeFieldBegin(USER_OTP_FIELD_DESC);
            oprot.writeString(this.userOtp);
            oprot.writeFieldEnd();
        }
        if (this.imei != null) {
            oprot.writeFieldBegin(IMEI_FIELD_DESC);
            oprot.writeString(this.imei);
            oprot.writeFieldEnd();
        }
        // The null check and isSetDeviceProperties test the same condition. An empty list is still
        // written, as a list header with size 0.
        if (this.deviceProperties != null && isSetDeviceProperties()) {
            oprot.writeFieldBegin(DEVICE_PROPERTIES_FIELD_DESC);
            // Wire type 12 marks the elements as structs, and the size written here is the count
            // that read will loop over.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.deviceProperties.size()));
            for (Setting element : this.deviceProperties) {
                element.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.devicePubKey != null) {
            oprot.writeFieldBegin(DEVICE_PUB_KEY_FIELD_DESC);
            oprot.writeString(this.devicePubKey);
            oprot.writeFieldEnd();
        }
        if (this.devicePubKeyAtBoot != null) {
            oprot.writeFieldBegin(DEVICE_PUB_KEY_AT_BOOT_FIELD_DESC);
            oprot.writeString(this.devicePubKeyAtBoot);
            oprot.writeFieldEnd();
        }
        // deviceRoutingClass is also written whatever its flag says, just like magicNumber.
        oprot.writeFieldBegin(DEVICE_ROUTING_CLASS_FIELD_DESC);
        oprot.writeI32(this.deviceRoutingClass);
        oprot.writeFieldEnd();
        // Only these two int fields depend on their flags when written. Leaving a flag clear
        // leaves the field out of the stream.
        if (isSetServiceRoutingId()) {
            oprot.writeFieldBegin(SERVICE_ROUTING_ID_FIELD_DESC);
            oprot.writeI32(this.serviceRoutingId);
            oprot.writeFieldEnd();
        }
        if (isSetServiceRoutingIdAtBoot()) {
            oprot.writeFieldBegin(SERVICE_ROUTING_ID_AT_BOOT_FIELD_DESC);
            oprot.writeI32(this.serviceRoutingIdAtBoot);
            oprot.writeFieldEnd();
        }
        // The stop marker ends the struct. read relies on it to leave its loop and call validate.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // The output has the form ProvisionRequest(magicNumber:5, userEmail:null, ...). Each value
        // is printed as it is held, with nothing masked.
        StringBuilder sb = new StringBuilder("ProvisionRequest(");
        sb.append("magicNumber:");
        sb.append(this.magicNumber);
        sb.append(", ");
        sb.append("userEmail:");
        if (this.userEmail == null) {
            sb.append("null");
        } else {
            sb.append(this.userEmail);
        }
        sb.append(", ");
        sb.append("userOtp:");
        if (this.userOtp == null) {
            sb.append("null");
        } else {
            sb.append(this.userOtp);
        }
        sb.append(", ");
        sb.append("imei:");
        if (this.imei == null) {
            sb.append("null");
        } else {
            sb.append(this.imei);
        }
        // deviceProperties is printed only when set, so a null list is left out entirely and never
        // shown as "null".
        if (isSetDeviceProperties()) {
            sb.append(", ");
            sb.append("deviceProperties:");
            if (this.deviceProperties == null) {
                sb.append("null");
            } else {
                sb.append(this.deviceProperties);
            }
        }
        sb.append(", ");
        sb.append("devicePubKey:");
        if (this.devicePubKey == null) {
            sb.append("null");
        } else {
            sb.append(this.devicePubKey);
        }
        sb.append(", ");
        sb.append("devicePubKeyAtBoot:");
        if (this.devicePubKeyAtBoot == null) {
            sb.append("null");
        } else {
            sb.append(this.devicePubKeyAtBoot);
        }
        sb.append(", ");
        sb.append("deviceRoutingClass:");
        sb.append(this.deviceRoutingClass);
        // The two flagged routing ids appear only when set, unlike deviceRoutingClass, which is
        // always printed.
        if (isSetServiceRoutingId()) {
            sb.append(", ");
            sb.append("serviceRoutingId:");
            sb.append(this.serviceRoutingId);
        }
        if (isSetServiceRoutingIdAtBoot()) {
            sb.append(", ");
            sb.append("serviceRoutingIdAtBoot:");
            sb.append(this.serviceRoutingIdAtBoot);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called from write and at the end of read. It currently checks nothing, so every combination
     * of set and unset fields is accepted.
     */
    public void validate() {
    }

    /**
     * Each constant pairs the Thrift field id with the member name. The ids must stay in step with
     * the field descriptors and with the case labels in read.
     */
    public enum Fields implements org.apache.thrift.TFieldIdEnum {
        MAGIC_NUMBER((short) 1, "magicNumber"),
        USER_EMAIL((short) 2, "userEmail"),
        USER_OTP((short) 3, "userOtp"),
        IMEI((short) 4, "imei"),
        DEVICE_PROPERTIES((short) 5, "deviceProperties"),
        DEVICE_PUB_KEY((short) 6, "devicePubKey"),
        DEVICE_PUB_KEY_AT_BOOT((short) 7, "devicePubKeyAtBoot"),
        DEVICE_ROUTING_CLASS((short) 8, "deviceRoutingClass"),
        SERVICE_ROUTING_ID((short) 9, "serviceRoutingId"),
        SERVICE_ROUTING_ID_AT_BOOT((short) 10, "serviceRoutingIdAtBoot");

        /**
         * Maps each field name to its constant. It is filled once, in the static block below.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap<>();
        private final String fieldName;
        private final short thriftId;

        static {
            // Runs after all constants exist, so every constant is added to the map under its
            // fieldName.
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    static {
        // Requirement 3 is Thrift's default requirement and 2 is optional. Only deviceProperties
        // and the two service routing ids are optional, and these are exactly the reference or
        // flagged fields that write may leave out.
        Map<Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<>(Fields.class);
        tmpMap.put(Fields.MAGIC_NUMBER, new org.apache.thrift.meta_data.FieldMetaData("magicNumber", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 8)));
        tmpMap.put(Fields.USER_EMAIL, new org.apache.thrift.meta_data.FieldMetaData("userEmail", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        tmpMap.put(Fields.USER_OTP, new org.apache.thrift.meta_data.FieldMetaData("userOtp", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        tmpMap.put(Fields.IMEI, new org.apache.thrift.meta_data.FieldMetaData("imei", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        // The list entry nests its element type, struct type 12 of class Setting, inside the list
        // metadata.
        tmpMap.put(Fields.DEVICE_PROPERTIES, new org.apache.thrift.meta_data.FieldMetaData("deviceProperties", (byte) 2, new org.apache.thrift.meta_data.ListMetaData((byte) 15, new org.apache.thrift.meta_data.StructMetaData((byte) 12, Setting.class))));
        tmpMap.put(Fields.DEVICE_PUB_KEY, new org.apache.thrift.meta_data.FieldMetaData("devicePubKey", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        tmpMap.put(Fields.DEVICE_PUB_KEY_AT_BOOT, new org.apache.thrift.meta_data.FieldMetaData("devicePubKeyAtBoot", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
        tmpMap.put(Fields.DEVICE_ROUTING_CLASS, new org.apache.thrift.meta_data.FieldMetaData("deviceRoutingClass", (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 8)));
        tmpMap.put(Fields.SERVICE_ROUTING_ID, new org.apache.thrift.meta_data.FieldMetaData("serviceRoutingId", (byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 8)));
        tmpMap.put(Fields.SERVICE_ROUTING_ID_AT_BOOT, new org.apache.thrift.meta_data.FieldMetaData("serviceRoutingIdAtBoot", (byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map with Thrift under this class, so Thrift's metadata lookups can find
        // the field data for ProvisionRequest.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ProvisionRequest.class, metaDataMap);
    }
}
