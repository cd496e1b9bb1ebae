/*
 * Holds one provisioning setting (uri, key, value and a SettingType, plus optional watermark,
 * timestamps, execution states and error details) and converts it to and from the Thrift wire
 * format. read pulls fields off a TProtocol by numeric id until the stop marker, then calls
 * validate, which insists on uri, key and settingType; write calls validate first and then emits
 * each present field in id order. Presence is tracked in two ways that all methods share:
 * reference members count as set when non-null, while watermark, timestamp and errorCode use bits
 * 0, 1 and 2 of a BitSet. equals, hashCode and compareWith check these presence tests before they
 * compare any value.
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

/**
 * Implements Thrift's TBase, so generic Thrift code can read, write, inspect and compare it
 * through the Field ids declared at the bottom of the class.
 */
public class Setting implements Serializable, Cloneable, org.apache.thrift.TBase {
  /**
   * Struct descriptor passed to writeStructBegin; only its name is carried, and protocols that do
   * not encode struct names ignore it.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Setting");
  /**
   * Each descriptor pairs a field name with its wire type code and numeric id; write uses the same
   * id that read switches on, so the two stay in step only while these ids match the cases in read
   * and the Field enum.
   */
  private static final org.apache.thrift.protocol.TField URI_FIELD_DESC = new org.apache.thrift.protocol.TField("uri", (byte)11, (short)1);
  private static final org.apache.thrift.protocol.TField KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("key", (byte)11, (short)2);
  private static final org.apache.thrift.protocol.TField VALUE_FIELD_DESC = new org.apache.thrift.protocol.TField("value", (byte)11, (short)3);
  /**
   * Type code 10 is a 64-bit integer, so watermark and timestamp travel as i64; the enum fields
   * use code 8 and are sent as their int value.
   */
  private static final org.apache.thrift.protocol.TField WATERMARK_FIELD_DESC = new org.apache.thrift.protocol.TField("watermark", (byte)10, (short)4);
  private static final org.apache.thrift.protocol.TField SETTING_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("settingType", (byte)8, (short)5);
  private static final org.apache.thrift.protocol.TField EXECUTION_STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("executionState", (byte)8, (short)6);
  private static final org.apache.thrift.protocol.TField TIMESTAMP_FIELD_DESC = new org.apache.thrift.protocol.TField("timestamp", (byte)10, (short)7);
  private static final org.apache.thrift.protocol.TField EXECUTION_STATE_NEW_FIELD_DESC = new org.apache.thrift.protocol.TField("executionStateNew", (byte)8, (short)8);
  private static final org.apache.thrift.protocol.TField ERROR_CODE_FIELD_DESC = new org.apache.thrift.protocol.TField("errorCode", (byte)8, (short)9);
  private static final org.apache.thrift.protocol.TField ERROR_REASON_FIELD_DESC = new org.apache.thrift.protocol.TField("errorReason", (byte)11, (short)10);
  private static final org.apache.thrift.protocol.TField CURRENT_STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("currentState", (byte)8, (short)11);

  /**
   * Presence bits for the three primitive members, which cannot use null: bit 0 is watermark, bit
   * 1 is timestamp, bit 2 is errorCode. BitSet grows on demand, so the initial size 3 is only a
   * hint.
   */
  private BitSet __isset_bit_vector = new BitSet(3);

  /**
   * Fields are public, so code can assign them directly; for the String and enum members that is
   * enough to mark them set, because presence is just a non-null test.
   */
  public String uri;
  public String key;
  public String value;
  /**
   * Assigning watermark, timestamp or errorCode directly does not raise its presence bit; callers
   * must also call the matching setXxxIsSet(true), or write, equals and hashCode will treat the
   * value as absent.
   */
  public long watermark;
  public SettingType settingType;
  public ExecutionState executionState;
  public long timestamp;
  public ExecutionState executionStateNew;
  public int errorCode;
  public String errorReason;
  public ExecutionState currentState;

