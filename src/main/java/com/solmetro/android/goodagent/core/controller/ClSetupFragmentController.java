/*
 * Controls the corporate setup screen. It wires the pin input, email field, title and OK button
 * from the views provider and enables OK only while both a pin and an email are present. OK hides
 * the keyboard and passes email, pin, server address and port to the startup flow controller's
 * onClEnroll. Five taps on the title animate a hidden group of server fields open or closed.
 * mIsTestMode and hits change only when an animation ends, and test mode chooses the typed address
 * and port over the constants.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.CLSetupFragment;
import com.solmetro.android.goodagent.ui.view.PinInputView;

public class ClSetupFragmentController extends FragmentControllerBase implements PinInputView.ITextChangeListener {
	/**
	 * Server address and port sent when test mode is off.
	 */
	public static final String MDM_SERVER_ADDRESS = "enroll.example";
	public static final String MDM_SERVER_PORT = "443";
	private static final int NUM_OF_TAPS_TO_ENTER_TEST_MODE = 5;

	private IControllableStartupActivity mActivity;
	private boolean mIsTestMode = false;
	private String mEmail;
	private String mPin;
	private CLSetupFragment.IViewsProvider mViewsProvider;
	/**
	 * Counts title taps; reset to 0 only when an expand or collapse animation finishes.
	 */
	private int hits = 0;

	public ClSetupFragmentController(IControllableStartupActivity activity,
			SetupStateProvider setupStateProvider, CLSetupFragment.IViewsProvider viewsProvider) {
		super(activity);
		mActivity = activity;
		mViewsProvider = viewsProvider;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		final View inflatedLayout = mViewsProvider.getContentView(layoutInflater, container, savedInstanceState);
		mViewsProvider.getPinInput().setPinTextChangeListener(this);
		mViewsProvider.getTitleView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleTitleClick();
			}
		});
		mViewsProvider.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOkClick();
			}
		});
		initEmailTextChangeListener();
		return inflatedLayout;
	}

	@Override
	public void onPinTextChanged(String pin) {
		mPin = pin;
		// The same check runs in the email watcher, so a change to either field updates the OK
		// button.
		mViewsProvider.getOkButton().setEnabled(mViewsProvider.getPinInput().isPinProvided() && isEmailProvided());
	}

	private void handleOkClick() {
		Log.info("STARTUP_CORE", "");
		// The email is read straight from the field, while the pin comes from mPin, which
		// onPinTextChanged keeps updated.
		String email = mViewsProvider.getEmailEditText().getText().toString();
		String mdmServerAddress = mIsTestMode ? getTestServerAddress() : MDM_SERVER_ADDRESS;
		String mdmPort = mIsTestMode ? getTestServerPort() : MDM_SERVER_PORT;
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getActivity().getSystemService(
        		Service.INPUT_METHOD_SERVICE);
        // The soft keyboard is dismissed through the pin input's window token before enrollment
        // starts.
        inputMethodManager.hideSoftInputFromWindow(mViewsProvider.getPinInput().getWindowToken(), 0);
		mStartupFlowController.onClEnroll(email, mPin, mdmServerAddress, mdmPort);
	}

	// tapping the title several times toggles the hidden test server fields
	private void handleTitleClick() {
		Log.info("STARTUP_CORE", "");
		hits++;
		// Acts only when the count hits exactly five; mIsTestMode decides whether the fields open
		// or close.
		if (hits == NUM_OF_TAPS_TO_ENTER_TEST_MODE) {
			if (mIsTestMode) {
				collapse(mViewsProvider.getHiddenFieldsViewGroup());
			} else {
				expand(mViewsProvider.getHiddenFieldsViewGroup());
			}
		}
	}

	private boolean isEmailProvided() {
		return mEmail != null && mEmail.length() > 0;
	}

	private void expand(final View v) {
		// Measures the view's natural height, then starts it at height 0 and visible so the
		// animation can grow it.
		v.measure(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		final int targetHeight = v.getMeasuredHeight();
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Mid-animation the height scales with time, e.g. target 200 px at 0.5 gives 100
				// px; at the end it returns to WRAP_CONTENT and test mode turns on.
				if (interpolatedTime == 1) {
					v.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					mIsTestMode = true;
					hits = 0;
				} else {
					v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
				}
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Duration in ms equals the height in dp, e.g. 300 px at density 2.0 gives 150 ms.
		a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}

	private void collapse(final View v) {
		// Starts from the last measured height of the view.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Height shrinks linearly, e.g. 200 px at 0.25 gives 200 − 50 = 150 px; at the end
				// the view is GONE and test mode turns off.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
					mIsTestMode = false;
					hits = 0;
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}

	private void initEmailTextChangeListener() {
		mViewsProvider.getEmailEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored so that isEmailProvided can check it when the pin changes.
				mEmail = mViewsProvider.getEmailEditText().getText().toString();
				mViewsProvider.getOkButton().setEnabled(mViewsProvider.getPinInput().isPinProvided() && isEmailProvided());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Returns null outside test mode; handleOkClick calls it only when mIsTestMode is true.
	 */
	private String getTestServerAddress() {
		return mIsTestMode ? mViewsProvider.getServerAddressEditText().getText().toString() : null;
	}

	private String getTestServerPort() {
		return mIsTestMode ? mViewsProvider.getServerPortEditText().getText().toString() : null;
	}
}
