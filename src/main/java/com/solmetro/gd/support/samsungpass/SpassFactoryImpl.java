/*
 * Factory for the concrete wrappers; each createSpassFingerprint call returns a new instance bound
 * to the Context it is given.
 */
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

public class SpassFactoryImpl implements SpassFactory {
    @Override
    public Spass createSpass() {
        return new SpassImpl();
    }

    @Override
    public SpassFingerprint createSpassFingerprint(Context context) {
        return new SpassFingerprintImpl(context);
    }
}
