/*
 * Drives the applications screen: a pager with one page per app space, optionally preceded by a
 * categories page, plus a search view. It obtains the shared ApplicationsFiltersManager and starts
 * a filter from the fragment arguments or the saved state. Whenever the manager reports a first
 * non-empty space, it moves the pager there. Debounced search text hides the categories page and
 * runs a query filter; empty text or lost search focus restores categories with the
 * all-applications filter. mIsCategoriesViewRequired records whether the categories page is
 * present, which shifts page numbers by one.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.applicationsManager.ApplicationsFiltersManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.adapter.ApplicationsListsPagerAdapter;
import com.solmetro.android.goodagent.ui.callback.IApplicationsFragmentCallback;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplicationsFragmentController {

    private static final int CATEGORIES_FRAGMENT_VIEW_PAGER_POSITION = 0;
    /**
     * Quiet time the search text must hold before a query runs; typing "ab" and then "abc" within
     * 500 ms yields a single query, "abc".
     */
    private static final int SEARCH_DELAY_MILLISECONDS = 500;

    /**
     * Keys shared by the fragment arguments and the saved state; CATEGORY_POSITION holds a filter
     * position, not a pager page.
     */
    private static final String CURRENT_PAGE = "CURRENT_PAGE";
    private static final String CURRENT_TITLE = "CURRENT_TITLE";
    private static final String CATEGORY_POSITION = "CATEGORY_POSITION";

    private IApplicationsFragmentCallback mApplicationsFragmentCallback;

    private ApplicationsListsPagerAdapter mApplicationsListsPagerAdapter;

    private ArrayList<ApplicationsSpacesProvider.AppSpace> mApplicationsSpaces;

    private ApplicationsFiltersManager mApplicationsFiltersManager;

    private Subscription mQueryChangesSubscription;
    private Subscription mPageChangesSubscription;

    private Observable<CharSequence> mQueryChangesObservable;
    private Observable<Integer>      mPageChangesObservable;

    /**
     * True while page 0 is the categories page, so space index i sits on page i + 1; false during
     * a search, when space i sits on page i.
     */
    private boolean mIsCategoriesViewRequired;


    public ApplicationsFragmentController(IApplicationsFragmentCallback applicationsFragmentCallback) {
        mApplicationsFragmentCallback = applicationsFragmentCallback;
        mIsCategoriesViewRequired = true;

        // The manager is fetched first because the page observable, argument parsing and the
        // spaces copy all read it.
        initApplicationsManager();
        // Built before parseArguments starts a filter; the subject replays its latest index, so
        // that value still arrives when subscribeForPageChanges subscribes in onViewCreated.
        initPageChangesObservable();
        parseArguments();
        initAppSpaces();
    }

    public void onCreateOptionsMenu() {
        setupQueryForQueryChanges();
    }

    public void onViewCreated(Bundle savedInstanceState) {
        mApplicationsFragmentCallback.initActionBar();
        ApplicationsListsPagerAdapter adapter = getAdapter();
        mApplicationsFragmentCallback.initViewPager(adapter);
        mApplicationsFragmentCallback.initActionBarTabs(adapter);
        subscribeForPageChanges();
        parseSavedState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState, boolean isActionBarVisible) {
        // The page is saved only while the action bar is visible; without this key,
        // parseSavedState restores page 0.
        if (isActionBarVisible) {
            outState.putInt(CURRENT_PAGE, mApplicationsFragmentCallback.getCurrentPageNumber());
        }
        // Null until a filter position has been chosen, in which case the key is left out.
        Integer categoryPosition = mApplicationsFiltersManager.getPositionForFilter();
        if (categoryPosition != null) {
            outState.putInt(CATEGORY_POSITION, categoryPosition);
        }
        outState.putString(CURRENT_TITLE, mApplicationsFiltersManager.getFilterTitle());
    }

    public void onDestroyView() {
        mApplicationsFragmentCallback.clearActionBar();
        mApplicationsFragmentCallback.clearSearchViewFocusListener();
        // Both subscriptions end here so no emission reaches a destroyed view; the package
        // listener stays registered until onDestroy.
        if (mQueryChangesSubscription != null && !mQueryChangesSubscription.isUnsubscribed()) {
            mQueryChangesSubscription.unsubscribe();
        }
        if (mPageChangesSubscription != null && !mPageChangesSubscription.isUnsubscribed()) {
            mPageChangesSubscription.unsubscribe();
        }
    }

    public void onCreate() {
        mApplicationsFiltersManager.registerAsPackageListener();
    }

    public void onDestroy() {
        mApplicationsFiltersManager.unregisterPackageListener();
    }

    public void onTabSelected(int position) {
        mApplicationsFragmentCallback.setCurrentPageNumber(position);
    }

    public void initActionBar() {
        // The navigation mode depends only on whether there is more than one app space.
        mApplicationsFragmentCallback.setActionBarNavigationMode(isAppSpacesMoreThanOne());
        mApplicationsFragmentCallback.setActionBarDisplayHomeAsUpEnabled(true);
        mApplicationsFragmentCallback.setActionBarHomeButtonEnabled(true);
        mApplicationsFragmentCallback.setActionBarBackgroundDrawable(null);

        // The home-as-up indicator call is limited to API 18 and above, where the action bar
        // provides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mApplicationsFragmentCallback.setActionBarHomeAsUpIndicator(null);
        }
    }

    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus resubscribes, since losing focus ended the subscription.
            subscribeForQueryChanges();
        } else {
            unsubscribeFromQueryChanges();

            mApplicationsFragmentCallback.collapseSearchView();

            // Categories are restored only if a search had hidden them.
            if (!mIsCategoriesViewRequired) {
                showCategories();
            }
        }
    }

    public void onPageSelected(int position) {
        mApplicationsFragmentCallback.setCurrentNavigationItem(position);
    }


    private void setupQueryForQueryChanges() {
        initQueryChangesObservables();
        subscribeForQueryChanges();
        mApplicationsFragmentCallback.setUpSearchViewFocusListener();
    }

    private void initQueryChangesObservables() {
        // Only debouncing is applied here; delivery on the main thread is added when subscribing.
        mQueryChangesObservable = mApplicationsFragmentCallback.getRxSearchView()
                                                               .debounce(SEARCH_DELAY_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    private void initPageChangesObservable() {
        // Indexes are pushed from the manager's worker thread, so they are observed on the main
        // thread before the pager is touched; subscribeOn immediate subscribes on the caller's
        // thread.
        mPageChangesObservable = getFirstNonEmptySpaceSubject().subscribeOn(Schedulers.immediate())
                                                               .observeOn(AndroidSchedulers.mainThread());
    }

    private void initApplicationsManager() {
        mApplicationsFiltersManager = AppSharedState.getGoodAgentComponent()
                                                    .provideApplicationsManager();
    }

    private void parseArguments() {
        Bundle args = mApplicationsFragmentCallback.getArguments();
        // Without arguments the screen opens on all applications under the manager's current
        // title.
        if (args == null) {
            mApplicationsFiltersManager.initNewFilterForPosition(ApplicationsFiltersManager.ALL_APPLICATIONS_FILTER);
        } else {
            // Missing keys fall back to the default title and to position 0, the all-applications
            // filter.
            String title = args.getString(CURRENT_TITLE, mApplicationsFragmentCallback.getContext()
                                                                                      .getString(R.string.btn_main_applications));
            @ApplicationsFiltersManager.Filter int position = args.getInt(CATEGORY_POSITION, 0);
            mApplicationsFiltersManager.setFilterTitle(title);
            mApplicationsFiltersManager.initNewFilterForPosition(position);
        }
    }

    private void initAppSpaces() {
        // Copied into a new list, used here only to count spaces for the navigation mode.
        mApplicationsSpaces = new ArrayList<>(mApplicationsFiltersManager.getAppSpaces());
    }

    private void parseSavedState(final Bundle savedInstanceState) {
        // On restore, a saved category replaces the filter started from the arguments; the
        // manager's fetchApps cancels that earlier run if it is still pending.
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString(CURRENT_TITLE, mApplicationsFragmentCallback.getContext()
                                                             .getString(R.string.btn_main_applications));
            mApplicationsFiltersManager.setFilterTitle(title);
            if (savedInstanceState.containsKey(CATEGORY_POSITION)) {
                @ApplicationsFiltersManager.Filter int categoryPosition = savedInstanceState.getInt(CATEGORY_POSITION);
                if (categoryPosition == ApplicationsFiltersManager.QUERY_FILTER) {
                    // The query is not saved, so a search ends as in showCategories: all
                    // applications under the default title.
                    mApplicationsFiltersManager.setFilterTitle(mApplicationsFragmentCallback.getContext()
                                                                      .getString(R.string.btn_main_applications));
                } else {
                    mApplicationsFiltersManager.initNewFilterForPosition(categoryPosition);
                }
            }
            // Bundle.getInt yields 0 when no page was saved.
            int position = savedInstanceState.getInt(CURRENT_PAGE);
            mApplicationsFragmentCallback.setCurrentPageNumber(position);
        }

        // Runs with or without saved state, so the title comes from either the restored value or
        // the arguments.
        mApplicationsFragmentCallback.setTitle(mApplicationsFiltersManager.getFilterTitle());
    }

    private void subscribeForPageChanges() {
        mPageChangesSubscription = mPageChangesObservable.subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                Log.error("Error on page changes observable: " + e);
            }

            @Override
            public void onNext(Integer nonEmptySpacePosition) {
                // For example, a first non-empty space of 2 selects page 3 while categories are
                // shown and page 2 during a search.
                if (mIsCategoriesViewRequired) {
                    mApplicationsFragmentCallback.setCurrentPageNumber(nonEmptySpacePosition + 1);
                    mApplicationsFragmentCallback.setCurrentNavigationItem(nonEmptySpacePosition + 1);
                } else {
                    mApplicationsFragmentCallback.setCurrentPageNumber(nonEmptySpacePosition);
                    mApplicationsFragmentCallback.setCurrentNavigationItem(nonEmptySpacePosition);
                }
            }
        });
    }

    private void unsubscribeFromQueryChanges() {
        if (mQueryChangesSubscription != null && !mQueryChangesSubscription.isUnsubscribed()) {
            mQueryChangesSubscription.unsubscribe();
        }
    }

    private void subscribeForQueryChanges() {
        // Dropping any earlier subscription first keeps two subscriptions from both acting on the
        // same query.
        unsubscribeFromQueryChanges();
        mQueryChangesSubscription = mQueryChangesObservable.observeOn(AndroidSchedulers.mainThread())
                                                           .subscribe(new Subscriber<CharSequence>() {
                                                               @Override
                                                               public void onCompleted() {}

                                                               @Override
                                                               public void onError(Throwable e) {
                                                                   Log.error("Error on query changes observable: " + e);
                                                               }

                                                               @Override
                                                               public void onNext(CharSequence query) {
                                                                   String text = query.toString();
                                                                   // Clearing the text restores categories and the
                                                                   // all-applications filter; a non-empty query hides
                                                                   // categories once, then runs the query filter on
                                                                   // every debounced change.
                                                                   if (text.length() == 0) {
                                                                       if (!mIsCategoriesViewRequired) {
                                                                           showCategories();
                                                                       }
                                                                   } else {
                                                                       if (mIsCategoriesViewRequired) {
                                                                           hideCategories();
                                                                       }
                                                                       mApplicationsFiltersManager.setQuery(text);
                                                                   }
                                                               }
                                                           });
    }

    private void showCategories() {
        // The flag is set before refreshAdapter so the new adapter is built with the categories
        // page.
        mIsCategoriesViewRequired = true;

        final String title = mApplicationsFragmentCallback.getContext()
                                                          .getString(R.string.btn_main_applications);
        mApplicationsFiltersManager.setFilterTitle(title);
        // Resetting to all applications emits index 0, which subscribeForPageChanges maps to page
        // 1 because the flag is now true.
        mApplicationsFiltersManager.initNewFilterForPosition(ApplicationsFiltersManager.ALL_APPLICATIONS_FILTER);

        refreshAdapter();

        String header = mApplicationsFragmentCallback.getContext()
                                                     .getString(R.string.app_categories_header);
        // The categories tab goes back at position 0, and the first space page, right after it, is
        // selected.
        mApplicationsFragmentCallback.addActionBarTab(header, CATEGORIES_FRAGMENT_VIEW_PAGER_POSITION);
        mApplicationsFragmentCallback.setCurrentPageNumber(CATEGORIES_FRAGMENT_VIEW_PAGER_POSITION + 1);

        mApplicationsFragmentCallback.setTitle(title);
    }

    private void hideCategories() {
        // Cleared first so the rebuilt adapter leaves out the categories page; page 0 then shows
        // the first space.
        mIsCategoriesViewRequired = false;

        refreshAdapter();
        mApplicationsFragmentCallback.removeActionBarTabAt(CATEGORIES_FRAGMENT_VIEW_PAGER_POSITION);
        mApplicationsFragmentCallback.setCurrentPageNumber(CATEGORIES_FRAGMENT_VIEW_PAGER_POSITION);
    }

    private void refreshAdapter() {
        // Dropping the cached adapter makes getAdapter build a new one that reflects the current
        // flag.
        mApplicationsListsPagerAdapter = null;
        ApplicationsListsPagerAdapter adapter = getAdapter();
        mApplicationsFragmentCallback.setViewPagerAdapter(adapter);
        adapter.setShowCategories(mIsCategoriesViewRequired);
        adapter.notifyDataSetChanged();
    }

    private boolean isAppSpacesMoreThanOne() {
        return mApplicationsSpaces.size() > 1;
    }

    private Observable<Integer> getFirstNonEmptySpaceSubject() {
        return mApplicationsFiltersManager.getFirstNonEmptySpaceSubject();
    }

    private ApplicationsListsPagerAdapter getAdapter() {
        // Created lazily and cached; refreshAdapter clears the cache whenever the categories page
        // is added or removed.
        if (mApplicationsListsPagerAdapter == null) {
            FragmentManager fragmentManager = mApplicationsFragmentCallback.getChildFragmentManager();
            mApplicationsListsPagerAdapter = new ApplicationsListsPagerAdapter(fragmentManager,
                    mApplicationsFragmentCallback.getContext(),
                    mApplicationsFiltersManager.getAppSpaces(),
                    mIsCategoriesViewRequired);
        }
        return mApplicationsListsPagerAdapter;
    }

}
