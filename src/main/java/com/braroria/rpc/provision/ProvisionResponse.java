/*
 * Holds a Thrift reply made of an integer response code and two optional strings, an error text
 * and a configuration text, and moves it over any TProtocol through read and write. Presence of
 * the integer is tracked in a one-bit BitSet, while each string counts as present exactly when it
 * is non-null. The nested Field2 enum maps wire ids to fields so the generic setFieldValue,
 * getFieldValue and isSet overloads can dispatch by number. A static block registers the per-field
 * metadata with Thrift's class registry when the class loads.
 */
package com.braroria.rpc.provision;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

@SuppressWarnings("serial")
public class ProvisionResponse
    implements Serializable, Cloneable, org.apache.thrift.TBase<ProvisionResponse, ProvisionResponse.Field2> {
  /**
   * Struct and field descriptors are what write puts on the wire; the type bytes are Thrift's
   * TType codes, 8 for i32 and 11 for string, and ids 1 to 3 must agree with findByThriftId and
   * with the switch in read.
   */
  private static final TStruct STRUCT_DESC =
      new TStruct("ProvisionResponse");

  private static final org.apache.thrift.protocol.TField RESPONSE_CODE_FIELD_DESC =
      new org.apache.thrift.protocol.TField("responseCode", (byte) 8,
          (short) 1);
  private static final org.apache.thrift.protocol.TField ERROR_STRING_FIELD_DESC =
      new org.apache.thrift.protocol.TField("errorString", (byte) 11,
          (short) 2);
  private static final org.apache.thrift.protocol.TField PROVISION_RESPONSE_CONFIG_FIELD_DESC =
      new org.apache.thrift.protocol.TField("provisionResponseConfig", (byte) 11,
          (short) 3);

  /**
   * Only the int field needs a presence bit, because a primitive has no null to mean unset; index
   * 0 is its slot in the bit vector.
   */
  private static final int __RESPONSECODE_ISSET_ID = 0;
  private BitSet __isset_bit_vector = new BitSet(1);

  /**
   * These fields are public, so assigning responseCode directly leaves its presence bit untouched,
   * while assigning null to a string makes it unset.
   */
  public int responseCode;
  public String errorString;
  public String provisionResponseConfig;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  @SuppressWarnings("all")
  public static enum Field2 implements org.apache.thrift.TFieldIdEnum {
    RESPONSE_CODE((short) 1, "responseCode"),
    ERROR_STRING((short) 2, "errorString"),
    PROVISION_RESPONSE_CONFIG((short) 3, "provisionResponseConfig");

    /**
     * Filled once in the static block below, keyed by each constant's wire name.
     */
    private static final Map<String, Field2> BY_NAME = new HashMap<String, Field2>();

    static {
      for (Field2 field : EnumSet.allOf(Field2.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the field constant that matches fieldId, or null if its not found.
     */
    public static Field2 findByThriftId(int fieldId) {
      Field2 fields;
      // Ids outside 1 to 3 fall to the default and yield null; for example 4 or 0 both return
      // null.
      switch (fieldId) {
        case 1: // RESPONSE_CODE
        {
          fields = RESPONSE_CODE;
          break;
        }

        case 2: // ERROR_STRING
        {
          fields = ERROR_STRING;
          break;
        }

        case 3: // PROVISION_RESPONSE_CONFIG
        {
          fields = PROVISION_RESPONSE_CONFIG;
          break;
        }

        default:
          fields = null;
          break;
      }
      return fields;
    }

    /**
     * Find the field constant that matches fieldId, throwing an exception if it is not found.
     */
    public static Field2 findByThriftIdOrThrow(int fieldId) {
      Field2 fields = findByThriftId(fieldId);
      // For an unknown id such as 7 this throws IllegalArgumentException with the message "Field 7
      // doesn't exist!", which is how the int-based overloads below reject bad ids.
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    private final short thriftId;
    private final String fieldName;

    Field2(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  public static final Map<Field2, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

  static {
    Map<Field2, org.apache.thrift.meta_data.FieldMetaData> tmpMap =
        new EnumMap<Field2, org.apache.thrift.meta_data.FieldMetaData>(Field2.class);
    // The requirement byte follows Thrift's TFieldRequirementType, where 3 is the default
    // requirement and 2 is optional; the value metadata repeats the wire type codes used in the
    // descriptors.
    tmpMap.put(Field2.RESPONSE_CODE, new org.apache.thrift.meta_data.FieldMetaData("responseCode",
        (byte) 3, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 8)));
    tmpMap.put(Field2.ERROR_STRING, new org.apache.thrift.meta_data.FieldMetaData("errorString",
        (byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
    tmpMap.put(Field2.PROVISION_RESPONSE_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("provisionResponseConfig",
        (byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData((byte) 11)));
    // Exposed read-only, then registered so Thrift code can look up field metadata by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ProvisionResponse.class, metaDataMap);
  }

  public ProvisionResponse() {}

  /**
   * Unlike the no-argument constructor, which leaves the bit clear and the code 0, this marks
   * responseCode as set.
   */
  public ProvisionResponse(int responseCode) {
    this();
    this.responseCode = responseCode;
    setResponseCodeIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ProvisionResponse(ProvisionResponse other) {
    // Clearing and then or-ing copies the bits into this object's own BitSet rather than sharing
    // the other's; the strings are shared by reference, which is enough because Java strings are
    // immutable.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.responseCode = other.responseCode;
    if (other.isSetErrorString()) {
      this.errorString = other.errorString;
    }
    if (other.isSetProvisionResponseConfig()) {
      this.provisionResponseConfig = other.provisionResponseConfig;
    }
  }

  @Override
  public ProvisionResponse deepCopy() {
    return new ProvisionResponse(this);
  }

  @Override
  public Field2 fieldForId(int fieldId) {
    return Field2.findByThriftId(fieldId);
  }

  @Override
  @Deprecated
  public ProvisionResponse clone() {
    return new ProvisionResponse(this);
  }

  /**
   * Resets the presence bit and every field back to the state of the no-argument constructor.
   */
  public void clear() {
    setResponseCodeIsSet(false);
    this.responseCode = 0;
    this.errorString = null;
    this.provisionResponseConfig = null;
  }

  public int getResponseCode() {
    return this.responseCode;
  }

  public ProvisionResponse setResponseCode(int responseCode) {
    this.responseCode = responseCode;
    setResponseCodeIsSet(true);
    return this;
  }

  /**
   * Only the bit is cleared; the stored number stays, so getResponseCode still returns it and
   * write still sends it.
   */
  public void unsetResponseCode() {
    __isset_bit_vector.clear(__RESPONSECODE_ISSET_ID);
  }

  /**
   * Returns true if field responseCode is set (has been assigned a value) and false otherwise
   */
  public boolean isSetResponseCode() {
    return __isset_bit_vector.get(__RESPONSECODE_ISSET_ID);
  }

  public void setResponseCodeIsSet(boolean value) {
    __isset_bit_vector.set(__RESPONSECODE_ISSET_ID, value);
  }

  public String getErrorString() {
    return this.errorString;
  }

  public ProvisionResponse setErrorString(String errorString) {
    this.errorString = errorString;
    return this;
  }

  public void unsetErrorString() {
    this.errorString = null;
  }

  /**
   * Returns true if field errorString is set (has been assigned a value) and false otherwise
   */
  public boolean isSetErrorString() {
    return this.errorString != null;
  }

  /**
   * Passing true does nothing: a string becomes present again only by assigning a non-null value.
   */
  public void setErrorStringIsSet(boolean value) {
    if (!value) {
      this.errorString = null;
    }
  }

  public String getProvisionResponseConfig() {
    return this.provisionResponseConfig;
  }

  public ProvisionResponse setProvisionResponseConfig(String provisionResponseConfig) {
    this.provisionResponseConfig = provisionResponseConfig;
    return this;
  }

  public void unsetProvisionResponseConfig() {
    this.provisionResponseConfig = null;
  }

  /**
   * Returns true if field provisionResponseConfig is set (has been assigned a value) and false otherwise
   */
  public boolean isSetProvisionResponseConfig() {
    return this.provisionResponseConfig != null;
  }

  public void setProvisionResponseConfigIsSet(boolean value) {
    if (!value) {
      this.provisionResponseConfig = null;
    }
  }

  @Override
  public void setFieldValue(Field2 field, Object value) {
    // A null value unsets the field; otherwise the value is cast, so an object of the wrong type
    // throws ClassCastException, and a null field enum throws NullPointerException from the
    // switch.
    switch (field) {
      case RESPONSE_CODE:
        if (value == null) {
          unsetResponseCode();
        } else {
          setResponseCode((Integer) value);
        }
        break;

      case ERROR_STRING:
        if (value == null) {
          unsetErrorString();
        } else {
          setErrorString((String) value);
        }
        break;

      case PROVISION_RESPONSE_CONFIG:
        if (value == null) {
          unsetProvisionResponseConfig();
        } else {
          setProvisionResponseConfig((String) value);
        }
        break;

    }
  }

  public void setFieldValue(int fieldID, Object value) {
    setFieldValue(Field2.findByThriftIdOrThrow(fieldID), value);
  }

  @Override
  public Object getFieldValue(Field2 field) {
    Object res;
    switch (field) {
      case RESPONSE_CODE:
        // The code is boxed and returned whether or not its presence bit is set, so an unset code
        // reads as its stored value, 0 after construction.
        res = new Integer(getResponseCode());
        break;

      case ERROR_STRING:
        res = getErrorString();
        break;

      case PROVISION_RESPONSE_CONFIG:
        res = getProvisionResponseConfig();
        break;

      default:
        throw new IllegalStateException();
    }
    return res;
  }

  public Object getFieldValue(int fieldID) {
    return getFieldValue(Field2.findByThriftIdOrThrow(fieldID));
  }

  /**
   * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
   */
  @Override
  public boolean isSet(Field2 field) {
    boolean res;
    // The default branch cannot be reached with a real constant; a null field fails in the switch
    // itself.
    switch (field) {
      case RESPONSE_CODE:
        res = isSetResponseCode();
        break;

      case ERROR_STRING:
        res = isSetErrorString();
        break;

      case PROVISION_RESPONSE_CONFIG:
        res = isSetProvisionResponseConfig();
        break;

      default:
        throw new IllegalStateException();
    }
    return res;
  }

  public boolean isSet(int fieldID) {
    return isSet(Field2.findByThriftIdOrThrow(fieldID));
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }

    if (that instanceof ProvisionResponse) {
      return this.equals((ProvisionResponse) that);
    }
    return false;
  }

  public boolean equals(ProvisionResponse that) {
    if (that == null) {
      return false;
    }

    // Both presence flags are fixed to true, so equality ignores the responseCode bit: two objects
    // holding code 0, one with the bit set and one without, compare equal.
    boolean this_present_responseCode = true;
    boolean that_present_responseCode = true;
    if (this_present_responseCode || that_present_responseCode) {
      if (!(this_present_responseCode && that_present_responseCode)) {
        return false;
      }

      if (this.responseCode != that.responseCode) {
        return false;
      }
    }

    boolean this_present_errorString = this.isSetErrorString();
    boolean that_present_errorString = that.isSetErrorString();
    if (this_present_errorString || that_present_errorString) {
      if (!(this_present_errorString && that_present_errorString)) {
        return false;
      }

      // Reaching this point means both flags were true, so both strings are non-null and the
      // dereference cannot fail.
      if (!this.errorString.equals(that.errorString)) {
        return false;
      }
    }

    boolean this_present_provisionResponseConfig = this.isSetProvisionResponseConfig();
    boolean that_present_provisionResponseConfig = that.isSetProvisionResponseConfig();
    if (this_present_provisionResponseConfig || that_present_provisionResponseConfig) {
      if (!(this_present_provisionResponseConfig && that_present_provisionResponseConfig)) {
        return false;
      }

      if (!this.provisionResponseConfig.equals(that.provisionResponseConfig)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();

    // Appends true for the code's presence whatever the bit says, which keeps the hash consistent
    // with equals.
    builder.append(true);
    builder.append(responseCode);

    boolean present_errorString = true && (isSetErrorString());
    builder.append(present_errorString);
    if (present_errorString) {
      builder.append(errorString);
    }

    boolean present_provisionResponseConfig = true && (isSetProvisionResponseConfig());
    builder.append(present_provisionResponseConfig);
    if (present_provisionResponseConfig) {
      builder.append(provisionResponseConfig);
    }

    return builder.toHashCode();
  }

  @Override
  public int compareTo(ProvisionResponse other) {
    int lastComparison = 0;

    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // Presence is compared before value, and false sorts before true, so an unset field orders
    // first; unlike equals, this does check the responseCode bit, so an unset code 0 orders before
    // a set code 0.
    lastComparison = Boolean.valueOf(isSetResponseCode()).compareTo(other.isSetResponseCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResponseCode()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.responseCode, other.responseCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorString()).compareTo(other.isSetErrorString());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorString()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorString, other.errorString);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProvisionResponseConfig()).compareTo(other.isSetProvisionResponseConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProvisionResponseConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.provisionResponseConfig, other.provisionResponseConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Field headers are read in a loop until type 0. A field is stored only when both its id and
    // its wire type match: type 8 for responseCode and type 11 for the strings. A mismatched type
    // or an unknown id is skipped instead.
    iprot.readStructBegin();
    while (true) {
      org.apache.thrift.protocol.TField schemeField = iprot.readFieldBegin();
      // type 0 marks the end of the struct
      if (schemeField.type == 0) {
        break;
      }
      switch (schemeField.id) {
        case 1: // RESPONSE_CODE, type 8 (i32)
          if (schemeField.type == 8) {
            this.responseCode = iprot.readI32();
            setResponseCodeIsSet(true);
          } else {
            // Skipping consumes the value of the unexpected type so the stream stays aligned on
            // the next field header.
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // ERROR_STRING, type 11 (string)
          if (schemeField.type == 11) {
            this.errorString = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // PROVISION_RESPONSE_CONFIG, type 11 (string)
          if (schemeField.type == 11) {
            this.provisionResponseConfig = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      // Every field header, stored or skipped, is closed before the next readFieldBegin.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the whole struct is consumed; validate has an empty body, so no field is required
    // here.
    validate();
  }

  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Validation runs before anything is written; with its empty body it never stops a write.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // The response code is written unconditionally, even when its presence bit is clear.
    oprot.writeFieldBegin(RESPONSE_CODE_FIELD_DESC);
    oprot.writeI32(this.responseCode);
    oprot.writeFieldEnd();
    // A string field is written only when non-null, which is the same test isSetErrorString
    // applies, so null strings are simply absent on the wire.
    if (this.errorString != null) {
      if (isSetErrorString()) {
        oprot.writeFieldBegin(ERROR_STRING_FIELD_DESC);
        oprot.writeString(this.errorString);
        oprot.writeFieldEnd();
      }
    }
    if (this.provisionResponseConfig != null) {
      if (isSetProvisionResponseConfig()) {
        oprot.writeFieldBegin(PROVISION_RESPONSE_CONFIG_FIELD_DESC);
        oprot.writeString(this.provisionResponseConfig);
        oprot.writeFieldEnd();
      }
    }
    // The stop marker is the type-0 header that ends read's loop on the receiving side.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ProvisionResponse(");
    boolean first = true;

    // The code is always printed, so first becomes false at once and each later field is preceded
    // by a comma.
    sb.append("responseCode:");
    sb.append(this.responseCode);
    first = false;
    // Strings appear only when set; for example code 5 with errorString "x" and no config gives
    // ProvisionResponse(responseCode:5, errorString:x).
    if (isSetErrorString()) {
      if (!first)
        sb.append(", ");
      sb.append("errorString:");
      if (this.errorString == null) {
        sb.append("null");
      } else {
        sb.append(this.errorString);
      }
      first = false;
    }
    if (isSetProvisionResponseConfig()) {
      if (!first)
        sb.append(", ");
      sb.append("provisionResponseConfig:");
      if (this.provisionResponseConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.provisionResponseConfig);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks, so read and write accept any combination of set and unset fields.
   */
  public void validate() {}

}
