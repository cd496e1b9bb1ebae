/*
 * Mirrors a set of Activity methods so that controllers can drive the screen through an interface.
 * getActivity returns the real Activity for APIs that need one, such as building dialogs.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

public interface IActivity {

    public abstract ContentResolver getContentResolver();

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract ComponentName getComponentName();

    public abstract Context getApplicationContext();

    public abstract Window getWindow();

    public abstract void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch);

    public abstract ActionBar getActionBar();

    public abstract void invalidateOptionsMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract void startActivity(Intent intent);

    public abstract Application getApplication();

    public abstract LoaderManager getLoaderManager();

    public abstract void setResult(int result, Intent data);

    public abstract void setContentView(int layoutResId);

    public abstract void setDefaultKeyMode(int mode);

    public abstract FragmentManager getFragmentManager();

    public abstract <T extends View> T findViewById(int id);

    public abstract void onBackPressed();

    public abstract void finish();

    public abstract boolean isFinishing();

    public abstract boolean isChangingConfigurations();

    public abstract Intent getIntent();

    /**
     * Used where a real Activity is required, for example as the context of ProgressDialog and
     * AlertDialog.
     */
    public abstract Activity getActivity();

    public abstract void setTitle(CharSequence title);

    public abstract boolean hasWindowFocus();

    public abstract void showDialog(int id);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract ActionMode startActionMode(ActionMode.Callback callback);

}
