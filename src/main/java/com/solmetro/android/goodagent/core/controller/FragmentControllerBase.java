/*
 * Shared base for the setup screen controllers. It keeps the controllable activity and fetches the
 * startup flow controller once at construction, so the activity must already return it then. Every
 * IFragmentController callback is a no-op, and onCreateView returns null unless a subclass
 * overrides it.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentControllerBase implements IFragmentController {

    protected IControllableStartupActivity mActivity;
    protected IStartupFlowController mStartupFlowController;

    public FragmentControllerBase(IControllableStartupActivity activity) {
        mActivity = activity;
        // Read once and cached. A flow controller the activity swaps in later is not seen here.
        mStartupFlowController = activity.getStartupFlowController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
