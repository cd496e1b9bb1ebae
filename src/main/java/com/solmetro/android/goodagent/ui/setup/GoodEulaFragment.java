/*
 * Shows the EULA step. The views provider inflates setup_good_eula and exposes its accept button.
 * A GoodEulaFragmentController, created on attach with a new SetupStateProvider, builds the view
 * through the provider and reads the button back. The fragment only forwards attach, create-view
 * and detach to that controller, which exists only between onAttach and onDetach.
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
import com.solmetro.android.goodagent.core.controller.GoodEulaFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;

public class GoodEulaFragment extends Fragment {

    private  IFragmentController mController;

    /**
     * getAcceptButton returns null until getContentView has run, so the button is only reachable
     * after the controller has created the view.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private View mContentView;
        private Button mBtAccept;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContentView = inflater.inflate(R.layout.setup_good_eula, container, false);
            mBtAccept = (Button) mContentView.findViewById(R.id.btAccept);
            return mContentView;
        }

        @Override
        public Button getAcceptButton() {
            return mBtAccept;
        }
    };

    /**
     * Adds the accept button to the base content-view contract; no other view of the EULA layout
     * is exposed.
     */
    public interface IViewsProvider extends IViewsProviderBase {
        Button getAcceptButton();
    }

    public static GoodEulaFragment newInstance() {
        return new GoodEulaFragment();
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
        mController = new GoodEulaFragmentController((IControllableStartupActivity) activity, new SetupStateProvider(), mViewsProvider);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        mController.onDetach();
        // Cleared so that a stale controller is never reused after detach; the next onAttach makes
        // a new one.
        mController = null;
    }
}
