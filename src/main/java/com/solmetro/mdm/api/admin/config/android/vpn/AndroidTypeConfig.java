/*
 * Holds Android-specific VPN settings layered on TypeConfig: dnsServers, forwardRouters,
 * searchDomains, user credentials and a secure-connections flag, plus the AuthType marker with its
 * certificate and pre-shared-key forms. equals and hashCode chain to TypeConfig first and then
 * compare every field here, arrays element by element, so both include the password, while
 * toString leaves it out. Subclasses such as IpSecConfig build on these methods through super
 * calls.
 */
package com.solmetro.mdm.api.admin.config.android.vpn;

import com.solmetro.mdm.api.audit.Sensitive;
import com.google.common.base.MoreObjects;

import java.util.Arrays;

/**
 * Android specific VPN configuration.
 */
public class AndroidTypeConfig extends TypeConfig {

  /**
   * The array setters and getters store and return the caller's array itself, so changing an
   * element afterwards changes equals and hashCode results; a null array is allowed and equals
   * only another null.
   */
  private String[] dnsServers;
  private String[] forwardRouters;
  private String[] searchDomains;
  private String userName;

  /**
   * Kept out of toString; IpSecConfig's toString also lists fields one by one and omits it.
   */
  @Sensitive
  private String userPassword;

  /**
   * Defaults to false when never set.
   */
  private boolean onlySecureConnections;

  /**
   * @return the dnsServers
   */

  public String[] getDnsServers() {
    return dnsServers;
  }

  /**
   * @param dnsServers the dnsServers to set
   */
  public void setDnsServers(final String[] dnsServers) {
    this.dnsServers = dnsServers;
  }

  /**
   * @return the forwardRouters
   */
  public String[] getForwardRouters() {
    return forwardRouters;
  }

  /**
   * @param forwardRouters the forwardRouters to set
   */
  public void setForwardRouters(final String[] forwardRouters) {
    this.forwardRouters = forwardRouters;
  }

  /**
   * @return the searchDomains
   */
  public String[] getSearchDomains() {
    return searchDomains;
  }

  /**
   * @param searchDomains the searchDomains to set
   */
  public void setSearchDomains(final String[] searchDomains) {
    this.searchDomains = searchDomains;
  }

  /**
   * @return the userName
   */
  public String getUserName() {
    return userName;
  }

  /**
   * @param userName the userName to set
   */
  public void setUserName(final String userName) {
    this.userName = userName;
  }

  /**
   * @return the user password
   */
  public String getUserPassword() {
    return userPassword;
  }

  /**
   * @param userPassword the user password to set
   */
  public void setUserPassword(final String userPassword) {
    this.userPassword = userPassword;
  }

  /**
   * @return true if only encrypted traffic
   */
  public boolean isOnlySecureConnections() {
    return onlySecureConnections;
  }

  /**
   * @param onlySecureConnections only encrypted connections flag
   */
  public void setOnlySecureConnections(boolean onlySecureConnections) {
    this.onlySecureConnections = onlySecureConnections;
  }

