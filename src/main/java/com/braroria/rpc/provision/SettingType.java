package com.braroria.rpc.provision;

/**
 * The ints are what Setting writes and findByValue reads back. They must stay stable across peers.
 */
public enum SettingType implements org.apache.thrift.TEnum {
  POLICY(0),
  POLICY_COMMAND(1),
  DEVICE_STATUS(2),
  DEVICE_ALERT(3);

  private final int value;

  private SettingType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static SettingType findByValue(int value) { 
    switch (value) {
      case 0:
        return POLICY;
      case 1:
        return POLICY_COMMAND;
      case 2:
        return DEVICE_STATUS;
      case 3:
        return DEVICE_ALERT;
      default:
        // Null here leaves settingType unset, which Setting.validate() rejects after read().
        return null;
    }
  }
}
