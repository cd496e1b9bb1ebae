package com.solmetro.mdm.api.admin.config.android.vpn;

/**
 * A VPN profile: its name and the type specific configuration. On the wire typeConfig is an object
 * keyed by the type (CiscoAnyConnect, IPSec or L2TP); VPNProfileHandler.VPNAdapter reads and writes
 * that form.
 */
public class VPN {

  private String name;

  private TypeConfig typeConfig;

  /**
   * @return the profile name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the profile name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the type specific configuration, null when none was given
   */
  public TypeConfig getTypeConfig() {
    return typeConfig;
  }

  /**
   * @param typeConfig the type specific configuration to set
   */
  public void setTypeConfig(TypeConfig typeConfig) {
    this.typeConfig = typeConfig;
  }
}
