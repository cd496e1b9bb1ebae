/*
 * Runs the license activation step. A KnoxLicenseFragmentController, built on attach with a new
 * SetupStateProvider, the views provider and the dialog provider, creates the progress view from
 * setup_license_progress and reports license errors through the dialog provider. Each show call on
 * the dialog provider hides the previous dialog, builds a non-cancelable one and shows it; the
 * positive button calls whatever action was last registered. The fragment also forwards onResume
 * and onSaveInstanceState to the controller, and on detach it hides any open dialog.
 */
package com.solmetro.android.goodagent.ui.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.FragmentControllerBase;
import com.solmetro.android.goodagent.core.controller.IControllableStartupActivity;
import com.solmetro.android.goodagent.core.controller.IViewsProviderBase;
import com.solmetro.android.goodagent.core.controller.KnoxLicenseFragmentController;
import com.solmetro.android.goodagent.core.controller.SetupStateProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.view.TouchlessScrollView;
import com.solmetro.gd.goodknoxcorelib.Constants;

public class KnoxActivationFragment extends Fragment {

    /**
     * Declared as FragmentControllerBase, the type through which this fragment also calls
     * onSaveInstanceState and onResume; non-null only between onAttach and onDetach.
     */
    private FragmentControllerBase mController;

    /**
     * Contract the controller uses to show and hide license error dialogs; a registered
     * IDialogAction receives the positive-button click of whichever dialog is showing.
     */
    public interface IDialogProvider {
        void showKlmsErrorDialog(Constants.GoodKnoxLicenseResult result);

        void showElmErrorDialog(Constants.GoodKnoxLicenseResult result);

        void showNoLicenseDialog();

        void hideDialog();

        void registerDialogAction(IDialogAction dialogAction);

        interface IDialogAction {
            void onPositiveClick();
        }
    }

    public static KnoxActivationFragment newInstance() {
        return new KnoxActivationFragment();
    }

    /**
     * Exposes the scroll view, gradients, provision-steps list and progress scroller; each getter
     * returns null until getContentView has inflated the layout.
     */
    private IViewsProvider mViewsProvider = new IViewsProvider() {
        private View mContentView;
        private TouchlessScrollView mTouchlessScrollView;
        private View mTopGradient;
        private View mBottomGradient;
        private LinearLayout mProvisionSteps;
        private View mLicenseProgressScroller;

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContentView = inflater.inflate(R.layout.setup_license_progress, container, false);

            mTouchlessScrollView = (TouchlessScrollView) mContentView.findViewById(R.id.COM_GOOD_GD_PROGRESS_SCROLL_VIEW);
            mTopGradient = mContentView.findViewById(R.id.COM_GOOD_GD_TOP_GRADIENT);
            mBottomGradient = mContentView.findViewById(R.id.COM_GOOD_GD_BOTTOM_GRADIENT);
            mProvisionSteps = (LinearLayout) mContentView.findViewById(R.id.COM_GOOD_GD_PROVISION_STEPS);
            mLicenseProgressScroller = mContentView.findViewById(R.id.license_progress_scroller);
            return mContentView;
        }

        @Override
        public TouchlessScrollView getTouchlessScrollView() {
            return mTouchlessScrollView;
        }

        @Override
        public View getTopGradient() {
            return mTopGradient;
        }

        @Override
        public View getBottomGradient() {
            return mBottomGradient;
        }

        @Override
        public LinearLayout getProvisionSteps() {
            return mProvisionSteps;
        }

