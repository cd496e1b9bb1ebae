package com.solmetro.android.goodagent.ui.callback;

import android.content.Context;

import com.solmetro.android.goodagent.ui.adapter.CategoriesFragmentListAdapter;

/**
 * View contract the categories controller uses to bind its list adapter and set the screen title.
 */
public interface ICategoriesFragmentCallback {
  /**
   * Initialize list view
   * 
   * @param pCategoriesFragmentListAdapter
   *          adapter
   */
  void initListView(final CategoriesFragmentListAdapter pCategoriesFragmentListAdapter);

  /**
   * Set title
   * 
   * @param pTitle
   *          title
   */
  void setTitle(final String pTitle);

  Context getContext();
}
