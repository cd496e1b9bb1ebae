/*
 * Carries the credential and certificate state, their expiry times and an optional server name as
 * a mutable value with field-wise equals and hashCode. Statuses are stored as strings; the nested
 * enums supply the default ABSENT text, but nothing converts stored strings back to them.
 */
package com.solmetro.mdm.model.ios;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Optional;

import org.joda.time.DateTime;

public class DepStatus {
    /**
     * INVALID exists only for credentials; certificates have three states.
     */
    public enum CredentialsStatus {ABSENT, VALID, EXPIRED, INVALID}

    public enum CertificateStatus {ABSENT, VALID, EXPIRED}

    public String certificateStatus;
    public String credentialsStatus;
    /**
     * These initializers run before any constructor body, so the no-argument constructor leaves
     * all three absent rather than null.
     */
    public Optional<DateTime> credentialsExpiration = Optional.absent();
    public Optional<DateTime> certificateExpiration = Optional.absent();
    public Optional<String> mdmServerName = Optional.absent();

    public DepStatus() {
        // toString on an enum constant yields its name, so both fields start as the text ABSENT.
        credentialsStatus = CredentialsStatus.ABSENT.toString();
        certificateStatus = CertificateStatus.ABSENT.toString();
    }

    public DepStatus(String credentialsStatus, String certificateStatus, DateTime credentialsExpiration,
                     DateTime certificateExpiration, String mdmServerName) {
        // fromNullable turns a null argument into Optional.absent(), so these fields are never
        // null; the two status strings get no such wrapping and can be null.
        this.credentialsExpiration = Optional.fromNullable(credentialsExpiration);
        this.credentialsStatus = credentialsStatus;
        this.certificateStatus = certificateStatus;
        this.certificateExpiration = Optional.fromNullable(certificateExpiration);
        this.mdmServerName = Optional.fromNullable(mdmServerName);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("certificateStatus", certificateStatus)
                .add("credentialsStatus", credentialsStatus)
                .add("credentialsExpiration", credentialsExpiration)
                .add("certificateExpiration", certificateExpiration)
                .add("mdmServerName", mdmServerName)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DepStatus depStatus = (DepStatus) o;
        return Objects.equal(certificateStatus, depStatus.certificateStatus) &&
                Objects.equal(credentialsStatus, depStatus.credentialsStatus) &&
                Objects.equal(credentialsExpiration, depStatus.credentialsExpiration) &&
                Objects.equal(certificateExpiration, depStatus.certificateExpiration) &&
                Objects.equal(mdmServerName, depStatus.mdmServerName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(certificateStatus, credentialsStatus, credentialsExpiration, certificateExpiration,
                mdmServerName);
    }
}
