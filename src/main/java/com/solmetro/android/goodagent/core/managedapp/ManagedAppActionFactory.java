/*
 * Turns a stored Action record into the ActionBase subclass for its type, handing each one the
 * context, storage, package helpers and status uploader it needs. The executor calls fromActionDao
 * both for fresh actions and for actions being retried after an earlier failure.
 */
package com.solmetro.android.goodagent.core.managedapp;

import android.content.Context;

import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.android.goodagent.core.managedapp.action.InstallFromGooglePlay;
import com.solmetro.android.goodagent.core.managedapp.action.InstallFromUri;
import com.solmetro.android.goodagent.core.managedapp.action.Uninstall;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public class ManagedAppActionFactory implements IManagedAppActionFactory {

    private Context mContext;
    private IStorage mStorage;
    private IPackageUtils mPackageUtils;
    private ActionStatusUploader mStatusUploader;

    public ManagedAppActionFactory(Context context, IStorage storage,
                                   IPackageUtils packageUtils, ActionStatusUploader statusUploader) {
        mContext = context;
        mStorage = storage;
        mPackageUtils = packageUtils;
        mStatusUploader = statusUploader;
    }

    @Override
    public ActionBase fromActionDao(Action dao) {
        ActionBase actionBase = null;

        // Only install-from-URI gets the storage, and the Google Play install gets no context. Any
        // other type throws IllegalArgumentException, which the executor's callers catch and treat
        // as an unknown error.
        switch (dao.getType()) {
            case installFromGooglePlay:
                actionBase = new InstallFromGooglePlay(dao, mPackageUtils, mStatusUploader);
                break;
            case installFromUrl:
                actionBase = new InstallFromUri(mContext, mStorage, dao, mPackageUtils, mStatusUploader);
                break;
            case uninstall:
                actionBase = new Uninstall(mContext, dao, mPackageUtils, mStatusUploader);
                break;
            default:
                throw new IllegalArgumentException("Wrong type of managed app action");
        }

        return actionBase;
    }
}
