/*
 * Converts an Action to and from an ActionRaw whose fields, except the id, are stored as encrypted
 * strings, using the helpers of DaoEncryptDecryptAdapter. Numbers, booleans and enum ids are first
 * written as decimal text, and decrypt parses them back from that same form.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.solmetro.android.goodagent.core.log.Log;

public class ActionEncryptDecryptAdapter extends DaoEncryptDecryptAdapter<Action, ActionRaw> {

    //////////////////////////////////////////////////////////////////////////
    // Constructors

    public ActionEncryptDecryptAdapter(Context context) {
        super(context);
    }


    //////////////////////////////////////////////////////////////////////////
    // Abstract methods

    @Override
    ActionRaw encrypt(final Action action) {

        final ActionRaw raw = new ActionRaw();

        // A failure is logged and rethrown, so a partly filled raw is never returned.
        try {
            raw.setId(action.getId());



            final String source = action.getSource();
            // An empty or null source is not encrypted and leaves the raw field unset.
            if (!TextUtils.isEmpty(source)) {
                raw.setSource(encrypt(source));
            }

            raw.setPackageName(encrypt(action.getPackageName()));
            raw.setPayload(encrypt(action.getPayload()));
            raw.setVersion(encrypt(action.getVersion()));
            // The flag becomes the text "true" or "false" before encryption; decrypt reads it back
            // with Boolean.valueOf.
            raw.setAutoRemoveEnabled(encrypt(Boolean.valueOf(action.isAutoRemoveEnabled()).toString()));

            raw.setRetryCount(encrypt(Integer.valueOf(action.getRetryCount()).toString()));
            raw.setRetryTimestamp(encrypt(Long.valueOf(action.getRetryTimestamp()).toString()));


            // Enums are stored by their getId number, so Status.uninstalled becomes "8" before
            // encryption. A null enum leaves its raw field unset.
            final Action.Status status  = action.getStatus();
            if(status != null) {
                raw.setStatus(encrypt(Integer.valueOf(status.getId()).toString()));
            }

            final Action.Type type      = action.getType();
            if(type != null) {
                raw.setType(encrypt(Integer.valueOf(type.getId()).toString()));
            }

            final Action.Error error = action.getError();
            if(error != null) {
                raw.setError(encrypt(Integer.valueOf(error.getId()).toString()));
            }

        } catch(Exception e) {
            Log.error(e.getMessage());
            throw new RuntimeException(e);
        }

        return raw;
    }

    @Override
    Action decrypt(final ActionRaw raw) {

        final String type = raw.getType();

        Action action;
        if (type != null) {
            // A stored type number with no constant throws IllegalArgumentException. A row with no
            // type yields an Action whose type is null.
            action = new Action(Action.Type.valueOf(Integer.valueOf(decrypt(type))),
                    decrypt(raw.getPackageName()));
        } else {
            action = new Action(null, decrypt(raw.getPackageName()));
        }

        action.setId(raw.getId());
        action.setPayload(decrypt(raw.getPayload()));
        action.setSource(decrypt(raw.getSource()));
        // Boolean.valueOf returns false for null, so a missing flag reads as false.
        action.setAutoRemoveEnabled(Boolean.valueOf(decrypt(raw.getAutoRemoveEnabled())));
        action.setVersion(decrypt(raw.getVersion()));
        // Retry count and timestamp must be present. A null or empty stored value passes through
        // decrypt unchanged, and Integer.valueOf or Long.valueOf then throws
        // NumberFormatException.
        action.setRetryCount(Integer.valueOf(decrypt(raw.getRetryCount())));
        action.setRetryTimestamp(Long.valueOf(decrypt(raw.getRetryTimestamp())));

        final String status = raw.getStatus();
        if(status != null) {
            action.setStatus(Action.Status.valueOf(Integer.valueOf(decrypt(status))));
        }

        final String error = raw.getError();
        if(error != null) {
            action.setError(Action.Error.valueOf(Integer.valueOf(decrypt(error))));
        }


        return action;
    }

}
