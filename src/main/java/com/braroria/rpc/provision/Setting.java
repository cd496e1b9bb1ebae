package com.braroria.rpc.provision;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.a.b.b.h;
import org.a.b.b.j;

public class Setting implements Serializable, Cloneable, org.a.b.a_2 {
  /**
   * The field ids (1 to 11) and type codes in these descriptors must match the case labels and
   * type checks in read() and the ids in Field. Changing one without the others makes written
   * fields unreadable.
   */
  private static final j STRUCT_DESC = new j("Setting");
  /**
   * Per the wire-type comment in read(): strings go out as 11, longs as 10, and ints and enums as
   * 8.
   */
  private static final org.a.b.b.b_2 URI_FIELD_DESC = new org.a.b.b.b_2("uri", (byte)11, (short)1);
  private static final org.a.b.b.b_2 KEY_FIELD_DESC = new org.a.b.b.b_2("key", (byte)11, (short)2);
  private static final org.a.b.b.b_2 VALUE_FIELD_DESC = new org.a.b.b.b_2("value", (byte)11, (short)3);
  private static final org.a.b.b.b_2 WATERMARK_FIELD_DESC = new org.a.b.b.b_2("watermark", (byte)10, (short)4);
  private static final org.a.b.b.b_2 SETTING_TYPE_FIELD_DESC = new org.a.b.b.b_2("settingType", (byte)8, (short)5);
  private static final org.a.b.b.b_2 EXECUTION_STATE_FIELD_DESC = new org.a.b.b.b_2("executionState", (byte)8, (short)6);
  private static final org.a.b.b.b_2 TIMESTAMP_FIELD_DESC = new org.a.b.b.b_2("timestamp", (byte)10, (short)7);
  private static final org.a.b.b.b_2 EXECUTION_STATE_NEW_FIELD_DESC = new org.a.b.b.b_2("executionStateNew", (byte)8, (short)8);
  private static final org.a.b.b.b_2 ERROR_CODE_FIELD_DESC = new org.a.b.b.b_2("errorCode", (byte)8, (short)9);
  private static final org.a.b.b.b_2 ERROR_REASON_FIELD_DESC = new org.a.b.b.b_2("errorReason", (byte)11, (short)10);
  private static final org.a.b.b.b_2 CURRENT_STATE_FIELD_DESC = new org.a.b.b.b_2("currentState", (byte)8, (short)11);

  /**
   * Primitive fields can't be null, so their presence is kept here. Bit 0 is watermark, bit 1
   * timestamp, bit 2 errorCode. Object fields count as set whenever they are non-null.
   */
  private BitSet __isset_bit_vector = new BitSet(3);

  public String uri;
  public String key;
  public String value;
  public long watermark;
  public SettingType settingType;
  public ExecutionState executionState;
  public long timestamp;
  public ExecutionState executionStateNew;
  public int errorCode;
  public String errorReason;
  public ExecutionState currentState;

  public static final Map<Field, org.a.b.a.b_2> metaDataMap;

  static {
    // The second argument is 1 for exactly the fields validate() requires (uri, key, settingType),
    // 3 for value, and 2 for the rest. Keep it in step with validate() when changing which fields
    // are required.
    Map<Field, org.a.b.a.b_2> tmpMap = new EnumMap<Field, org.a.b.a.b_2>(Field.class);
    tmpMap.put(Field.URI, new org.a.b.a.b_2("uri", (byte)1, 
        new org.a.b.a.c_2((byte)11)));
    tmpMap.put(Field.KEY, new org.a.b.a.b_2("key", (byte)1, 
        new org.a.b.a.c_2((byte)11)));
    tmpMap.put(Field.VALUE, new org.a.b.a.b_2("value", (byte)3, 
        new org.a.b.a.c_2((byte)11)));
    tmpMap.put(Field.WATERMARK, new org.a.b.a.b_2("watermark", (byte)2, 
        new org.a.b.a.c_2((byte)10)));
    tmpMap.put(Field.SETTING_TYPE, new org.a.b.a.b_2("settingType", (byte)1, 
        new org.a.b.a.a_2((byte)16, SettingType.class)));
    tmpMap.put(Field.EXECUTION_STATE, new org.a.b.a.b_2("executionState", (byte)2, 
        new org.a.b.a.a_2((byte)16, ExecutionState.class)));
    tmpMap.put(Field.TIMESTAMP, new org.a.b.a.b_2("timestamp", (byte)2, 
        new org.a.b.a.c_2((byte)10)));
    tmpMap.put(Field.EXECUTION_STATE_NEW, new org.a.b.a.b_2("executionStateNew", (byte)2, 
        new org.a.b.a.a_2((byte)16, ExecutionState.class)));
    tmpMap.put(Field.ERROR_CODE, new org.a.b.a.b_2("errorCode", (byte)2, 
        new org.a.b.a.c_2((byte)8)));
    tmpMap.put(Field.ERROR_REASON, new org.a.b.a.b_2("errorReason", (byte)2, 
        new org.a.b.a.c_2((byte)11)));
    tmpMap.put(Field.CURRENT_STATE, new org.a.b.a.b_2("currentState", (byte)2, 
        new org.a.b.a.a_2((byte)16, ExecutionState.class)));
    // The map is made unmodifiable before it is handed to org.a.b.a.b_2.a, so later registration
    // cannot be followed by edits through tmpMap.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.a.b.a.b_2.a(Setting.class, metaDataMap);
  }