        @Override
        public View getLicenseProgressScroller() {
            return mLicenseProgressScroller;
        }
    };

    /**
     * A single dialog field holds the reference, so each show call replaces it after hiding the
     * old dialog; mDialogAction is shared by every dialog created here.
     */
    private IDialogProvider mDialogProvider = new IDialogProvider() {
        private AlertDialog mLicenseErrorDialog;
        private IDialogAction mDialogAction;

        @Override
        public void showKlmsErrorDialog(Constants.GoodKnoxLicenseResult result) {
            // Hiding first keeps two error dialogs from stacking when errors are reported in a
            // row.
            hideDialog();
            String errorTitle;
            String buttonTitle;
            // A fatal result gets the fatal title and the system OK label, any other result the
            // regular title and the close label. Either way the message is the title, a colon and
            // a space, then result.toMessage().
            if (result.isFatalError()) {
                errorTitle =  getString(R.string.klms_activation_failed_fatal);
                buttonTitle = getString(android.R.string.ok);
            } else {
                errorTitle = getString(R.string.klms_activation_failed);
                buttonTitle = getString(R.string.btn_close);
            }

            String errorMessage = errorTitle + ": " + result.toMessage();
            // The same text shown to the user is also logged as a warning under LICENSE.
            Log.warning("LICENSE", errorMessage);
            mLicenseErrorDialog = createAlertDialog(errorMessage, buttonTitle);
            mLicenseErrorDialog.show();
        }

        @Override
        public void showElmErrorDialog(Constants.GoodKnoxLicenseResult result) {
            hideDialog();
            String errorTitle;
            String buttonTitle;
            if (result.isFatalError()) {
                // Strings are read via getActivity(), so this must run while the fragment is
                // attached; the fatal and non-fatal choice matches the KLMS case.
                errorTitle = getActivity().getString(R.string.elm_activation_failed_fatal);
                buttonTitle = getActivity().getString(android.R.string.ok);
            } else {
                errorTitle = getActivity().getString(R.string.elm_activation_failed);
                buttonTitle = getActivity().getString(R.string.btn_close);
            }
            String errorMessage = errorTitle + ": " + result.toMessage();
            Log.warning("LICENSE", errorMessage);
            mLicenseErrorDialog = createAlertDialog(errorMessage, buttonTitle);
            mLicenseErrorDialog.show();
        }

        @Override
        public void showNoLicenseDialog() {
            hideDialog();
            // No result object is involved: the message is the fixed no-license text and the
            // button always reads close.
            mLicenseErrorDialog = createAlertDialog(getActivity().getString(R.string.no_license_available), getActivity().getString(R.string.btn_close));
            mLicenseErrorDialog.show();
        }

        @Override
        public void hideDialog() {
            // Null means no dialog has been created yet; otherwise the last created dialog is
            // hidden and its reference is kept.
            if (mLicenseErrorDialog != null) {
                mLicenseErrorDialog.hide();
            }
        }

        @Override
        public void registerDialogAction(IDialogAction dialogAction) {
            // Replaces any earlier action; dialogs already created also use the new one, because
            // the click listener reads the field at click time.
            mDialogAction = dialogAction;
        }

        private AlertDialog createAlertDialog(String errorMsg, String okLabel) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(errorMsg)
                    .setCancelable(false)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no action registered, the click only closes the dialog.
                            if (mDialogAction != null) {
                                mDialogAction.onPositiveClick();
                            }
                        }
                    })
                    .create();
        }
    };

    public interface IViewsProvider extends IViewsProviderBase {
        TouchlessScrollView getTouchlessScrollView();

        View getTopGradient();

        View getBottomGradient();

        LinearLayout getProvisionSteps();

        View getLicenseProgressScroller();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.info("STARTUP_UI", "");
        super.onAttach(activity);
        mController = new KnoxLicenseFragmentController((IControllableStartupActivity) activity, new SetupStateProvider(), mViewsProvider, mDialogProvider);
        mController.onAttach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.info("STARTUP_UI", "");
        return mController.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes its state into outState before the framework's own save runs.
        mController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Log.info("STARTUP_UI", "");
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onDetach() {
        Log.info("STARTUP_UI", "");
        super.onDetach();

        mController.onDetach();

        // Hidden after the controller detaches so no error dialog is left on screen for the
        // departing activity.
        mDialogProvider.hideDialog();

        mController = null;
    }
}
