package com.braroria.rpc.provision;

/**
 * The ints are what Setting writes on the wire, and findByValue maps them back. Renumbering breaks
 * exchange with peers using the old numbers.
 */
public enum ExecutionState implements org.apache.thrift.TEnum {
  RECEIVED(0),
  SUCCESS(1),
  FAILURE(2),
  NOT_SUPPORTED(3),
  IGNORE(4);

  private final int value;

  private ExecutionState(int value) {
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
  public static ExecutionState findByValue(int value) { 
    switch (value) {
      case 0:
        return RECEIVED;
      case 1:
        return SUCCESS;
      case 2:
        return FAILURE;
      case 3:
        return NOT_SUPPORTED;
      case 4:
        return IGNORE;
      default:
        // Returning null means the receiving field stays unset, and it is then skipped by write()
        // and equality.
        return null;
    }
  }
}
