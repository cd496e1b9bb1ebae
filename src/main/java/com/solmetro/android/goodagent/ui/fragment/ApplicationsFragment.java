/*
 * Acts as the view layer of the applications screen. Lifecycle events and UI events (tab
 * selection, page selection, search focus) are forwarded to an ApplicationsFragmentController. The
 * controller calls back through IApplicationsFragmentCallback to build the action bar tabs, view
 * pager and search handling. The controller is created in onAttach, before any event is forwarded
 * to it. The search view and menu item come from the host DrawerActivity in onCreateOptionsMenu,
 * so search callbacks depend on that having run.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.ApplicationsFragmentController;
import com.solmetro.android.goodagent.ui.activity.DrawerActivity;
import com.solmetro.android.goodagent.ui.adapter.ApplicationsListsPagerAdapter;
import com.solmetro.android.goodagent.ui.callback.IApplicationsFragmentCallback;
import com.jakewharton.rxbinding.widget.RxSearchView;

import rx.Observable;

/**
 * The ActionBar tab and navigation-mode APIs used here are deprecated platform APIs.
 */
@SuppressWarnings("deprecation")
public class ApplicationsFragment extends LoggingFragment implements ActionBar.TabListener, View.OnFocusChangeListener, IApplicationsFragmentCallback {

  /**
   * Null until initActionBar runs; the tab and display methods assume it is already set.
   */
  private ActionBar mActionBar;

  private ApplicationsFragmentController mApplicationsFragmentController;

  private SearchView mSearchView;

  private MenuItem mMenuItem;

  /**
   * Null until initViewPager finds it in the fragment view.
   */
  private ViewPager mViewPager;

  public static ApplicationsFragment createInstance() {
    return new ApplicationsFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Created here so it exists before onCreate, onViewCreated and the menu callbacks forward to
    // it.
    mApplicationsFragmentController = new ApplicationsFragmentController(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Both casts require the host activity to be a DrawerActivity.
    mSearchView = ((DrawerActivity) getActivity()).getSearchView();
    mMenuItem = ((DrawerActivity) getActivity()).getActionBarMenuItem();
    mApplicationsFragmentController.onCreateOptionsMenu();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.applications, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mApplicationsFragmentController.onViewCreated(savedInstanceState);
  }

  @Override
  public void setUpSearchViewFocusListener() {
    // Query focus changes then reach onFocusChange, which passes them to the controller.
    mSearchView.setOnQueryTextFocusChangeListener(this);
  }

  @Override
  public void clearSearchViewFocusListener() {
    mSearchView.setOnQueryTextFocusChangeListener(null);
  }

  @Override
  public void clearActionBar() {
    mActionBar.removeAllTabs();
    // Removes every tab and restores the red bottom-border background.
    mActionBar.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_border_bottom_red));
  }

  @Override
  public void setCurrentPageNumber(int number) {
    mViewPager.setCurrentItem(number);
  }

  @Override
  public int getCurrentPageNumber() {
    return mViewPager.getCurrentItem();
  }

  @Override
  public void setCurrentNavigationItem(int position) {
    mActionBar.setSelectedNavigationItem(position);
  }

  @Override
  public void collapseSearchView() {
    mSearchView.setIconified(true);
    mMenuItem.collapseActionView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The flag is false when initViewPager has not found a pager.
    mApplicationsFragmentController.onSaveInstanceState(outState, mViewPager != null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mApplicationsFragmentController.onDestroyView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true); // The fragment contributes to the options menu

    mApplicationsFragmentController.onCreate();
  }

  @Override
  public void onDestroy() {
    // The controller is notified before the superclass tears the fragment down.
    mApplicationsFragmentController.onDestroy();
    super.onDestroy();
  }

  @Override
  public void setTitle(final String pTitle) {
    getActivity().setTitle(pTitle);
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    // Only selection is forwarded, using the tab's index; unselect and reselect do nothing.
    mApplicationsFragmentController.onTabSelected(tab.getPosition());
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    mApplicationsFragmentController.onFocusChange(hasFocus);
  }

  @Override
  public void setViewPagerAdapter(final ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter) {
    mViewPager.setAdapter(pApplicationsListsPagerAdapter);
  }

  @Override
  public void removeActionBarTabAt(int position) {
    mActionBar.removeTabAt(position);
  }

  @Override
  public void addActionBarTab(String text, int position) {
    ActionBar.Tab tab = mActionBar.newTab();
    tab = tab.setText(text);
    tab = tab.setTabListener(this);
    mActionBar.addTab(tab, 0); // Newly created tab is placed left to the other.
  }

  @Override
  public void initActionBar() {
    // The action bar is re-read from the activity, and the controller sets it up only when one
    // exists.
    mActionBar = getActivity().getActionBar();
    if (mActionBar != null) {
      mApplicationsFragmentController.initActionBar();
    }
  }

  @Override
  public void initViewPager(ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter) {
    final View fragmentView = getView();
    // getView() is null before onCreateView or after the view is destroyed; then nothing is set up
    // and mViewPager stays null.
    if (fragmentView != null) {
      mViewPager = (ViewPager) fragmentView.findViewById(R.id.applications);
      // Setting the offscreen limit to the page count keeps every page alive. With 3 pages the
      // limit is 3, so no page view is destroyed when swiping.
      mViewPager.setOffscreenPageLimit(pApplicationsListsPagerAdapter.getCount());
      setViewPagerAdapter(pApplicationsListsPagerAdapter);

      ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
          // Notify the controller about the selected page.
          mApplicationsFragmentController.onPageSelected(position);
        }
      };

      mViewPager.addOnPageChangeListener(onPageChangeListener);
    }
  }

  @Override
  public void initActionBarTabs(ApplicationsListsPagerAdapter pApplicationsListsPagerAdapter) {
    // Adds one tab per adapter page, in page order, titled by getPageTitle; each tab reports
    // selection back to this fragment.
    for (int i = 0; i < pApplicationsListsPagerAdapter.getCount(); i++) {
      ActionBar.Tab tab = mActionBar.newTab();
      tab =
          tab.setText(pApplicationsListsPagerAdapter.getPageTitle(i))
              .setTabListener(this);
      mActionBar.addTab(tab);
    }
  }

  @Override
  public void setActionBarNavigationMode(boolean enabled) {
    // Switches the action bar to tab navigation, so the tabs added by initActionBarTabs are
    // displayed.
    mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
  }

  @Override
  public void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
    mActionBar.setDisplayHomeAsUpEnabled(enabled);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void setActionBarHomeAsUpIndicator(Drawable drawable) {
    mActionBar.setHomeAsUpIndicator(drawable);
  }

  @Override
  public void setActionBarHomeButtonEnabled(boolean enabled) {
    mActionBar.setHomeButtonEnabled(enabled);
  }

  @Override
  public void setActionBarBackgroundDrawable(Drawable drawable) {
    mActionBar.setBackgroundDrawable(drawable);
  }

  @Override
  public Observable<CharSequence> getRxSearchView() {
    // Each call wraps the current mSearchView in a new observable of query text changes, so
    // mSearchView must already be set by onCreateOptionsMenu.
    return RxSearchView.queryTextChanges(mSearchView);
  }
}
