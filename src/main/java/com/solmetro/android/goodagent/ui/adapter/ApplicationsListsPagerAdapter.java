/*
 * Supplies the fragments and tab titles for a pager over application spaces, optionally preceded
 * by a categories page. When categories are shown, page 0 is the categories fragment and page n
 * maps to space n-1. Otherwise page n maps directly to space n.
 */
package com.solmetro.android.goodagent.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.fragment.ApplicationsListFragment;
import com.solmetro.android.goodagent.ui.fragment.CategoriesFragment;

import java.util.ArrayList;

public class ApplicationsListsPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<ApplicationsSpacesProvider.AppSpace> mAppSpaces;
    private boolean mShowCategories;

    public ApplicationsListsPagerAdapter(FragmentManager fm, Context context, ArrayList<ApplicationsSpacesProvider.AppSpace> spaces, boolean showCategories) {
        super(fm);
        mContext = context;

        mAppSpaces = spaces;
        mShowCategories = showCategories;
    }

    @Override
    public Fragment getItem(int position) {
        if (mShowCategories) {
            // Example: with 3 spaces and categories on, getCount is 4 and position 2 builds the
            // list for space index 1.
            return (position == 0) ? CategoriesFragment.createInstance() : ApplicationsListFragment.createInstance(mAppSpaces.get(position - 1).getHeaderResId());
        } else {
            return ApplicationsListFragment.createInstance(mAppSpaces.get(position).getHeaderResId());
        }
    }

    @Override
    public int getCount() {
        return mShowCategories ? mAppSpaces.size() + 1 : mAppSpaces.size();
    }

    /**
     * Changes both the page count and the position-to-space mapping, but does not call
     * notifyDataSetChanged itself, so the pager is not told of the change here.
     */
    public void setShowCategories(boolean booleanValue) {
        mShowCategories = booleanValue;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mShowCategories) {
            return (position == 0) ? mContext.getString(R.string.app_categories_header) : mAppSpaces.get(position - 1).getGroupTile();
        } else {
            return mAppSpaces.get(position).getGroupTile();
        }
    }
}
