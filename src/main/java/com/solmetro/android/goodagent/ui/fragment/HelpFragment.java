/*
 * Displays help as a vertical list of titled text items. On attach it creates a
 * HelpFragmentController with itself as callback; onCreateView inflates the list layout, keeps the
 * inner agent_root_view container, and only then asks the controller to fill it, each item
 * arriving through createAndAddItemToView. Items are inflated from help_screen_item with the
 * fragment's container as layout parent but not attached to it, then appended to the root
 * container. getApplication lets the controller reach the application through the host activity.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.HelpFragmentController;
import com.solmetro.android.goodagent.ui.callback.IHelpFragmentCallback;
import com.solmetro.android.goodagent.ui.view.TitledTextView;

public class HelpFragment extends Fragment implements IHelpFragmentCallback {

    private LinearLayout mRootView;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mViewGroup;
    private HelpFragmentController mHelpFragmentController;

    static public HelpFragment createInstance() {
        return new HelpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mHelpFragmentController = new HelpFragmentController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mViewGroup = container;
        View rootView = mLayoutInflater.inflate(R.layout.titled_text_list, mViewGroup, false);
        // Must be assigned before initHelpView below, since the controller's items are added to
        // it.
        mRootView = (LinearLayout) rootView.findViewById(R.id.agent_root_view);

        mHelpFragmentController.initHelpView();

        return rootView;
    }

    @Override
    public void createAndAddItemToView(String title, String text) {
        TitledTextView view = createTitledTextView(
                title,
                text
        );
        mRootView.addView(view);
    }

    @Override
    public Application getApplication() {
        return getActivity().getApplication();
    }

    public TitledTextView createTitledTextView(String title, String text) {
        TitledTextView titledTextView = (TitledTextView) mLayoutInflater.inflate(R.layout.help_screen_item, mViewGroup, false);
        titledTextView.setTitle(title);
        titledTextView.setText(text);
        return titledTextView;
    }

}
