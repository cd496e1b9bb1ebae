// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.certificate.CertificatePolicy (vendor SDK,
// served by no registry). Keeps the admin's trusted CA certificate list in memory for the process.
package com.sec.enterprise.knox.certificate;

import android.content.Context;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CertificatePolicy {

    private static final List<X509Certificate> trustedCaCertificates = new ArrayList<X509Certificate>();

    private CertificatePolicy() {
    }

    public static CertificatePolicy getInstance(Context context) {
        return new CertificatePolicy();
    }

    public boolean clearTrustedCaCertificateList() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("clearTrustedCaCertificateList");
        synchronized (CertificatePolicy.class) {
            trustedCaCertificates.clear();
        }
        return true;
    }

    public boolean addTrustedCaCertificateList(List<X509Certificate> certificates) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("addTrustedCaCertificateList");
        if (certificates == null) {
            return false;
        }
        synchronized (CertificatePolicy.class) {
            trustedCaCertificates.addAll(certificates);
        }
        return true;
    }
}
