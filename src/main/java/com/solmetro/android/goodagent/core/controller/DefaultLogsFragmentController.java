/*
 * Runs a send-logs screen: it inflates the layout, sets up a button and a progress bar, and builds
 * a GdEmailLogsSender that reports back to this controller. The button starts disabled. The
 * sender's callbacks then drive the UI: the progress bar shows while the sender initializes, the
 * button is enabled once a provider is found, and it is disabled for the length of each send.
 * onViewCreated must run before any click or callback, because the fields are assigned there.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.view.ILogsFragmentControllerCallback;
import com.solmetro.android.goodagent.log.GdEmailLogsSender;

public class DefaultLogsFragmentController implements View.OnClickListener, ILogsFragmentController, GdEmailLogsSender.ISendLogsCallback {
    private ILogsFragmentControllerCallback mUiCallback;
    private Button mSendLogsButton;
    private ProgressBar mProgressBar;

    /**
     * Created in onViewCreated with this controller as its callback, so the sender's callbacks
     * land in the methods below.
     */
    private GdEmailLogsSender mLogsSender;

    public DefaultLogsFragmentController(ILogsFragmentControllerCallback callback) {
        mUiCallback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.sendlogs, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before the sender is built, so any callback the sender makes finds
        // the button and progress bar already assigned.
        initViews(view);

        mLogsSender = new GdEmailLogsSender(mUiCallback.getContext(), this);

        mUiCallback.setTitle(R.string.btn_main_logs_title);

        initActionBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_start_sendLogs:
                Log.info();
                mLogsSender.sendLogs();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendLogsInitStarted() {
        Log.info();
        // Visible only while the sender initializes; onSendLogsInitFinished hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendLogsInitFinished() {
        Log.info();
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSendLogsProviderFound() {
        Log.info();
        // This is the only place the button is enabled before a first send, so without a provider
        // the button stays disabled.
        mSendLogsButton.setEnabled(true);
    }

    @Override
    public void onSendLogsStarted() {
        // Disabling during a send blocks a second tap from starting an overlapping send;
        // onSendLogsFinished turns it back on.
        mSendLogsButton.setEnabled(false);
    }

    @Override
    public void onSendLogsFinished() {
        mSendLogsButton.setEnabled(true);
    }

    private void initViews(View view) {
        mSendLogsButton = (Button) view.findViewById(R.id.button_start_sendLogs);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_send_logs);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the screen does not
        // shift when it appears.
        mProgressBar.setVisibility(View.INVISIBLE);

        mSendLogsButton.setOnClickListener(this);
        // Starts disabled until onSendLogsProviderFound reports that logs can be sent.
        mSendLogsButton.setEnabled(false);
    }

    private void initActionBar() {
        ActionBar actionBar = mUiCallback.getActionBar();
        // getActionBar may return null, for example when the host has no action bar, so the mode
        // is only set when one exists.
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }
}
