/*
 * Supplies the enrollment form screen for setup. The fragment inflates setup_enrollment_cl through
 * its views provider and hands every view to a ClSetupFragmentController, which it builds on
 * attach together with a fresh SetupStateProvider. View creation is delegated to that controller,
 * so the controller triggers getContentView and then reads the fields back through the provider
 * getters. The controller exists only between onAttach and onDetach, and the host activity must
 * implement IControllableStartupActivity or the cast in onAttach fails.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.ClSetupFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.view.PinInputView;

public class CLSetupFragment extends Fragment {

    /**
     * Created in onAttach and cleared in onDetach; the Android lifecycle runs onAttach before
     * onCreateView, which is what lets onCreateView use it without a null check.
     */
    private IFragmentController mController;

    public static CLSetupFragment newInstance() {
        return new CLSetupFragment();
    }

    /**
     * Holds the view references for the controller; every getter returns null until getContentView
     * has inflated the layout, and after a new inflation it returns the newest views.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private LinearLayout mHiddenFields;
        private EditText mServerAddress;
        private EditText mServerPort;
        private EditText mEmail;
        private Button mClEnroll;
        private View mLogo;
        private PinInputView mPinInput;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            View fragmentView = inflater.inflate(R.layout.setup_enrollment_cl, container, false);
            mHiddenFields = (LinearLayout) fragmentView.findViewById(R.id.mdmHiddenFields);
            mServerPort = (EditText) fragmentView.findViewById(R.id.mdmServerPort);
            mServerAddress = (EditText) fragmentView.findViewById(R.id.mdmServerAddr);

            mLogo = fragmentView.findViewById(R.id.logo_image);
            mEmail = (EditText) fragmentView.findViewById(R.id.mdmEmail);
            Utils.disableActionModes(mEmail);

            mClEnroll = (Button) fragmentView.findViewById(R.id.btn_cl_enroll);
            mPinInput = (PinInputView) fragmentView.findViewById(R.id.mdmPinInput);
            return fragmentView;
        }

        @Override
        public Button getOkButton() {
            return mClEnroll;
        }

        @Override
        public PinInputView getPinInput() {
            return mPinInput;
        }

        @Override
        public EditText getEmailEditText() {
            return mEmail;
        }

        @Override
        public View getTitleView() {
            return mLogo;
        }

        @Override
        public EditText getServerAddressEditText() {
            return mServerAddress;
        }

        @Override
        public EditText getServerPortEditText() {
            return mServerPort;
        }

        @Override
        public ViewGroup getHiddenFieldsViewGroup() {
            return mHiddenFields;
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
        // A new controller and state provider are built on every attach, so nothing held by an
        // earlier controller carries over a detach and reattach.
        mController = new ClSetupFragmentController((IControllableStartupActivity) activity, new SetupStateProvider(), mViewsProvider);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        // The controller gets its onDetach call before the reference is dropped; after this, any
        // call that reaches mController throws a NullPointerException until the next onAttach.
        mController.onDetach();

        mController = null;
    }

    /**
     * Contract through which the controller reaches the form's views; each getter returns the view
     * found by id in the last inflated layout.
     */
    public interface IViewsProvider extends IViewsProviderBase {
        EditText getEmailEditText();

        ViewGroup getHiddenFieldsViewGroup();

        Button getOkButton();

        PinInputView getPinInput();

        EditText getServerAddressEditText();

        EditText getServerPortEditText();

        View getTitleView();
    }
}
