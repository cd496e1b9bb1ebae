package com.solmetro.mdm.api.admin.config.android.vpn;

import com.solmetro.mdm.api.admin.config.android.validation.AnyConnectConfigValid;
import com.solmetro.mdm.api.audit.Sensitive;
import com.google.common.base.MoreObjects;

/**
 * It allows configuration of Cisco AnyConnect on Android.
 *
 */
@AnyConnectConfigValid
public class AnyConnectConfig extends TypeConfig {

  /**
   * Single constant, so a set type is always ANYCONNECT; null is still possible.
   */
  public enum Type {
    ANYCONNECT;
  }

  /**
   * NULL is an ordinary constant, distinct from a null field; both skip the certificate and
   * password check in the validator.
   */
  public enum CertAuthMode {
    AUTOMATIC, DISABLED, MANUAL, NULL;
  }

  @Sensitive
  private String certificate;

  private Type type;

  private CertAuthMode certAuthMode;

  @Sensitive
  private String password;

  /**
   * Returns client certificate.
   *
   * @return client certificate.
   */
  public String getCertificate() {
    return certificate;
  }

  /**
   * Allows to set client certificate.
   *
   * @param certificate user certificate.
   */
  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  /**
   * Returns AnyConnect connection type.
   *
   * @return AnyConnect connection type.
   */
  public Type getType() {
    return type;
  }

  /**
   * Allows to set AnyConnect connection type.
   *
   * @param type connection type.
   */
  public void setType(Type type) {
    this.type = type;
  }

  /**
   * Certificate auth mode
   */
  public CertAuthMode getCertAuthMode() {
    return certAuthMode;
  }

  /**
   * Assigns a certificate authentication mode
   */
  public void setCertAuthMode(CertAuthMode certAuthMode) {
    this.certAuthMode = certAuthMode;
  }

  /**
   * Returns password protecting certificate.
   *
   * @return password protecting certificate.
   */
  public String getPassword() {
    return password;
  }

  /**
   * Allows to set password protecting certificate.
   *
   * @param password password protecting certificate.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String toString() {
    // no password, it must not be logged
    return MoreObjects.toStringHelper(this)
      .add("type",
        type)
      .add("certAuthMode",
        certAuthMode)
      .add("certificate",
        certificate == null ? null : "****")
      .add("hostName",
        super.getHostName())
      .toString();
  }

  /**
   * Includes password, matching equals, even though toString leaves it out.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result +
        ((certAuthMode == null) ? 0 : certAuthMode.hashCode());
    result =
        prime * result + ((certificate == null) ? 0 : certificate.hashCode());
    result = prime * result + ((password == null) ? 0 : password.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  /**
   * obj.getClass() is reached only after super.equals accepts obj, so super.equals must reject
   * null.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    // Exact class match, so a subclass with equal fields still compares unequal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    AnyConnectConfig other = (AnyConnectConfig) obj;
    if (certAuthMode != other.certAuthMode) {
      return false;
    }
    if (certificate == null) {
      if (other.certificate != null) {
        return false;
      }
    } else if (!certificate.equals(other.certificate)) {
      return false;
    }
    if (password == null) {
      if (other.password != null) {
        return false;
      }
    } else if (!password.equals(other.password)) {
      return false;
    }
    if (type != other.type) {
      return false;
    }
    return true;
  }
}
