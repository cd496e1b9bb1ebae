/*
 * Carries one klm license string, set through a setter that returns this; it reads null until set.
 */
package com.solmetro.mdm.android.device;

public class SetKLMLicense {

    private String klmLicense;

    public String getKlmLicense() {
        return klmLicense;
    }

    public SetKLMLicense setKlmLicense(String klmLicense) {
        this.klmLicense = klmLicense;
        return this;
    }

}
