/*
 * Links the categories list fragment to the shared ApplicationsFiltersManager taken from the app
 * component. onViewCreated builds the list adapter with three labels and highlights the filter's
 * current position; onItemClick then moves the highlight, starts a new filter and sets the title
 * when a different row is tapped. The list index is the filter position in the manager, so the
 * label order in getArrayItems matches the cases in onItemClick.
 */
package com.solmetro.android.goodagent.core.controller;

import android.support.v4.content.ContextCompat;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.applicationsManager.ApplicationsFiltersManager;
import com.solmetro.android.goodagent.ui.adapter.CategoriesFragmentListAdapter;
import com.solmetro.android.goodagent.ui.callback.ICategoriesFragmentCallback;

public class CategoriesFragmentController {
	private ICategoriesFragmentCallback mCategoriesFragmentCallback;
	private CategoriesFragmentListAdapter mCategoriesFragmentListAdapter;
	private ApplicationsFiltersManager mApplicationsFiltersManager;

	public CategoriesFragmentController(ICategoriesFragmentCallback mCategoriesFragmentCallback) {
		this.mCategoriesFragmentCallback = mCategoriesFragmentCallback;
		initApplicationsManager();
	}

	public boolean isOnSelectedCategoryClick(int position) {
		// The current position comes from the filter manager, so tapping the row already selected
		// changes nothing.
		return position == getCurrentPosition();
	}

	/**
	 * Must run before onItemClick, which uses the adapter created here.
	 */
	public void onViewCreated() {
		mCategoriesFragmentListAdapter = new CategoriesFragmentListAdapter(
				mCategoriesFragmentCallback.getContext(),
				R.layout.list_element_category,
				R.id.category_name, getArrayItems(),
				getNormalColor(), getHighlightedColor(),
				getCurrentPosition());
		mCategoriesFragmentCallback.initListView(mCategoriesFragmentListAdapter);
	}

	public void onItemClick(int position) {
		if (!isOnSelectedCategoryClick(position)) {

			mCategoriesFragmentListAdapter.setSelectedPosition(position);

			// The manager builds its filter from the same index the list shows, 0 to 2.
			mApplicationsFiltersManager.initNewFilterForPosition(position);

			// Any position outside the three cases leaves this title empty.
			String filterTitle = "";

			switch (position) {
				case 0:
					// Position 0 is listed as category_all but titled with btn_main_applications.
					filterTitle = mCategoriesFragmentCallback.getContext().getString(R.string.btn_main_applications);
					break;
				case 1:
					filterTitle = mCategoriesFragmentCallback.getContext().getString(R.string.category_keyboards);
					break;
				case 2:
					filterTitle = mCategoriesFragmentCallback.getContext().getString(R.string.category_launchers);
					break;
			}

			mCategoriesFragmentCallback.setTitle(filterTitle);
			// The title is set on both the fragment and the filter manager so that the two stay in
			// step.
			mApplicationsFiltersManager.setFilterTitle(filterTitle);
		}
	}

	private void initApplicationsManager() {
		mApplicationsFiltersManager = AppSharedState.getGoodAgentComponent().provideApplicationsManager();
	}

	private int getCurrentPosition() {
		return mApplicationsFiltersManager.getPositionForFilter();
	}

	private int getNormalColor() {
		return ContextCompat.getColor(mCategoriesFragmentCallback.getContext(), R.color.good_c10);
	}

	private int getHighlightedColor() {
		return ContextCompat.getColor(mCategoriesFragmentCallback.getContext(), R.color.good_c1);
	}

	/**
	 * Array order fixes the positions: 0 all, 1 keyboards, 2 launchers.
	 */
	private String[] getArrayItems() {
		return new String[]{
				mCategoriesFragmentCallback.getContext().getString(R.string.category_all),
				mCategoriesFragmentCallback.getContext().getString(R.string.category_keyboards),
				mCategoriesFragmentCallback.getContext().getString(R.string.category_launchers)
		};
	}
}
