/*
 * Lists the view operations a controller calls to drive the applications screen: title, action bar
 * tabs and navigation mode, view pager pages and adapter, and search view focus, query changes and
 * collapse. ApplicationsFragment implements it, and its controller calls these methods instead of
 * touching views directly.
 */
package com.solmetro.android.goodagent.ui.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.solmetro.android.goodagent.ui.adapter.ApplicationsListsPagerAdapter;

import rx.Observable;

public interface IApplicationsFragmentCallback {
  void setTitle(final String pTitle);

  void initActionBar();

  void initViewPager(final ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter);

  void initActionBarTabs(final ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter);

  Context getContext();

  FragmentManager getChildFragmentManager();

  int getCurrentPageNumber();

  void setUpSearchViewFocusListener();

  void clearSearchViewFocusListener();

  Bundle getArguments();

  /**
   * In ApplicationsFragment this is a stream of the search view's query text changes.
   */
  Observable<CharSequence> getRxSearchView();

  void clearActionBar();

  void setCurrentPageNumber(int number);

  void setViewPagerAdapter(ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter);

  void removeActionBarTabAt(int position);

  void addActionBarTab(String text, int position);

  void setCurrentNavigationItem(int position);

  void setActionBarNavigationMode(boolean enabled);

  void setActionBarDisplayHomeAsUpEnabled(boolean enabled);

  void setActionBarHomeAsUpIndicator(Drawable drawable);

  void setActionBarHomeButtonEnabled(boolean enabled);

  void setActionBarBackgroundDrawable(Drawable drawable);

  void collapseSearchView();
}