  public Setting() {
  }

  /**
   * Sets the three required fields plus value. watermark, timestamp and errorCode stay unset here
   * even though they hold 0.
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
    // The presence bits are copied first, so the unconditional primitive copies below carry the
    // right set or unset state.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // References are shared, not duplicated. Strings and enum constants can't be mutated, so later
    // changes to either object's fields don't reach the other.
    if (other.isSetUri()) {
      this.uri = other.uri;
    }
    if (other.isSetKey()) {
      this.key = other.key;
    }
    if (other.isSetValue()) {
      this.value = other.value;
    }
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

  @Deprecated
  public Setting copy() {
    return new Setting(this);
  }

  public boolean isSetUri() {
    return this.uri != null;
  }

  public boolean isSetKey() {
    return this.key != null;
  }

  public boolean isSetValue() {
    return this.value != null;
  }

  public boolean isSetWatermark() {
    return this.__isset_bit_vector.get(0);
  }

  /**
   * Assigning the public watermark field directly does not set this bit. Without it, write() omits
   * the value and equalsTo() and hashCode() ignore it.
   */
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

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Setting)
      return this.equalsTo((Setting)that);
    return false;
  }

  /**
   * A field set on only one side makes the objects unequal. A field unset on both sides is skipped
   * whatever it holds. For example, watermark 5 unset and watermark 0 unset compare equal.
   */
  public boolean equalsTo(Setting that) {
    if (that == null)
      return false;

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

  @Override
  public int hashCode() {
    // Each field adds its presence flag, then its value only when present. This keeps the hash
    // under the same presence rule as equalsTo(). Enums are hashed by getValue().
    org.a.a.b.a.a_2 builder = new org.a.a.b.a.a_2();

    boolean present_uri = true && (isSetUri());
    builder.a(present_uri);
    if (present_uri)
      builder.a(uri);

    boolean present_key = true && (isSetKey());
    builder.a(present_key);
    if (present_key)
      builder.a(key);

    boolean present_value = true && (isSetValue());
    builder.a(present_value);
    if (present_value)
      builder.a(value);

    boolean present_watermark = true && (isSetWatermark());
    builder.a(present_watermark);
    if (present_watermark)
      builder.a(watermark);

    boolean present_settingType = true && (isSetSettingType());
    builder.a(present_settingType);
    if (present_settingType)
      builder.a(settingType.getValue());

    boolean present_executionState = true && (isSetExecutionState());
    builder.a(present_executionState);
    if (present_executionState)
      builder.a(executionState.getValue());

    boolean present_timestamp = true && (isSetTimestamp());
    builder.a(present_timestamp);
    if (present_timestamp)
      builder.a(timestamp);

    boolean present_executionStateNew = true && (isSetExecutionStateNew());
    builder.a(present_executionStateNew);
    if (present_executionStateNew)
      builder.a(executionStateNew.getValue());

    boolean present_errorCode = true && (isSetErrorCode());
    builder.a(present_errorCode);
    if (present_errorCode)
      builder.a(errorCode);

    boolean present_errorReason = true && (isSetErrorReason());
    builder.a(present_errorReason);
    if (present_errorReason)
      builder.a(errorReason);

    boolean present_currentState = true && (isSetCurrentState());
    builder.a(present_currentState);
    if (present_currentState)
      builder.a(currentState.getValue());

    return builder.a();
  }

  /**
   * Fields are compared in id order. An unset field sorts before a set one, because Boolean false
   * orders before true. A null other throws at getClass().
   */
  public int compareWith(Setting other) {
    // This only matters for subclasses: differing classes are ordered by class name before any
    // field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Setting typedOther = (Setting)other;

    lastComparison = Boolean.valueOf(isSetUri()).compareTo(typedOther.isSetUri());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUri()) {        
      lastComparison = org.a.b.b_2.a(this.uri, typedOther.uri);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetKey()).compareTo(typedOther.isSetKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKey()) {        
      lastComparison = org.a.b.b_2.a(this.key, typedOther.key);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetValue()).compareTo(typedOther.isSetValue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValue()) {        
      lastComparison = org.a.b.b_2.a(this.value, typedOther.value);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWatermark()).compareTo(typedOther.isSetWatermark());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWatermark()) {        
      lastComparison = org.a.b.b_2.a(this.watermark, typedOther.watermark);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSettingType()).compareTo(typedOther.isSetSettingType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSettingType()) {        
      lastComparison = org.a.b.b_2.a(this.settingType, typedOther.settingType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExecutionState()).compareTo(typedOther.isSetExecutionState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecutionState()) {        
      lastComparison = org.a.b.b_2.a(this.executionState, typedOther.executionState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTimestamp()).compareTo(typedOther.isSetTimestamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimestamp()) {        
      lastComparison = org.a.b.b_2.a(this.timestamp, typedOther.timestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExecutionStateNew()).compareTo(typedOther.isSetExecutionStateNew());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecutionStateNew()) {        
      lastComparison = org.a.b.b_2.a(this.executionStateNew, typedOther.executionStateNew);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorCode()).compareTo(typedOther.isSetErrorCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorCode()) {        
      lastComparison = org.a.b.b_2.a(this.errorCode, typedOther.errorCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorReason()).compareTo(typedOther.isSetErrorReason());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorReason()) {        
      lastComparison = org.a.b.b_2.a(this.errorReason, typedOther.errorReason);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentState()).compareTo(typedOther.isSetCurrentState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentState()) {        
      lastComparison = org.a.b.b_2.a(this.currentState, typedOther.currentState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(org.a.b.b.e iprot) throws org.a.b.d {
    org.a.b.b.b_2 field;
    // Fields absent from the input keep whatever this object held before. read() does not reset
    // them.
    iprot.e();
    // field types on the wire: 0 = stop, 8 = i32, 10 = i64, 11 = string
    while (true)
    {
      field = iprot.g();
      // Type code 0 ends the struct. Every other field is dispatched by its id in field.c.
      if (field.b == 0) { 
        break;
      }
      switch (field.c) {
        case 1: 
          if (field.b == 11) {
            this.uri = iprot.u();
          } else { 
            // A mismatched type code is passed to h.a instead of being assigned, so the member
            // keeps its prior value.
            h.a(iprot, field.b);
          }
          break;
        case 2: 
          if (field.b == 11) {
            this.key = iprot.u();
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 3: 
          if (field.b == 11) {
            this.value = iprot.u();
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 4: 
          if (field.b == 10) {
            this.watermark = iprot.s();
            // The presence bit is set only once a value of the expected type has been read. An i64
            // under id 4 therefore counts as present even if it is 0.
            setWatermarkIsSet(true);
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 5: 
          if (field.b == 8) {
            // findByValue returns null for an unknown int, which leaves settingType unset.
            // validate() below then rejects the struct.
            this.settingType = SettingType.findByValue(iprot.r());
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 6: 
          if (field.b == 8) {
            this.executionState = ExecutionState.findByValue(iprot.r());
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 7: 
          if (field.b == 10) {
            this.timestamp = iprot.s();
            setTimestampIsSet(true);
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 8: 
          if (field.b == 8) {
            this.executionStateNew = ExecutionState.findByValue(iprot.r());
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 9: 
          if (field.b == 8) {
            this.errorCode = iprot.r();
            setErrorCodeIsSet(true);
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 10: 
          if (field.b == 11) {
            this.errorReason = iprot.u();
          } else { 
            h.a(iprot, field.b);
          }
          break;
        case 11: 
          if (field.b == 8) {
            this.currentState = ExecutionState.findByValue(iprot.r());
          } else { 
            h.a(iprot, field.b);
          }
          break;
        // Ids not listed here also go to h.a, so extra fields in the input don't stop the read.
        default:
          h.a(iprot, field.b);
      }
      iprot.h();
    }
    iprot.f();

    // Runs after the whole struct is consumed, so a missing uri, key or settingType throws only
    // once reading is complete.
    validate();
  }

  @Override
  public void write(org.a.b.b.e oprot) throws org.a.b.d {
    // Validation comes first, so a struct lacking a required field throws before anything is
    // written to oprot.
    validate();

    oprot.a(STRUCT_DESC);
    // Null or unset fields are left out entirely rather than written with a default. After read(),
    // they stay at whatever the receiving object held.
    if (this.uri != null) {
      oprot.a(URI_FIELD_DESC);
      oprot.a(this.uri);
      oprot.b();
    }
    if (this.key != null) {
      oprot.a(KEY_FIELD_DESC);
      oprot.a(this.key);
      oprot.b();
    }
    if (this.value != null) {
      oprot.a(VALUE_FIELD_DESC);
      oprot.a(this.value);
      oprot.b();
    }
    if (isSetWatermark()) {
      oprot.a(WATERMARK_FIELD_DESC);
      oprot.a(this.watermark);
      oprot.b();
    }
    if (this.settingType != null) {
      oprot.a(SETTING_TYPE_FIELD_DESC);
      oprot.a(this.settingType.getValue());
      oprot.b();
    }
    if (this.executionState != null) {
      if (isSetExecutionState()) {
        oprot.a(EXECUTION_STATE_FIELD_DESC);
        oprot.a(this.executionState.getValue());
        oprot.b();
      }
    }
    if (isSetTimestamp()) {
      oprot.a(TIMESTAMP_FIELD_DESC);
      oprot.a(this.timestamp);
      oprot.b();
    }
    if (this.executionStateNew != null) {
      if (isSetExecutionStateNew()) {
        oprot.a(EXECUTION_STATE_NEW_FIELD_DESC);
        oprot.a(this.executionStateNew.getValue());
        oprot.b();
      }
    }
    if (isSetErrorCode()) {
      oprot.a(ERROR_CODE_FIELD_DESC);
      oprot.a(this.errorCode);
      oprot.b();
    }
    if (this.errorReason != null) {
      if (isSetErrorReason()) {
        oprot.a(ERROR_REASON_FIELD_DESC);
        oprot.a(this.errorReason);
        oprot.b();
      }
    }
    if (this.currentState != null) {
      if (isSetCurrentState()) {
        oprot.a(CURRENT_STATE_FIELD_DESC);
        oprot.a(this.currentState.getValue());
        oprot.b();
      }
    }
    oprot.c();
    oprot.a();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Setting(");
    boolean first = true;

    // uri, key, value and settingType are always printed, as "null" when absent. The other fields
    // appear only when set.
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

  public void validate() throws org.a.b.b.f {
    // check for required fields
    if (uri == null) {
      // The message embeds toString(), so every field value present, including value and
      // errorReason, ends up in the exception text.
      throw new org.a.b.b.f("Required field 'uri' was not present! Struct: " + toString());
    }
    if (key == null) {
      throw new org.a.b.b.f("Required field 'key' was not present! Struct: " + toString());
    }
    if (settingType == null) {
      throw new org.a.b.b.f("Required field 'settingType' was not present! Struct: " + toString());
    }
  }

  @Override
  @Deprecated
  public Object clone() {
    return copy();
  }

  @Override
  public int compareTo(Object other) {
    // A non-Setting argument throws ClassCastException. Ordering follows compareWith().
    return compareWith((Setting)other);
  }

  public enum Field implements org.a.b.e {
    /**
     * These ids are the wire field ids and must match the FIELD_DESC constants and the case labels
     * in read().
     */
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

    private static final Map<String, Field> BY_NAME = new HashMap<String, Field>();

    static {
      // The lookup is keyed by the field name string, the same name used in the descriptors and
      // metaDataMap.
      for (Field field : EnumSet.allOf(Field.class))
        BY_NAME.put(field.getFieldName(), field);
    }

    private final short thriftId;
    private final String fieldName;

    Field(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

}
