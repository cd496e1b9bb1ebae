/*
 * Carries two license strings, elmLicense and klmLicense. Each setter returns this, so both can be
 * filled in one chain, and either one reads null until set.
 */
package com.solmetro.mdm.android.device;

public class SetELMLicense {

    private String elmLicense;

    private String klmLicense;

    public String getElmLicense() {
        return elmLicense;
    }

    public SetELMLicense setElmLicense(String elmLicense) {
        this.elmLicense = elmLicense;
        return this;
    }

    public String getKlmLicense() {
        return klmLicense;
    }

    public SetELMLicense setKlmLicense(String klmLicense) {
        this.klmLicense = klmLicense;
        return this;
    }
}
