/*
 * Joins ViewPager page-change callbacks with a method that binds the indicator to a pager.
 */
package com.solmetro.launcher.view.SectionsPager;

import android.support.v4.view.ViewPager;

/**
 * Page indicator
 */
public interface ViewPagerIndicator extends ViewPager.OnPageChangeListener {
    @SuppressWarnings("javadoc")
    void setViewPager(ViewPager view);
}