  /**
   * Lists the fields one by one rather than reflecting, so a new field only appears in the log
   * output if added here; hostName comes from TypeConfig's getter.
   */
  @Override
  public String toString() {
    // no userPassword, we don't want to log that
    return MoreObjects.toStringHelper(this)
      .add("userName", userName)
      .add("onlySecureConnections", onlySecureConnections)
      .add("dnsServers", dnsServers)
      .add("forwardRouters", forwardRouters)
      .add("searchDomains", searchDomains)
      .add("hostName",
        super.getHostName())
      .toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from TypeConfig's hash so the base fields count, then folds each field in with
    // multiplier 31; the literal 31 and prime are the same value.
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(dnsServers);
    result = 31 * result + Arrays.hashCode(forwardRouters);
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (onlySecureConnections ? 1231 : 1237);
    result = prime * result + Arrays.hashCode(searchDomains);
    result = prime * result + ((userName == null) ? 0 : userName.hashCode());
    result = prime * result
        + ((userPassword == null) ? 0 : userPassword.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Runs before the type check; when it passes, the cast below is guarded by instanceof, which
    // also accepts subclasses such as IpSecConfig.
    if (!super.equals(obj)) {
      return false;
    }
    if (!(obj instanceof AndroidTypeConfig)) {
      return false;
    }
    AndroidTypeConfig other = (AndroidTypeConfig) obj;
    // Arrays.equals compares element by element and treats two null arrays as equal, so order
    // matters: {"a","b"} and {"b","a"} differ.
    if (!Arrays.equals(dnsServers, other.dnsServers)) {
      return false;
    }
    if (!Arrays.equals(forwardRouters, other.forwardRouters)) {
      return false;
    }
    if (onlySecureConnections != other.onlySecureConnections) {
      return false;
    }
    if (!Arrays.equals(searchDomains, other.searchDomains)) {
      return false;
    }
    // Null-safe comparison: two null names are equal, a null against a value is not.
    if (userName == null) {
      if (other.userName != null) {
        return false;
      }
    } else if (!userName.equals(other.userName)) {
      return false;
    }
    if (userPassword == null) {
      if (other.userPassword != null) {
        return false;
      }
    } else if (!userPassword.equals(other.userPassword)) {
      return false;
    }
    return true;
  }

  /**
   * Marker interface with no methods; Certificate and PSK implement it, and IpSecConfig keeps one
   * in its authType field, whose equals and hashCode then come from these classes.
   */
  public static interface AuthType {
  }

  /**
   * Certificate based user authentication.
   */
  public static class Certificate implements AuthType {

    private String caCertName;

    @Sensitive
    private String caCert;

    private String userCertName;

    @Sensitive
    private String userCert;

    public String getCaCertName() {
      return caCertName;
    }

    public void setCaCertName(String caCertName) {
      this.caCertName = caCertName;
    }

    public String getCaCert() {
      return caCert;
    }

    public void setCaCert(String caCert) {
      this.caCert = caCert;
    }

    public String getUserCertName() {
      return userCertName;
    }

    public void setUserCertName(String userCertName) {
      this.userCertName = userCertName;
    }

    public String getUserCert() {
      return userCert;
    }

    public void setUserCert(String userCert) {
      this.userCert = userCert;
    }

    /**
     * Each field adds 0 when null, so an empty Certificate hashes to 31 to the fourth power,
     * 923521.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((caCert == null) ? 0 : caCert.hashCode());
      result = prime * result + ((caCertName == null) ? 0 : caCertName.hashCode());
      result = prime * result + ((userCert == null) ? 0 : userCert.hashCode());
      result = prime * result + ((userCertName == null) ? 0 : userCertName.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
      // Certificate.
      if (getClass() != obj.getClass())
        return false;
      Certificate other = (Certificate) obj;
      if (caCert == null) {
        if (other.caCert != null)
          return false;
      } else if (!caCert.equals(other.caCert))
        return false;
      if (caCertName == null) {
        if (other.caCertName != null)
          return false;
      } else if (!caCertName.equals(other.caCertName))
        return false;
      if (userCert == null) {
        if (other.userCert != null)
          return false;
      } else if (!userCert.equals(other.userCert))
        return false;
      if (userCertName == null) {
        if (other.userCertName != null)
          return false;
      } else if (!userCertName.equals(other.userCertName))
        return false;
      return true;
    }
  }

  /**
   * Pre-shared key based authentication.
   */
  public static class PSK implements AuthType {

    @Sensitive
    private String preSharedKey;

    public String getPreSharedKey() {
      return preSharedKey;
    }

    public void setPreSharedKey(String preSharedKey) {
      this.preSharedKey = preSharedKey;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // An unset key hashes to 31, the same as any other empty PSK, and two PSKs with null keys
      // are equal.
      result = prime * result + ((preSharedKey == null) ? 0 : preSharedKey.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      PSK other = (PSK) obj;
      if (preSharedKey == null) {
        if (other.preSharedKey != null)
          return false;
      } else if (!preSharedKey.equals(other.preSharedKey))
        return false;
      return true;
    }
  }
}
