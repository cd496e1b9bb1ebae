/*
 * Shows the setup start screen by letting a DeviceManagerFragmentController create its view from
 * the setup_start layout through a minimal views provider. The controller is built in onAttach,
 * used in onCreateView and dropped in onDetach. getController exposes it to other code and returns
 * null outside that window.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.DeviceManagerFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.log.Log;

public class DeviceManagerFragment extends Fragment{
    private IFragmentController mController;

    public static DeviceManagerFragment newInstance() {
        return new DeviceManagerFragment();
    }

    /**
     * Only the base content-view method is implemented here, because this controller is given no
     * further view getters; the inflated root is kept in mContainer.
     */
    private IViewsProviderBase mViewsProvider = new IViewsProviderBase() {
        private View mContainer;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContainer = inflater.inflate(R.layout.setup_start, container, false);
            return mContainer;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.info("STARTUP_UI", "");
        return mController.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.info("STARTUP_UI", "");
        super.onAttach(activity);
        mController = new DeviceManagerFragmentController((IControllableStartupActivity) activity, mViewsProvider);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        mController.onDetach();
        mController = null;
    }

    /**
     * Returns null before onAttach and after onDetach, so callers must check before using it.
     */
    public IFragmentController getController() {
        return mController;
    }
}
