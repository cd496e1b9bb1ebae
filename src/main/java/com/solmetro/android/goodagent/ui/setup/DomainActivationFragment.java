/*
 * Drives the domain activation step. The fragment inflates setup_restart_agent through its views
 * provider and lets a DomainActivationFragmentController, built on attach with a new
 * SetupStateProvider, create the view and read the activate button and the restart and error
 * texts. Besides the attach, create and detach calls common to these setup fragments, onResume is
 * forwarded to the controller, so the controller is called again each time the fragment returns to
 * the foreground.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.DomainActivationFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;

public class DomainActivationFragment extends Fragment {

    private IFragmentController mController;

    /**
     * The two texts are exposed as plain View, so code using this contract can't depend on their
     * concrete widget type.
     */
    public interface IViewsProvider extends IViewsProviderBase {
        Button getActivateButton();
        View getActivationRestartText();
        View getActivationErrorText();
    }

    public static DomainActivationFragment newInstance() {
        return new DomainActivationFragment();
    }

    /**
     * Fields stay null until getContentView runs; the getters simply return what the last
     * inflation found.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private Button mBtActivate;
        private View mActivationRestart;
        private View mActivationError;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.setup_restart_agent, container, false);
            mBtActivate = (Button) fragmentView.findViewById(R.id.btn_try_activate);
            mActivationRestart = fragmentView.findViewById(R.id.activation_restart_description);
            mActivationError = fragmentView.findViewById(R.id.msg_activation_error);
            return fragmentView;
        }

        @Override
        public Button getActivateButton() {
            return mBtActivate;
        }

        @Override
        public View getActivationRestartText() {
            return mActivationRestart;
        }

        @Override
        public View getActivationErrorText() {
            return mActivationError;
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
        mController = new DomainActivationFragmentController((IControllableStartupActivity) activity, new SetupStateProvider(), mViewsProvider);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        mController.onDetach();
        // Dropped after the controller's onDetach so the next onAttach always starts from a new
        // controller.
        mController = null;
    }

    @Override
    public void onResume() {
        Log.info("STARTUP_UI", "");
        super.onResume();
        // The framework's onResume is called before the controller's, so the controller runs once
        // the fragment is already resumed.
        mController.onResume();
    }
}