  /**
   * Field metadata keyed by Field, built once in the static block and exposed read-only.
   */
  public static final Map<Field, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

  static {
    // EnumMap iterates in Field declaration order, which is also thrift id order 1 to 11.
    Map<Field, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<Field, org.apache.thrift.meta_data.FieldMetaData>(Field.class);
    // The byte after the name is Thrift's requirement type: 1 (required) for uri, key and
    // settingType, 3 (default) for value, and 2 (optional) for the rest. Only the three required
    // fields are enforced, in validate.
    tmpMap.put(Field.URI, new org.apache.thrift.meta_data.FieldMetaData("uri", (byte)1, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)11)));
    tmpMap.put(Field.KEY, new org.apache.thrift.meta_data.FieldMetaData("key", (byte)1, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)11)));
    tmpMap.put(Field.VALUE, new org.apache.thrift.meta_data.FieldMetaData("value", (byte)3, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)11)));
    tmpMap.put(Field.WATERMARK, new org.apache.thrift.meta_data.FieldMetaData("watermark", (byte)2, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)10)));
    // The enum fields are described with type 16 and their enum class, although on the wire they
    // are written as i32.
    tmpMap.put(Field.SETTING_TYPE, new org.apache.thrift.meta_data.FieldMetaData("settingType", (byte)1, 
        new org.apache.thrift.meta_data.EnumMetaData((byte)16, SettingType.class)));
    tmpMap.put(Field.EXECUTION_STATE, new org.apache.thrift.meta_data.FieldMetaData("executionState", (byte)2, 
        new org.apache.thrift.meta_data.EnumMetaData((byte)16, ExecutionState.class)));
    tmpMap.put(Field.TIMESTAMP, new org.apache.thrift.meta_data.FieldMetaData("timestamp", (byte)2, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)10)));
    tmpMap.put(Field.EXECUTION_STATE_NEW, new org.apache.thrift.meta_data.FieldMetaData("executionStateNew", (byte)2, 
        new org.apache.thrift.meta_data.EnumMetaData((byte)16, ExecutionState.class)));
    tmpMap.put(Field.ERROR_CODE, new org.apache.thrift.meta_data.FieldMetaData("errorCode", (byte)2, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)8)));
    tmpMap.put(Field.ERROR_REASON, new org.apache.thrift.meta_data.FieldMetaData("errorReason", (byte)2, 
        new org.apache.thrift.meta_data.FieldValueMetaData((byte)11)));
    tmpMap.put(Field.CURRENT_STATE, new org.apache.thrift.meta_data.FieldMetaData("currentState", (byte)2, 
        new org.apache.thrift.meta_data.EnumMetaData((byte)16, ExecutionState.class)));
    // The map is made unmodifiable before it is handed to FieldMetaData.addStructMetaDataMap, so later registration
    // cannot be followed by edits through tmpMap.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under Setting.class in Thrift's global metadata registry, so generic tools
    // looking up this class find it.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(Setting.class, metaDataMap);
  }

  /**
   * Leaves all fields null or zero and all presence bits clear, so the object fails validate until
   * uri, key and settingType are filled.
   */
  public Setting() {
  }

  /**
   * Sets exactly the three required fields and value; the optional members and their presence bits
   * remain unset.
   */
  public Setting(
    String uri,
    String key,
    String value,
    SettingType settingType)
  {
    this();
    this.uri = uri;
    this.key = key;
    this.value = value;
    this.settingType = settingType;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Setting(Setting other) {
    // The presence bits are replaced, not merged, so the copy reports the same set or unset state
    // for watermark, timestamp and errorCode as the source.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings and enum constants are immutable, so sharing the references still yields a copy that
    // later changes to the source do not affect; unset members stay null here.
    if (other.isSetUri()) {
      this.uri = other.uri;
    }
    if (other.isSetKey()) {
      this.key = other.key;
    }
    if (other.isSetValue()) {
      this.value = other.value;
    }
    // Primitives are copied whether or not their bit is set; the copied bit decides whether the
    // value counts.
    this.watermark = other.watermark;
    if (other.isSetSettingType()) {
      this.settingType = other.settingType;
    }
    if (other.isSetExecutionState()) {
      this.executionState = other.executionState;
    }
    this.timestamp = other.timestamp;
    if (other.isSetExecutionStateNew()) {
      this.executionStateNew = other.executionStateNew;
    }
    this.errorCode = other.errorCode;
    if (other.isSetErrorReason()) {
      this.errorReason = other.errorReason;
    }
    if (other.isSetCurrentState()) {
      this.currentState = other.currentState;
    }
  }

  /**
   * Returns a new instance built by the copy constructor; clone delegates here.
   */
  @Deprecated
  public Setting deepCopy() {
    return new Setting(this);
  }

  /**
   * Returns the object to the state of the no-argument constructor: all references null, numbers
   * zero, presence bits cleared.
   */
  public void clear() {
    this.__isset_bit_vector.clear();
    this.uri = null;
    this.key = null;
    this.value = null;
    this.watermark = 0;
    this.settingType = null;
    this.executionState = null;
    this.timestamp = 0;
    this.executionStateNew = null;
    this.errorCode = 0;
    this.errorReason = null;
    this.currentState = null;
  }

  /**
   * Linear scan over the 11 Field constants; fieldForId(9) returns ERROR_CODE, and an unknown id
   * such as 12 returns null.
   */
  public Field fieldForId(int fieldId) {
    for (Field field : Field.values()) {
      if (field.getThriftFieldId() == fieldId)
        return field;
    }
    return null;
  }

  /**
   * The argument is cast to Field, so passing another TFieldIdEnum type throws ClassCastException
   * before the switch runs.
   */
  public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
    switch ((Field)field) {
      case URI: return isSetUri();
      case KEY: return isSetKey();
      case VALUE: return isSetValue();
      case WATERMARK: return isSetWatermark();
      case SETTING_TYPE: return isSetSettingType();
      case EXECUTION_STATE: return isSetExecutionState();
      case TIMESTAMP: return isSetTimestamp();
      case EXECUTION_STATE_NEW: return isSetExecutionStateNew();
      case ERROR_CODE: return isSetErrorCode();
      case ERROR_REASON: return isSetErrorReason();
      case CURRENT_STATE: return isSetCurrentState();
      default: throw new IllegalStateException();
    }
  }

  /**
   * Primitive fields are returned boxed as Long or Integer, and are returned even when their
   * presence bit is clear, so a caller should check isSet first.
   */
  public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
    switch ((Field)field) {
      case URI: return uri;
      case KEY: return key;
      case VALUE: return value;
      case WATERMARK: return watermark;
      case SETTING_TYPE: return settingType;
      case EXECUTION_STATE: return executionState;
      case TIMESTAMP: return timestamp;
      case EXECUTION_STATE_NEW: return executionStateNew;
      case ERROR_CODE: return errorCode;
      case ERROR_REASON: return errorReason;
      case CURRENT_STATE: return currentState;
      default: throw new IllegalStateException();
    }
  }

  /**
   * A null value unsets the field. The long and int fields take a Long or Integer and raise their
   * presence bit.
   */
  public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
    // For reference fields the assignment alone sets or unsets the field. For the primitive cases,
    // a null leaves the stored number untouched and only clears the bit: setFieldValue(TIMESTAMP,
    // null) keeps the old number, but isSetTimestamp becomes false, so write, equals and hashCode
    // ignore it.
    switch ((Field)field) {
      case URI: this.uri = (String)value; break;
      case KEY: this.key = (String)value; break;
      case VALUE: this.value = (String)value; break;
      case WATERMARK:
        // The cast means a value of the wrong boxed type, such as an Integer for watermark, throws
        // ClassCastException instead of being converted.
        if (value != null) this.watermark = (Long)value;
        setWatermarkIsSet(value != null);
        break;
      case SETTING_TYPE: this.settingType = (SettingType)value; break;
      case EXECUTION_STATE: this.executionState = (ExecutionState)value; break;
      case TIMESTAMP:
        if (value != null) this.timestamp = (Long)value;
        setTimestampIsSet(value != null);
        break;
      case EXECUTION_STATE_NEW: this.executionStateNew = (ExecutionState)value; break;
      case ERROR_CODE:
        if (value != null) this.errorCode = (Integer)value;
        setErrorCodeIsSet(value != null);
        break;
      case ERROR_REASON: this.errorReason = (String)value; break;
      case CURRENT_STATE: this.currentState = (ExecutionState)value; break;
    }
  }

  /**
   * The String and enum presence tests are plain null checks; there are no setter methods for
   * their presence, because setting the member to null is how they are unset.
   */
  public boolean isSetUri() {
    return this.uri != null;
  }

  public boolean isSetKey() {
    return this.key != null;
  }

  public boolean isSetValue() {
    return this.value != null;
  }

  /**
   * Bit 0 is raised by read, by setFieldValue and by setWatermarkIsSet, and never by a direct
   * assignment to watermark.
   */
  public boolean isSetWatermark() {
    return this.__isset_bit_vector.get(0);
  }

  public void setWatermarkIsSet(boolean value) {
    this.__isset_bit_vector.set(0, value);
  }

  public boolean isSetSettingType() {
    return this.settingType != null;
  }

  public boolean isSetExecutionState() {
    return this.executionState != null;
  }

  public boolean isSetTimestamp() {
    return this.__isset_bit_vector.get(1);
  }

  public void setTimestampIsSet(boolean value) {
    this.__isset_bit_vector.set(1, value);
  }

  public boolean isSetExecutionStateNew() {
    return this.executionStateNew != null;
  }

  public boolean isSetErrorCode() {
    return this.__isset_bit_vector.get(2);
  }

  public void setErrorCodeIsSet(boolean value) {
    this.__isset_bit_vector.set(2, value);
  }

  public boolean isSetErrorReason() {
    return this.errorReason != null;
  }

  public boolean isSetCurrentState() {
    return this.currentState != null;
  }

  /**
   * Any non-Setting argument, including null, compares unequal; otherwise the work is done by
   * equalsTo.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Setting)
      return this.equalsTo((Setting)that);
    return false;
  }

  /**
   * For each field in id order the rule is: both unset means skip; set on one side only means
   * unequal; set on both means compare values. The first mismatch returns false.
   */
  public boolean equalsTo(Setting that) {
    if (that == null)
      return false;

    // The leading true && has no effect on the result; the value is just isSetUri().
    boolean this_present_uri = true && this.isSetUri();
    boolean that_present_uri = true && that.isSetUri();
    if (this_present_uri || that_present_uri) {
      if (!(this_present_uri && that_present_uri))
        return false;
      if (!this.uri.equals(that.uri))
        return false;
    }

    boolean this_present_key = true && this.isSetKey();
    boolean that_present_key = true && that.isSetKey();
    if (this_present_key || that_present_key) {
      if (!(this_present_key && that_present_key))
        return false;
      if (!this.key.equals(that.key))
        return false;
    }

    boolean this_present_value = true && this.isSetValue();
    boolean that_present_value = true && that.isSetValue();
    if (this_present_value || that_present_value) {
      if (!(this_present_value && that_present_value))
        return false;
      if (!this.value.equals(that.value))
        return false;
    }

    // For primitives, presence comes from the bits, so two objects whose watermark bits are both
    // clear are equal here even if their watermark numbers differ, e.g. 5 and 9.
    boolean this_present_watermark = true && this.isSetWatermark();
    boolean that_present_watermark = true && that.isSetWatermark();
    if (this_present_watermark || that_present_watermark) {
      if (!(this_present_watermark && that_present_watermark))
        return false;
      if (this.watermark != that.watermark)
        return false;
    }

    boolean this_present_settingType = true && this.isSetSettingType();
    boolean that_present_settingType = true && that.isSetSettingType();
    if (this_present_settingType || that_present_settingType) {
      if (!(this_present_settingType && that_present_settingType))
        return false;
      if (!this.settingType.equals(that.settingType))
        return false;
    }

    boolean this_present_executionState = true && this.isSetExecutionState();
    boolean that_present_executionState = true && that.isSetExecutionState();
    if (this_present_executionState || that_present_executionState) {
      if (!(this_present_executionState && that_present_executionState))
        return false;
      if (!this.executionState.equals(that.executionState))
        return false;
    }

    boolean this_present_timestamp = true && this.isSetTimestamp();
    boolean that_present_timestamp = true && that.isSetTimestamp();
    if (this_present_timestamp || that_present_timestamp) {
      if (!(this_present_timestamp && that_present_timestamp))
        return false;
      if (this.timestamp != that.timestamp)
        return false;
    }

    boolean this_present_executionStateNew = true && this.isSetExecutionStateNew();
    boolean that_present_executionStateNew = true && that.isSetExecutionStateNew();
    if (this_present_executionStateNew || that_present_executionStateNew) {
      if (!(this_present_executionStateNew && that_present_executionStateNew))
        return false;
      if (!this.executionStateNew.equals(that.executionStateNew))
        return false;
    }

    boolean this_present_errorCode = true && this.isSetErrorCode();
    boolean that_present_errorCode = true && that.isSetErrorCode();
    if (this_present_errorCode || that_present_errorCode) {
      if (!(this_present_errorCode && that_present_errorCode))
        return false;
      if (this.errorCode != that.errorCode)
        return false;
    }

    boolean this_present_errorReason = true && this.isSetErrorReason();
    boolean that_present_errorReason = true && that.isSetErrorReason();
    if (this_present_errorReason || that_present_errorReason) {
      if (!(this_present_errorReason && that_present_errorReason))
        return false;
      if (!this.errorReason.equals(that.errorReason))
        return false;
    }

    boolean this_present_currentState = true && this.isSetCurrentState();
    boolean that_present_currentState = true && that.isSetCurrentState();
    if (this_present_currentState || that_present_currentState) {
      if (!(this_present_currentState && that_present_currentState))
        return false;
      if (!this.currentState.equals(that.currentState))
        return false;
    }

    return true;
  }

  /**
   * Mirrors equalsTo: each field contributes its presence flag and, only when set, its value, so
   * objects that equalsTo calls equal get the same hash.
   */
  @Override
  public int hashCode() {
    // HashCodeBuilder from Commons Lang combines the appended values in the order given, so the
    // order here changes the result but not its agreement with equals.
    org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();

    boolean present_uri = true && (isSetUri());
    builder.append(present_uri);
    if (present_uri)
      builder.append(uri);

    boolean present_key = true && (isSetKey());
    builder.append(present_key);
    if (present_key)
      builder.append(key);

    boolean present_value = true && (isSetValue());
    builder.append(present_value);
    if (present_value)
      builder.append(value);

    boolean present_watermark = true && (isSetWatermark());
    builder.append(present_watermark);
    if (present_watermark)
      builder.append(watermark);

    boolean present_settingType = true && (isSetSettingType());
    builder.append(present_settingType);
    // Enums are hashed by their integer code from getValue rather than by the enum object, so the
    // hash depends only on the wire values.
    if (present_settingType)
      builder.append(settingType.getValue());

    boolean present_executionState = true && (isSetExecutionState());
    builder.append(present_executionState);
    if (present_executionState)
      builder.append(executionState.getValue());

    boolean present_timestamp = true && (isSetTimestamp());
    builder.append(present_timestamp);
    if (present_timestamp)
      builder.append(timestamp);

    boolean present_executionStateNew = true && (isSetExecutionStateNew());
    builder.append(present_executionStateNew);
    if (present_executionStateNew)
      builder.append(executionStateNew.getValue());

    boolean present_errorCode = true && (isSetErrorCode());
    builder.append(present_errorCode);
    if (present_errorCode)
      builder.append(errorCode);

    boolean present_errorReason = true && (isSetErrorReason());
    builder.append(present_errorReason);
    if (present_errorReason)
      builder.append(errorReason);

    boolean present_currentState = true && (isSetCurrentState());
    builder.append(present_currentState);
    if (present_currentState)
      builder.append(currentState.getValue());

    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order: first by presence, then by value, returning the first
   * non-zero result. Because false sorts before true, an object with uri unset sorts before one
   * with uri set.
   */
  public int compareWith(Setting other) {
    // A different runtime class, such as a subclass, is ordered by class name instead of by field
    // values.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Setting typedOther = (Setting)other;

    // An unset field against a set one gives -1; two set uris "a" and "b" get past this check and
    // compare as strings in the next step, giving a negative result.
    lastComparison = Boolean.valueOf(isSetUri()).compareTo(typedOther.isSetUri());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Only this side's presence is tested, since the check above has already returned if the two
    // sides differ.
    if (isSetUri()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.uri, typedOther.uri);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetKey()).compareTo(typedOther.isSetKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKey()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.key, typedOther.key);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetValue()).compareTo(typedOther.isSetValue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValue()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.value, typedOther.value);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWatermark()).compareTo(typedOther.isSetWatermark());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWatermark()) {        
      // For primitives TBaseHelper.compareTo compares numerically, so watermark 5 sorts before 9.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.watermark, typedOther.watermark);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSettingType()).compareTo(typedOther.isSetSettingType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSettingType()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.settingType, typedOther.settingType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExecutionState()).compareTo(typedOther.isSetExecutionState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecutionState()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.executionState, typedOther.executionState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTimestamp()).compareTo(typedOther.isSetTimestamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimestamp()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.timestamp, typedOther.timestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExecutionStateNew()).compareTo(typedOther.isSetExecutionStateNew());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecutionStateNew()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.executionStateNew, typedOther.executionStateNew);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorCode()).compareTo(typedOther.isSetErrorCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorCode()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorCode, typedOther.errorCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorReason()).compareTo(typedOther.isSetErrorReason());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorReason()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorReason, typedOther.errorReason);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentState()).compareTo(typedOther.isSetCurrentState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentState()) {        
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.currentState, typedOther.currentState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Reads fields in any order until the stop marker and then checks the required fields. It does
   * not clear the object first, so a member missing from the input keeps whatever this object
   * already held.
   */
  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    org.apache.thrift.protocol.TField field;
    // The begin and end calls bracket the struct for protocols that frame it; both must be paired
    // with the loop's readFieldBegin and readFieldEnd calls.
    iprot.readStructBegin();
    // field types on the wire: 0 = stop, 8 = i32, 10 = i64, 11 = string
    while (true)
    {
      field = iprot.readFieldBegin();
      // Type code 0 ends the struct. Every other field is dispatched by its id in field.id.
      if (field.type == 0) { 
        break;
      }
      switch (field.id) {
        case 1: 
          if (field.type == 11) {
            this.uri = iprot.readString();
          } else { 
            // A mismatched type code is skipped instead of being assigned, so the member
            // keeps its prior value.
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: 
          if (field.type == 11) {
            this.key = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: 
          if (field.type == 11) {
            this.value = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: 
          if (field.type == 10) {
            // The presence bit is raised only after a successful read of the correct type; a
            // skipped field leaves both the value and the bit as they were.
            this.watermark = iprot.readI64();
            setWatermarkIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: 
          if (field.type == 8) {
            // findByValue returns null for an unknown code, so a settingType of 7 leaves the field
            // null and the validate call at the end throws TProtocolException.
            this.settingType = SettingType.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: 
          if (field.type == 8) {
            // An unknown executionState code likewise becomes null, which here just reads as
            // unset, since this field is not checked by validate.
            this.executionState = ExecutionState.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: 
          if (field.type == 10) {
            this.timestamp = iprot.readI64();
            setTimestampIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8: 
          if (field.type == 8) {
            this.executionStateNew = ExecutionState.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 9: 
          if (field.type == 8) {
            this.errorCode = iprot.readI32();
            setErrorCodeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 10: 
          if (field.type == 11) {
            this.errorReason = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 11: 
          if (field.type == 8) {
            this.currentState = ExecutionState.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Ids not listed here are skipped too, so extra fields in the input don't stop the read.
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs only after the whole struct has been consumed, so a missing required field is reported
    // after the input has been fully read.
    validate();
  }

  /**
   * Writes each present field in ascending id order, followed by the stop marker that read waits
   * for.
   */
  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Checking first means a struct missing uri, key or settingType throws before any bytes are
    // written to oprot.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // value is not required, so when it is null field 3 is left out of the output entirely, and a
    // reader leaves its own value untouched.
    if (this.uri != null) {
      oprot.writeFieldBegin(URI_FIELD_DESC);
      oprot.writeString(this.uri);
      oprot.writeFieldEnd();
    }
    if (this.key != null) {
      oprot.writeFieldBegin(KEY_FIELD_DESC);
      oprot.writeString(this.key);
      oprot.writeFieldEnd();
    }
    if (this.value != null) {
      oprot.writeFieldBegin(VALUE_FIELD_DESC);
      oprot.writeString(this.value);
      oprot.writeFieldEnd();
    }
    // Primitive fields are written only when their bit is set, so a watermark assigned without
    // setWatermarkIsSet(true) is not sent.
    if (isSetWatermark()) {
      oprot.writeFieldBegin(WATERMARK_FIELD_DESC);
      oprot.writeI64(this.watermark);
      oprot.writeFieldEnd();
    }
    if (this.settingType != null) {
      oprot.writeFieldBegin(SETTING_TYPE_FIELD_DESC);
      oprot.writeI32(this.settingType.getValue());
      oprot.writeFieldEnd();
    }
    // For the enum fields the outer null test and isSetExecutionState are the same check, so the
    // field is written exactly when it is non-null.
    if (this.executionState != null) {
      if (isSetExecutionState()) {
        oprot.writeFieldBegin(EXECUTION_STATE_FIELD_DESC);
        oprot.writeI32(this.executionState.getValue());
        oprot.writeFieldEnd();
      }
    }
    if (isSetTimestamp()) {
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI64(this.timestamp);
      oprot.writeFieldEnd();
    }
    if (this.executionStateNew != null) {
      if (isSetExecutionStateNew()) {
        oprot.writeFieldBegin(EXECUTION_STATE_NEW_FIELD_DESC);
        oprot.writeI32(this.executionStateNew.getValue());
        oprot.writeFieldEnd();
      }
    }
    if (isSetErrorCode()) {
      oprot.writeFieldBegin(ERROR_CODE_FIELD_DESC);
      oprot.writeI32(this.errorCode);
      oprot.writeFieldEnd();
    }
    if (this.errorReason != null) {
      if (isSetErrorReason()) {
        oprot.writeFieldBegin(ERROR_REASON_FIELD_DESC);
        oprot.writeString(this.errorReason);
        oprot.writeFieldEnd();
      }
    }
    if (this.currentState != null) {
      if (isSetCurrentState()) {
        oprot.writeFieldBegin(CURRENT_STATE_FIELD_DESC);
        oprot.writeI32(this.currentState.getValue());
        oprot.writeFieldEnd();
      }
    }
    // Ends the field list; read stops its loop when it sees this type-0 marker.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Builds text of the form Setting(uri:a, key:b, value:null, settingType:POLICY), appending
   * optional fields only when set. validate builds its error messages from this, so it has to cope
   * with null members.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Setting(");
    boolean first = true;

    // uri, key, value and settingType are printed in every case, shown as null when absent.
    sb.append("uri:");
    if (this.uri == null) {
      sb.append("null");
    } else {
      sb.append(this.uri);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("key:");
    if (this.key == null) {
      sb.append("null");
    } else {
      sb.append(this.key);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("value:");
    if (this.value == null) {
      sb.append("null");
    } else {
      sb.append(this.value);
    }
    first = false;
    // Optional fields appear only when present, each preceded by a comma separator.
    if (isSetWatermark()) {
      if (!first) sb.append(", ");
      sb.append("watermark:");
      sb.append(this.watermark);
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("settingType:");
    if (this.settingType == null) {
      sb.append("null");
    } else {
      sb.append(this.settingType);
    }
    first = false;
    if (isSetExecutionState()) {
      if (!first) sb.append(", ");
      sb.append("executionState:");
      if (this.executionState == null) {
        sb.append("null");
      } else {
        sb.append(this.executionState);
      }
      first = false;
    }
    if (isSetTimestamp()) {
      if (!first) sb.append(", ");
      sb.append("timestamp:");
      sb.append(this.timestamp);
      first = false;
    }
    if (isSetExecutionStateNew()) {
      if (!first) sb.append(", ");
      sb.append("executionStateNew:");
      if (this.executionStateNew == null) {
        sb.append("null");
      } else {
        sb.append(this.executionStateNew);
      }
      first = false;
    }
    if (isSetErrorCode()) {
      if (!first) sb.append(", ");
      sb.append("errorCode:");
      sb.append(this.errorCode);
      first = false;
    }
    if (isSetErrorReason()) {
      if (!first) sb.append(", ");
      sb.append("errorReason:");
      if (this.errorReason == null) {
        sb.append("null");
      } else {
        sb.append(this.errorReason);
      }
      first = false;
    }
    if (isSetCurrentState()) {
      if (!first) sb.append(", ");
      sb.append("currentState:");
      if (this.currentState == null) {
        sb.append("null");
      } else {
        sb.append(this.currentState);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only uri, key and settingType, in that order; the first one missing throws, and its
   * message includes the struct's toString text.
   */
  public void validate() throws org.apache.thrift.protocol.TProtocolException {
    // check for required fields
    if (uri == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'uri' was not present! Struct: " + toString());
    }
    if (key == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'key' was not present! Struct: " + toString());
    }
    if (settingType == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'settingType' was not present! Struct: " + toString());
    }
  }

  /**
   * Returns an independent Setting through deepCopy, as an Object.
   */
  @Override
  @Deprecated
  public Object clone() {
    return deepCopy();
  }

  /**
   * Casts to Setting, so a non-Setting argument throws ClassCastException before compareWith runs.
   */
  @Override
  public int compareTo(Object other) {
    return compareWith((Setting)other);
  }

  /**
   * Maps each member to its thrift id and field name; getThriftFieldId is what fieldForId matches
   * against.
   */
  public enum Field implements org.apache.thrift.TFieldIdEnum {
    URI((short)1, "uri"),
    KEY((short)2, "key"),
    VALUE((short)3, "value"),
    WATERMARK((short)4, "watermark"),
    SETTING_TYPE((short)5, "settingType"),
    EXECUTION_STATE((short)6, "executionState"),
    TIMESTAMP((short)7, "timestamp"),
    EXECUTION_STATE_NEW((short)8, "executionStateNew"),
    ERROR_CODE((short)9, "errorCode"),
    ERROR_REASON((short)10, "errorReason"),
    CURRENT_STATE((short)11, "currentState");

    /**
     * Name-to-constant table, filled once when the enum class is initialized.
     */
    private static final Map<String, Field> BY_NAME = new HashMap<String, Field>();

    static {
      // Each of the 11 constants is inserted under its field name, such as "errorCode" for
      // ERROR_CODE.
      for (Field field : EnumSet.allOf(Field.class))
        BY_NAME.put(field.getFieldName(), field);
    }

    private final short thriftId;
    private final String fieldName;

    Field(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    /**
     * Returns the numeric id used on the wire, matching the ids in the TField descriptors and the
     * read switch.
     */
    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

}
