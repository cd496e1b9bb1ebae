package com.solmetro.mdm.api.admin.config.android.vpn;

/**
 * Allows to configure PPTP VPN connections on Android devices.
 */
public class PPTPConfig extends AndroidTypeConfig {

  private boolean encryptionEnable;

  /**
   * @return true if the connection is to be encrypted (MPPE)
   */
  public boolean isEncryptionEnable() {
    return encryptionEnable;
  }
}
