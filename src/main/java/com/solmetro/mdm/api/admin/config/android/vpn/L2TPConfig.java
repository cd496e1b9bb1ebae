package com.solmetro.mdm.api.admin.config.android.vpn;

import com.solmetro.mdm.api.admin.config.android.validation.L2TPConfigValid;
import com.solmetro.mdm.api.audit.Sensitive;

/**
 * Allows to configure L2TP over IPSec VPN connections on Android devices. The optional L2TP secret
 * is used only when enableSecret is set.
 */
@L2TPConfigValid
public class L2TPConfig extends AndroidTypeConfig {

  /**
   * The IPSec layer under L2TP: pre-shared key or RSA certificates.
   */
  public enum Type {
    IPSEC_PSK, IPSEC_RSA;
  }

  private Type type;

  private AndroidTypeConfig.AuthType authType;

  private boolean alwaysOn;

  private boolean enableSecret;

  @Sensitive
  private String secret;

  /**
   * Returns L2TP connection type.
   *
   * @return L2TP connection type.
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns authentication type
   *
   * @return authentication type
   */
  public AndroidTypeConfig.AuthType getAuthType() {
    return authType;
  }

  public boolean isAlwaysOn() {
    return alwaysOn;
  }

  public boolean isEnableSecret() {
    return enableSecret;
  }

  /**
   * @return the L2TP secret, required when enableSecret is set
   */
  public String getSecret() {
    return secret;
  }
}
