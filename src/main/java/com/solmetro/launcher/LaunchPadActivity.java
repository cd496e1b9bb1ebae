package com.solmetro.launcher;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solmetro.launcher.controller.LaunchItem;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.UpdateListener;
import com.solmetro.launcher.utils.EventBus;
import com.solmetro.launcher.view.SectionsPager.SectionsPageIndicatorView;

/**
 * The launch pad the launcher button opens: the quick actions of the GD applications, and their
 * applications and sections in pages of a grid with a page indicator. A tap launches the item and
 * closes the pad; the pad also closes when the user is no longer authorized.
 */
public class LaunchPadActivity extends Activity implements UpdateListener, AdapterView.OnItemClickListener {

    private LauncherController controller;
    private BaseAdapter appsAdapter;
    private SectionsPagerAdapter pagerAdapter;
    private final EventBus.Listener finisher = new LaunchPadFinisher(this);
    private final DataSetObserver appsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pagerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_pad);

        controller = LauncherController.getInstance();
        appsAdapter = controller.getAppsAdapter();

        GridView quickActions = (GridView) findViewById(R.id.launchpad_quick_actions);
        quickActions.setAdapter(controller.getQuickActionsAdapter());
        quickActions.setOnItemClickListener(this);

        ViewPager pager = (ViewPager) findViewById(R.id.launchpad_sections_pager);
        pagerAdapter = new SectionsPagerAdapter();
        pager.setAdapter(pagerAdapter);
        SectionsPageIndicatorView indicator = (SectionsPageIndicatorView) findViewById(R.id.launchpad_page_indicator);
        indicator.setViewPager(pager);

        appsAdapter.registerDataSetObserver(appsObserver);
        controller.setUpdateListener(this);
        EventBus.register(finisher, Boolean.class, "gd_authorized_state_changed");
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(finisher, "gd_authorized_state_changed");
        controller.clearUpdateListener(this);
        appsAdapter.unregisterDataSetObserver(appsObserver);
        super.onDestroy();
    }

    @Override
    public void onSectionsUpdated() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((LaunchItem) parent.getItemAtPosition(position)).launch(this);
    }

    /**
     * One grid page per LaunchpadGridSize.itemsPerPage items of the apps adapter.
     */
    private class SectionsPagerAdapter extends PagerAdapter {

        private int perPage() {
            return Math.max(1, LaunchpadGridSize.itemsPerPage(LaunchPadActivity.this));
        }

        @Override
        public int getCount() {
            int perPage = perPage();
            return (appsAdapter.getCount() + perPage - 1) / perPage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            GridView grid = new GridView(LaunchPadActivity.this);
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setColumnWidth(LaunchpadGridSize.cellWidth(LaunchPadActivity.this));
            grid.setAdapter(new PageAdapter(page * perPage(), perPage()));
            grid.setOnItemClickListener(LaunchPadActivity.this);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are rebuilt whenever the items change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The items of one page: a window of the apps adapter.
     */
    private class PageAdapter extends BaseAdapter {
        private final int first;
        private final int size;

        PageAdapter(int first, int size) {
            this.first = first;
            this.size = size;
        }

        @Override
        public int getCount() {
            return Math.max(0, Math.min(size, appsAdapter.getCount() - first));
        }

        @Override
        public Object getItem(int position) {
            return appsAdapter.getItem(first + position);
        }

        @Override
        public long getItemId(int position) {
            return appsAdapter.getItemId(first + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return appsAdapter.getView(first + position, convertView, parent);
        }
    }
}
