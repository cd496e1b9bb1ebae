/*
 * Holds an application identifier, a PEM certificate string and a Domain. Each setter returns this
 * so calls can be chained, e.g. new
 * DomainAppConfig().setIdentifier(id).setDomain(Domain.secureDomain). Instances compare and hash
 * by identifier alone, so two configs with the same identifier but different certificates or
 * domains count as one entry in a HashSet.
 */
package com.solmetro.mdm.api.admin.config;

public class DomainAppConfig {

    private String identifier;
    private String pemCertificate;
    private Domain domain;

    public String getIdentifier() {
        return identifier;
    }

    public DomainAppConfig setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getPemCertificate() {
        return pemCertificate;
    }

    public DomainAppConfig setPemCertificate(String pemCertificate) {
        this.pemCertificate = pemCertificate;
        return this;
    }

    public Domain getDomain() {
        return domain;
    }

    public DomainAppConfig setDomain(Domain domain) {
        this.domain = domain;
        return this;
    }

    @Override
    public String toString() {
        return "AppInfoConfig{" +
                "identifier='" + identifier + '\'' +
                ", pemCertificate='" + pemCertificate + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    // Equality is based on the identifier only.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DomainAppConfig)) return false;
        DomainAppConfig other = (DomainAppConfig) o;
        return identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, which keeps the two consistent; identifier
        // must be set before equals or hashCode is called, since both dereference it.
        return identifier.hashCode();
    }
}
