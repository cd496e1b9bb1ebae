/*
 * Shows the bundled EULA page in a WebView and reports acceptance to the startup flow controller.
 * While the view is created it also checks the shared setup state. On a premium Knox compatible
 * device without the required SPD capability, it clears the MDM enrollment preferences and shows a
 * dialog that cannot be cancelled. The dialog's OK button sends the flow to the security policy
 * update step.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.setup.GoodEulaFragment;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;

public class GoodEulaFragmentController extends FragmentControllerBase {

    private static final String TAG = GoodEulaFragmentController.class.getSimpleName();
    private GoodEulaFragment.IViewsProvider mViewsProvider;

    public GoodEulaFragmentController(IControllableStartupActivity activity, SetupStateProvider setupStateProvider, GoodEulaFragment.IViewsProvider viewsProvider) {
        super(activity);
        mViewsProvider = viewsProvider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View contentView = mViewsProvider.getContentView(inflater, container, savedInstanceState);

        mViewsProvider.getAcceptButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStartupFlowController.onEulaAccepted();
                    }
                });

        WebView webView = (WebView) contentView.findViewById(R.id.standard_webview);
        webView.setBackgroundColor(mActivity.getActivity().getResources().getColor(R.color.good_background));
        webView.loadUrl("file:///android_asset/good_eula.html");

        // The cast needs the application context to be an AppSharedState, or it throws
        // ClassCastException.
        final AppSharedState appSharedState = (AppSharedState) mActivity.getApplicationContext();
        // Notify user that the device lacks a compatible spd
        SetupStateHandler setupStateHandler = appSharedState.getSetupState();
        if(setupStateHandler.isDevicePremiumKnoxCompatible() && !setupStateHandler.isSPDGFKCapable()) {
        	// Enrollment preferences are cleared as soon as the dialog is shown, before the user
        	// taps OK.
        	DMPrefs.clearMdmEnrollmentPrefs(mActivity.getActivity());
            new AlertDialog.Builder(mActivity.getActivity())
                            .setMessage(R.string.dialog_wrong_spd)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    mStartupFlowController.onSecurityPolicyUpdateNeeded();
                                }
                            })
                            .setCancelable(false)
                            .show();
        }

        return contentView;
    }
}
