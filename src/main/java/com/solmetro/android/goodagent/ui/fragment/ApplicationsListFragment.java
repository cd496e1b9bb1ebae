/*
 * Shows one page of the applications list. createInstance stores a header text resource id in the
 * arguments. A controller created in onAttach is told about view creation and destruction, and
 * drives the progress indicator, header, adapter and empty label through the callback methods.
 * onCreateView assigns the view fields before notifying the controller, because those callbacks
 * use them.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.ApplicationsListFragmentController;
import com.solmetro.android.goodagent.ui.adapter.AppAdapter;
import com.solmetro.android.goodagent.ui.callback.IApplicationsListFragmentCallback;
import com.solmetro.android.goodagent.ui.utils.ViewUtils;

public class ApplicationsListFragment extends LoggingFragment implements IApplicationsListFragmentCallback {

  private View mLoadingSign;

  private View mNoDataLabel;

  private ListView mListView;

  private View mListItem;

  private ApplicationsListFragmentController mApplicationsListFragmentController;

  public static ApplicationsListFragment createInstance(final int pHeaderTextResId) {
    final ApplicationsListFragment applicationsListFragment = new ApplicationsListFragment();
    // The Bundle capacity is only an initial size; one key is stored.
    final Bundle arguments = new Bundle(3);
    // The controller can read the header id back through getArguments.
    arguments.putInt("header_res_id", pHeaderTextResId);
    applicationsListFragment.setArguments(arguments);
    return applicationsListFragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mApplicationsListFragmentController = new ApplicationsListFragmentController(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View fragmentView = inflater.inflate(R.layout.list_applications, container, false);

    mLoadingSign = fragmentView.findViewById(R.id.loading_sign);
    mNoDataLabel = fragmentView.findViewById(R.id.lbl_no_data);
    mListView = (ListView) fragmentView.findViewById(R.id.lst_keyboards);
    // The header row is inflated with the list as parent for layout params but is not attached;
    // initListHeader adds it.
    mListItem = inflater.inflate(R.layout.list_element_first, mListView, false);

    // The controller is notified only after every view field is assigned, since its callbacks use
    // them.
    mApplicationsListFragmentController.onCreateView();
    return fragmentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mApplicationsListFragmentController.onViewCreated();
  }

  @Override
  public void showProgressIndicator() {
    ViewUtils.showProgressIndicator(getContext(), mLoadingSign);
  }

  @Override
  public void hideProgressIndicator() {
    ViewUtils.hideProgressIndicator(mLoadingSign);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mApplicationsListFragmentController.onDestroyView();
  }

  @Override
  public void initListHeader(int headerTextResId) {
    // The header is added before the adapter is set, matching the platform rule that older
    // ListView versions require headers first.
    mListView.addHeaderView(mListItem);
    ((TextView) mListItem.findViewById(R.id.lbl_description)).setText(headerTextResId);
  }

  @Override
  public void initListView(AppAdapter pAppAdapter) {
    mListView.setAdapter(pAppAdapter);
  }

  @Override
  public void showNoDataLabelView() {
    ViewUtils.show(mNoDataLabel);
  }

  @Override
  public void hideNoDataLabelView() {
    ViewUtils.hide(mNoDataLabel);
  }
}
