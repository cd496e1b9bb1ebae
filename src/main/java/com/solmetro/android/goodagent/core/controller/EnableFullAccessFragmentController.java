/*
 * Drives the full-access prompt in setup: it takes its layout from the views provider, accepting
 * reports back to the startup flow controller, and cancelling finishes the hosting activity,
 * ending setup from this screen.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.goodagent.ui.setup.EnableFullAccessFragment;

public class EnableFullAccessFragmentController extends FragmentControllerBase {

    private static final String TAG = EnableFullAccessFragmentController.class.getSimpleName();
    @SuppressWarnings("unused")
    private SetupStateProvider mSetupStateProvider;
    @SuppressWarnings("unused")
    private View mContentView;
    private EnableFullAccessFragment.IViewsProvider mViewsProvider;

    public EnableFullAccessFragmentController(IControllableStartupActivity fragmentActivity, SetupStateProvider setupStateProvider, EnableFullAccessFragment.IViewsProvider viewsProvider) {
        super(fragmentActivity);
        mSetupStateProvider = setupStateProvider;
        mViewsProvider = viewsProvider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = mViewsProvider.getContentView(inflater, container, savedInstanceState);

        mViewsProvider.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow controller decides what comes next. This controller keeps no state
                // about the choice.
                mStartupFlowController.onFullAccessEnabled();
            }
        });

        mViewsProvider.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this screen.
                mActivity.finish();
            }
        });

        return mContentView;
    }
}
