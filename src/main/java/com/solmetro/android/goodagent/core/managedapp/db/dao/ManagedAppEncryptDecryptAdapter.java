package com.solmetro.android.goodagent.core.managedapp.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Handles encrypting and decrypting the sensitive fields of the ManagedApp and it's corresponding ManagedAppRaw dao.
 *
 */
public class ManagedAppEncryptDecryptAdapter extends DaoEncryptDecryptAdapter<ManagedApp, ManagedAppRaw> {
    //////////////////////////////////////////////////////////////////////////
    // Constructors

    public ManagedAppEncryptDecryptAdapter(Context ctx) {
        super(ctx);
    }

    //////////////////////////////////////////////////////////////////////////
    // Overrides from DaoEncryptDecryptAdapter<ManagedApp, ManagedAppRaw>

    @Override
    ManagedAppRaw encrypt(final ManagedApp app) {

        final ManagedAppRaw raw = new ManagedAppRaw();
        // A failure is logged and rethrown so that no partly filled raw is returned.
        try {
            raw.setPackageName(encrypt(app.getPackageName()));

            // The id of a ManagedApp is stored unencrypted.
            raw.setId(app.getId());

            raw.setPayload(encrypt(app.getPayload()));
            raw.setAutoRemoveEnabled(encrypt(Boolean.valueOf(app.isAutoRemoveEnabled()).toString()));
        } catch(Exception e) {
            Log.error(e.getMessage());
            throw new IllegalStateException(e);
        }


        return raw;
    }

    @Override
    ManagedApp decrypt(final ManagedAppRaw raw) {
        // A null raw yields null.
        ManagedApp app = null;

        if (raw != null) {
            final String rawPakageName = raw.getPackageName();
            // An empty stored package name becomes null rather than passing through as an empty
            // string, as the other decrypted fields do.
            final String packageName = !TextUtils.isEmpty(rawPakageName) ? decrypt(rawPakageName) : null;
            app = new ManagedApp(packageName);
            fillObjectFieldsFromDao(raw, app);

            app.setId(raw.getId());
        }
        return app;
    }

    private void fillObjectFieldsFromDao(ManagedAppRaw raw, ManagedApp app) {
        app.setPayload(decrypt(raw.getPayload()));
        // Boolean.valueOf gives false for null or for any text other than "true" in any case.
        app.setAutoRemoveEnabled(Boolean.valueOf(decrypt(raw.getAutoRemoveEnabled())));

    }

}
