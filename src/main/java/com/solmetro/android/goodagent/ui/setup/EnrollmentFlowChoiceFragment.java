/*
 * Hosts the enrollment flow choice screen by delegating everything to an
 * EnrollmentFlowChoiceFragmentController. Unlike the other setup fragments, it passes the
 * controller only the host activity, with no views provider or state provider, so the controller's
 * onCreateView must build the view on its own.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.goodagent.core.controller.EnrollmentFlowChoiceFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.log.Log;

public class EnrollmentFlowChoiceFragment extends Fragment{

    private IFragmentController mController;

    public static EnrollmentFlowChoiceFragment newInstance() {
        return new EnrollmentFlowChoiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.info("STARTUP_UI", "");
        return mController.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.info("STARTUP_UI", "");
        super.onAttach(activity);
        // The host activity must implement IControllableStartupActivity; otherwise this cast
        // throws and attach fails.
        mController = new EnrollmentFlowChoiceFragmentController((IControllableStartupActivity) activity);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        mController.onDetach();
        mController = null;
    }
}
