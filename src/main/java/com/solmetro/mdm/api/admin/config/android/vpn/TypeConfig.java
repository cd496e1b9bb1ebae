package com.solmetro.mdm.api.admin.config.android.vpn;

/**
 * Base of every VPN type configuration: the host the VPN connects to.
 */
public abstract class TypeConfig {

  private String hostName;

  /**
   * @return the VPN server host name
   */
  public String getHostName() {
    return hostName;
  }

  /**
   * Subclasses build on this hash, so it must stay consistent with equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
    return result;
  }

  /**
   * instanceof rejects null, which the subclasses rely on before they call obj.getClass().
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TypeConfig)) {
      return false;
    }
    TypeConfig other = (TypeConfig) obj;
    if (hostName == null) {
      if (other.hostName != null) {
        return false;
      }
    } else if (!hostName.equals(other.hostName)) {
      return false;
    }
    return true;
  }
}
