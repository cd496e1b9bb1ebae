/*
 * Offers the two enrollment paths. It inflates its own layout rather than using a views provider,
 * and each button only logs and asks the startup flow controller to show the matching setup
 * screen.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;

public class EnrollmentFlowChoiceFragmentController extends FragmentControllerBase {

    public EnrollmentFlowChoiceFragmentController(IControllableStartupActivity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the fragment attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.setup_enrollment_choice, container, false);

        contentView.findViewById(R.id.btn_do_cl_enrollment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClEnrollClick();
            }
        });

        contentView.findViewById(R.id.btn_do_byo_enrollment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleByoEnrollClick();
            }
        });

        return contentView;
    }

    private void handleClEnrollClick() {
        Log.info("STARTUP_CORE", "");
        // Navigation belongs to the flow controller taken from the activity in the base
        // constructor.
        mStartupFlowController.showClSetup();
    }

    private void handleByoEnrollClick() {
        Log.info("STARTUP_CORE", "");
        mStartupFlowController.showByoSetup();
    }

}
