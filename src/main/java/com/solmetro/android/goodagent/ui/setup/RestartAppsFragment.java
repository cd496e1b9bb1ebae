/*
 * Shows the restart-apps step. The views provider inflates setup_restart_apps and exposes its
 * restart button, and a RestartAppsFragmentController, built on attach with a new
 * SetupStateProvider, creates the view through that provider. The fragment only forwards lifecycle
 * calls, so what pressing the button does is decided entirely by the controller.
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
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.RestartAppsFragmentController;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;

public class RestartAppsFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onCreateView depends on the framework calling
     * onAttach before it.
     */
    private IFragmentController mController;
    public static RestartAppsFragment newInstance() {
        return new RestartAppsFragment();
    }

    public interface IViewsProvider extends IViewsProviderBase {
        Button getRestartButton();
    }

    /**
     * mRestartButton is null until getContentView runs and then points at the button of the latest
     * inflated layout.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private Button mRestartButton;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.setup_restart_apps,container, false);
            mRestartButton = (Button) fragmentView.findViewById(R.id.btn_restart);
            return fragmentView;
        }

        @Override
        public Button getRestartButton() {
            return mRestartButton;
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
        // Each attach gets a fresh controller and state provider, so a reattached fragment never
        // shares them with its previous attachment.
        mController = new RestartAppsFragmentController((IControllableStartupActivity) activity, new SetupStateProvider(), mViewsProvider);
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
