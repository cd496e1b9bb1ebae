/*
 * A thin fragment shell whose view work is handed to a DefaultLogsFragmentController built on
 * attach with this fragment as its callback. onCreateView returns the controller's view and
 * onViewCreated lets it finish setup, while the callback methods give it the activity as context,
 * a title setter and the action bar. Lifecycle logging comes from LoggingFragment.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.goodagent.core.controller.DefaultLogsFragmentController;
import com.solmetro.android.goodagent.core.controller.ILogsFragmentController;
import com.solmetro.android.goodagent.core.view.ILogsFragmentControllerCallback;

public class SendLogsFragment extends LoggingFragment implements ILogsFragmentControllerCallback {

    private ILogsFragmentController controller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        controller = new DefaultLogsFragmentController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return controller.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        controller.onViewCreated(view, savedInstanceState);

    }

    /**
     * Returns the host activity, which is null before attach and after detach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setTitle(int titleId) {
        getActivity().setTitle(titleId);
    }

    @Override
    public ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

}
