/*
 * Presents the full-access screen with accept and cancel buttons. The views provider inflates them
 * from setup_enable_full_access and hands them to an EnableFullAccessFragmentController built on
 * attach with a new SetupStateProvider. The controller creates the view through the provider and
 * reaches the two buttons through its getters; the fragment itself adds no listeners or logic.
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
import com.solmetro.android.goodagent.core.controller.EnableFullAccessFragmentController;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IFragmentController;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;

public class EnableFullAccessFragment extends Fragment {

    /**
     * Non-null only between onAttach and onDetach; onCreateView relies on the framework calling
     * onAttach first.
     */
    private IFragmentController mController;
    /**
     * Keeps the inflated root and both buttons; the getters return null until the controller has
     * asked for the content view.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private View mContentView;
        private Button mBtAccept;
        private Button mBtCancel;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContentView = inflater.inflate(R.layout.setup_enable_full_access, container, false);
            mBtAccept = (Button) mContentView.findViewById(R.id.buttonActivate);
            mBtCancel = (Button) mContentView.findViewById(R.id.buttonCancel);
            return mContentView;
        }

        @Override
        public Button getAcceptButton() {
            return mBtAccept;
        }

        @Override
        public Button getCancelButton() {
            return mBtCancel;
        }
    };

    public static EnableFullAccessFragment newInstance() {
        return new EnableFullAccessFragment();
    }

    public interface IViewsProvider extends IViewsProviderBase {
        Button getAcceptButton();
        Button getCancelButton();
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
        // The cast throws ClassCastException if the host activity doesn't implement
        // IControllableStartupActivity.
        mController = new EnableFullAccessFragmentController((IControllableStartupActivity)activity, new SetupStateProvider(), mViewsProvider);
        mController.onAttach();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();
        mController.onDetach();
        // Dropping the reference after the controller's onDetach means a later attach always
        // starts from a new controller.
        mController = null;
    }
}
