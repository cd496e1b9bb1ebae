/*
 * Lists the view operations a controller calls to drive one applications list page: progress
 * indicator, header row, list adapter and the empty-data label.
 */
package com.solmetro.android.goodagent.ui.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solmetro.android.goodagent.ui.adapter.AppAdapter;

public interface IApplicationsListFragmentCallback {
  void showProgressIndicator();

  void hideProgressIndicator();

  Context getContext();

  void initListHeader(final int pHeaderTextResId);

  void initListView(final AppAdapter pAppAdapter);

  void showNoDataLabelView();

  void hideNoDataLabelView();

  Activity getActivity();

  Bundle getArguments();
}
