package com.solmetro.mdm.api.admin.config.android.vpn;

import com.solmetro.mdm.api.admin.config.android.validation.IpSecConfigValid;
import com.google.common.base.MoreObjects;

/**
 * Allows to configure IPSec VPN connections on Android devices. The type of the
 * config defines how user will be authenticated.
 *
 */
@IpSecConfigValid
public class IpSecConfig extends AndroidTypeConfig {

  /**
   * Only IKEV2_RSA requires an OCSP server URL during validation.
   */
  public enum Type {
    HYBRID_RSA, IKEV2_PSK, IKEV2_RSA, XAUTH_PSK, XAUTH_RSA;
  }

  private Type type;

  /**
   * Holds a Certificate or PSK; both compare by value, so equals and hashCode here follow the key
   * material.
   */
  private AndroidTypeConfig.AuthType authType;

  private boolean alwaysOn;

  private String identifier;

  private String ocspServerUrl;

  /**
   * Returns IPSec connection type.
   *
   * @return IPSec connection type.
   */
  public Type getType() {
    return type;
  }

  /**
   * Allows to set IPSec connection type.
   *
   * @param type connection type.
   */
  public void setType(Type type) {
    this.type = type;
  }

  /**
   * Returns authentication type
   *
   * @return authentication type
   */
  public AndroidTypeConfig.AuthType getAuthType() {
    return authType;
  }

  /**
   * Allows to set authentication type
   */
  public void setAuthType(AndroidTypeConfig.AuthType authType) {
    this.authType = authType;
  }

  public boolean isAlwaysOn() {
    return alwaysOn;
  }

  public void setAlwaysOn(boolean alwaysOn) {
    this.alwaysOn = alwaysOn;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /**
   * Returns the base url of OCSP server
   *
   * @return OCSP server url
   */
  public String getOcspServerUrl() {
    return ocspServerUrl;
  }

  /**
   * Allows to set OCSP Server url
   *
   */
  public void setOcspServerUrl(String ocspServerUrl) {
    this.ocspServerUrl = ocspServerUrl;
  }

  /**
   * authType is printed through its own toString, which Certificate and PSK do not override, so no
   * key or certificate content appears here.
   */
  @Override
  public String toString() {
    // no userPassword, it must not be logged
    return MoreObjects.toStringHelper(this)
      .add("type",
        type)
      .add("authType",
        authType)
      .add("alwaysOn",
        alwaysOn)
      .add("identifier",
        identifier)
      .add("ocspServerUrl",
        ocspServerUrl)
      .add("userName",
        super.getUserName())
      .add("onlySecureConnections",
        super.isOnlySecureConnections())
      .add("dnsServers",
        super.getDnsServers())
      .add("forwardRouters",
        super.getForwardRouters())
      .add("searchDomains",
        super.getSearchDomains())
      .add("hostName",
        super.getHostName())
      .toString();
  }

  /**
   * Builds on AndroidTypeConfig.hashCode, which already covers the user fields, arrays and
   * password.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (alwaysOn ? 1231 : 1237);
    result = prime * result + ((authType == null) ? 0 : authType.hashCode());
    result =
        prime * result + ((identifier == null) ? 0 : identifier.hashCode());
    result =
        prime * result + ((ocspServerUrl == null) ? 0 : ocspServerUrl.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  /**
   * super.equals compares the inherited fields; the getClass check below then narrows to exact
   * IpSecConfig instances.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    // obj is non-null here, since super.equals has already rejected null through its instanceof
    // test.
    if (getClass() != obj.getClass()) {
      return false;
    }
    IpSecConfig other = (IpSecConfig) obj;
    if (alwaysOn != other.alwaysOn) {
      return false;
    }
    if (authType == null) {
      if (other.authType != null) {
        return false;
      }
    } else if (!authType.equals(other.authType)) {
      return false;
    }
    if (identifier == null) {
      if (other.identifier != null) {
        return false;
      }
    } else if (!identifier.equals(other.identifier)) {
      return false;
    }
    if (ocspServerUrl == null) {
      if (other.ocspServerUrl != null) {
        return false;
      }
    } else if (!ocspServerUrl.equals(other.ocspServerUrl)) {
      return false;
    }
    if (type != other.type) {
      return false;
    }
    return true;
  }
}
