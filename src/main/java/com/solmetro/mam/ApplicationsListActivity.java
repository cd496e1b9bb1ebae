/*
 * Shows the catalogue of applications as a list and, on tablets, a details pane beside it.
 * onCreate picks the layout (tablets get an extra FrameLayout wrapper), restores the last
 * selection, fills the list from ApplicationRegistry, adds the details container and registers for
 * registry updates. The registry callbacks switch the left panel between progress, error and list
 * content, and rebind the details pane. A click on a list row either starts
 * ApplicationDetailsActivity (phones) or binds the fragment and checks the row (tablets).
 * currentApplicationId holds the selection across these paths and across activity recreation.
 */
package com.solmetro.mam;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.solmetro.gd.GDAndroid;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.data.controller.ApplicationRegistry.ApplicationListener;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.view.ApplicationDescriptionWidget;
import com.solmetro.mam.data.view.ApplicationHeaderWidget;
import com.solmetro.mam.data.view.ApplicationListItemView;
import com.solmetro.mam.data.view.ApplicationScreenshotsWidget;
import com.solmetro.mam.data.view.ApplicationVersionsWidget;
import com.solmetro.mam.data.view.LeftPanelLayout;
import com.solmetro.mam.providers.PackageInfoManager;
import com.solmetro.mam.ui.ViewSwitcher;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsListActivity extends CurrentActivityTracker implements OnItemClickListener, ApplicationListener {

	/**
	 * Details for the selected application. Used on tablets when two panes are
	 * available.
	 */
	public static class ApplicationDetailsFragment extends com.solmetro.mam.ui.ApplicationDetailsFragment {
		
		/**
		 * The id is stored under "APPLICATION_ID" in the arguments, the same key that
		 * showApplication overwrites, so a recreated fragment reads the latest selection.
		 */
		public static ApplicationDetailsFragment newInstance(String applicationId) {
			ApplicationDetailsFragment instance = new ApplicationDetailsFragment();
			Bundle args = new Bundle();
			args.putString("APPLICATION_ID", applicationId);
			instance.setArguments(args);
			return instance;
		}
		
		/**
		 * Transparent spacer whose height equals app_details_section_padding_top; createHeaderView
		 * puts one above and one below the shadowed card.
		 */
		protected View createDivider() {
			FrameLayout.LayoutParams ldp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.app_details_section_padding_top));
			View view = new View(getActivity());
			view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			view.setLayoutParams(ldp);
			return view;
		}
		
		@Override
		protected View createHeaderView(Context context, LinearLayout widgetsRoot,
				LinearLayout.LayoutParams wdp) {
			Resources res = getResources();
			int shadowOffset = res.getDimensionPixelSize(R.dimen.default_shadow_offset);
			int dividerHeight = res.getDimensionPixelSize(R.dimen.app_details_section_padding_top);
			int contentHeight = ScreenUtils.getContentHeight(getActivity());
			// Subtracts the shadow padding on both sides and both spacers so the card fits the
			// screen, e.g. content 1000, shadow 8, divider 16 gives 1000 - 16 - 32 = 952.
			int switcherHeight = contentHeight - 2 * shadowOffset - 2 * dividerHeight;
			
			// Keeps the widget column at least as tall as the switcher, even when the widgets are
			// short.
			widgetsRoot.setMinimumHeight(switcherHeight);
			
			FrameLayout widgetsContainer = new FrameLayout(context);
			widgetsContainer.setBackgroundResource(R.drawable.default_shadow);
			widgetsContainer.setPadding(shadowOffset, shadowOffset, shadowOffset, shadowOffset);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			widgetsContainer.setLayoutParams(flp);
			
			flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, switcherHeight);
			getSwitcher().setLayoutParams(flp);
			getSwitcher().showView(widgetsRoot);
			
			// The widgets sit inside the container with the shadow background, padded by
			// shadowOffset on each side.
			widgetsContainer.addView(widgetsRoot, wdp);
			
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			container.addView(createDivider());
			container.addView(widgetsContainer);
			container.addView(createDivider());
			
			// The ScrollView lets content taller than switcherHeight scroll; it is the view handed
			// back to the base fragment.
			ScrollView scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.addView(container, wdp);
			scrollView.setContentDescription(getString(R.string.accessibility_app_details_fragment));
			return scrollView;
		}
		
		@Override
		protected List createWidgets(Context context) {
			// Widgets are returned in a fixed order: header, description, screenshots, versions.
			ArrayList widgetList = new ArrayList();
			ApplicationHeaderWidget headerWidget = new ApplicationHeaderWidget(context);
			widgetList.add(headerWidget);
			
			ApplicationDescriptionWidget descriptionWidget = new ApplicationDescriptionWidget(context);
			widgetList.add(descriptionWidget);
			
			ApplicationScreenshotsWidget screenshotsWidget = new ApplicationScreenshotsWidget(context);
			widgetList.add(screenshotsWidget);
			
			ApplicationVersionsWidget versionsWidget = new ApplicationVersionsWidget(context);
			widgetList.add(versionsWidget);
			
			return widgetList;
		}
		
		@Override
		public void showApplication(ApplicationInfo2 applicationInfo) {
			// Only a non-null selection is written back to the arguments, so a null passed to
			// clear the pane keeps the previous id.
			if (applicationInfo != null) { // Save last selected application in case this activity is recreated.
				Bundle args = getArguments();
				args.putString("APPLICATION_ID", applicationInfo.getEntitlementIdentifier());
			}
			super.showApplication(applicationInfo);
		}
		
	}
	
	/**
	 * Adapter for top-level list of applications.
	 */
	private class ApplicationsAdapter extends BaseAdapter {
		
		private List items;
		
		/**
		 * Matches by entitlement identifier, not by reference, so freshly loaded registry objects
		 * still find their row; returns -1 when the list is empty, the argument is null or nothing
		 * matches.
		 */
		public int indexOfApplication(ApplicationInfo2 info) {
			if (getCount() == 0 || info == null)
				return -1;
			
			for (int i = 0; i < items.size(); i++)
				if (((ApplicationInfo2) items.get(i)).getEntitlementIdentifier().equals(info.getEntitlementIdentifier()))
					return i;
			
			return -1;
		}

		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			// A null list counts as empty, so the adapter is usable before setItems is called.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Positions past the end give null rather than throwing; negative positions are not
			// checked.
			return position < getCount() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			
			return position < getCount() ? (long) position : -1;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Reuses the recycled row when one is offered; otherwise a new ApplicationListItemView
			// is created.
			ApplicationListItemView itemView = (ApplicationListItemView) v;
			if (itemView == null)
				itemView = new ApplicationListItemView(ApplicationsListActivity.this);
			
			itemView.setApplicationInfo((ApplicationInfo2) getItem(position));
			return itemView;
		}

	}
	
	private ApplicationsAdapter adapter;
	
	LeftPanelLayout leftPanelLayout;

	private ListView listView;
	
	/**
	 * Null on phones; showApplicationDetails uses this to choose between starting an activity and
	 * filling the side pane.
	 */
	FrameLayout detailsContainer;
	
	private com.solmetro.mam.ui.ApplicationDetailsFragment detailsFragment;
	
	/**
	 * Switches the left panel between the progress widget, the error widget and the list content.
	 */
	private ViewSwitcher statusWidget;
	
	/**
	 * Entitlement identifier of the application in the tablet details pane; saved in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private String currentApplicationId;
	
	private void showApplicationDetails(ApplicationInfo2 info) {
		if (detailsContainer == null) { // Start separate activity for application details. 
			// Phones pass only the identifier, under "APPLICATION_INFO_ID", to the details
			// activity.
			Intent intent = new Intent(this, ApplicationDetailsActivity.class);
			intent.putExtra("APPLICATION_INFO_ID", info.getEntitlementIdentifier());
			startActivity(intent);
			
		} else { // Bind selected application to the details fragment.
			currentApplicationId = info.getEntitlementIdentifier();
			
			detailsFragment.showApplication(info);
			// If the application is not in the adapter, the index is -1.
			listView.setItemChecked(adapter.indexOfApplication(info), true);
		}
	}

	/**
	 * Inflates through super.setContentView, which avoids recursion into this class's override. It
	 * then takes the decor view's first child and clears the decor. It inserts a FrameLayout with
	 * id activity_layout_wrapper and puts the original content back inside it with its original
	 * layout params.
	 */
	private ViewGroup wrapWithLayoutWrapper(int layoutResID) {
		super.setContentView(layoutResID);
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		ViewGroup content = (ViewGroup) decorView.getChildAt(0);
		decorView.removeAllViews();
		
		ViewGroup wrapper = new FrameLayout(this);
		wrapper.setId(R.id.activity_layout_wrapper);
		decorView.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		ViewGroup.LayoutParams clp = content.getLayoutParams();
		wrapper.addView(content, clp);
		return wrapper;
	}

	private void setupListView() {
		adapter = new ApplicationsAdapter();
		adapter.setItems(ApplicationRegistry.getApplications());
		
		listView = (ListView) findViewById(R.id.applications_list);
		
		// Setup a footer that fakes a shadow to lay over bottom of list when
		// items are scrolled to.
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shadow = li.inflate(R.layout.applications_list_shadow, listView, false);
		// The footer is added before setAdapter, which older platform versions require, and is not
		// selectable, so clicks never reach it.
		listView.addFooterView(shadow, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Single choice mode is what lets setItemChecked highlight the selected row on tablets.
		if (ScreenUtils.isTablet(this))
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	private void setupDetailsContainer() {
		ViewGroup wrapper = (ViewGroup) findViewById(R.id.activity_layout_wrapper);
		// The wrapper exists only when setContentView took the tablet path, so on phones
		// detailsContainer stays null.
		if (wrapper != null) {
			detailsContainer = new FrameLayout(this);
			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			detailsContainer.setId(R.id.application_details_container);
			// Stays invisible until the runnable posted to the left panel runs on the UI thread,
			// after the pending layout.
			detailsContainer.setVisibility(View.INVISIBLE);
			wrapper.addView(detailsContainer, mlp);
			
			leftPanelLayout.post(new ApplicationsListLayoutRunnable(this));
		}
	}

	final void addDetailsFragment() {
		// The null guard makes repeated calls add the fragment only once. The tag lets onCreate
		// find the fragment again after recreation.
		if (detailsFragment == null) {
			detailsFragment = ApplicationDetailsFragment.newInstance(currentApplicationId);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.application_details_container, detailsFragment, ApplicationDetailsFragment.class.getName());
			ft.commit();
		}
	}
	
	final void showProgress() {
		statusWidget.showLayout(R.layout.progress_widget);
	}
	
	@Override
	public void onUpdateStarted() {
		Logger.debug(ApplicationsListActivity.class, "Update started.");
	}
	
	@Override
	public void onUpdateError(int errorCode) {
		Logger.error(ApplicationsListActivity.class, "Update failed with error code " + errorCode);
		// On failure the left panel shows the error layout, and a touch listener is attached to
		// that view.
		statusWidget.showLayout(R.layout.error_widget);
		View v = statusWidget.getCurrentView();
		v.setOnTouchListener(new ApplicationsListTouchListener(this));
	}
	
	@Override
	public void onUpdateFinished() {
		Logger.debug(ApplicationsListActivity.class, "Update finished.");
		statusWidget.showContent();
		// Reloads the rows after each update; a selected application that has left the registry
		// loses its checked row.
		adapter.setItems(ApplicationRegistry.getApplications());
		if (currentApplicationId != null) {
			ApplicationInfo2 info = ApplicationRegistry.getApplication(currentApplicationId);
			if (info == null) {
				listView.clearChoices();
				listView.requestLayout();
			}
			if (detailsFragment != null) {
				// info may be null here, which the fragment override accepts without changing its
				// saved id.
				detailsFragment.showApplication(info);
			}
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(ApplicationsListActivity.class, "onCreate()");
		GDAndroid.getInstance().activityInit(this);
		// Must precede setContentView, because window features cannot be requested once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applications_list);
		
		// Restore application selected.
		if (savedInstanceState != null) {
			currentApplicationId = savedInstanceState.getString("CURRENT_APPLICATION_ID");
			// Recovers the fragment that the platform restored, using the tag given in
			// addDetailsFragment.
			detailsFragment = (ApplicationDetailsFragment) getFragmentManager().findFragmentByTag(ApplicationDetailsFragment.class.getName());
			if (detailsFragment != null) {
				ApplicationInfo2 info = ApplicationRegistry.getApplication(currentApplicationId);
				if (info != null)
					detailsFragment.showApplication(info);
			}
		}
		
		leftPanelLayout = (LeftPanelLayout) findViewById(R.id.left_panel_layout);
		
		// The status switcher works on the left panel, so progress and error layouts replace the
		// list only there.
		statusWidget = new ViewSwitcher(leftPanelLayout);
		
		setupListView();
		
		// On tablet, two panes will be displayed, so allocate space for main
		// container once the view is drawn (left panel is filled first).
		setupDetailsContainer();
		
		// Registered after the list and container exist, because the callbacks use adapter and
		// listView; onDestroy unregisters it.
		ApplicationRegistry.getInstance().addListener(this);
		
		// Only an unloaded registry triggers a fetch; onUpdateFinished or onUpdateError later
		// replaces the progress view.
		if(!ApplicationRegistry.isListLoaded()) {
			showProgress();
			ApplicationRegistry.getInstance().updateApplications();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(ApplicationsListActivity.class, "onDestroy()");
		ApplicationRegistry.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView carousel, View itemView, int position, long id) {
		Logger.debug(ApplicationsListActivity.class, "Item clicked (position: " + position + "; id: " + id + ")");
		// The click position indexes the registry's current list directly, not the adapter.
		ApplicationInfo2 info = (ApplicationInfo2) ApplicationRegistry.getApplications().get(position);
		showApplicationDetails(info);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When nothing is selected the key is omitted, and onCreate then reads back null.
		if (currentApplicationId != null) {
			outState.putString("CURRENT_APPLICATION_ID", currentApplicationId);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(ApplicationsListActivity.class, "onStart()");
		
		PackageInfoManager infoMgr = PackageInfoManager.getInstance();
		// When PackageInfoManager.getInstance returns null the activity closes itself; otherwise
		// the manager is started if it is not already running.
		if (infoMgr == null)
			finish();
		else if (!infoMgr.isRunning())
			infoMgr.start();
	}

	@Override
	public void setContentView(int layoutResID) {
		
		// Tablets get the wrapper that setupDetailsContainer later looks up; phones use the plain
		// layout.
		if (ScreenUtils.isTablet(this))
			wrapWithLayoutWrapper(layoutResID);
		else 
			super.setContentView(layoutResID);
	}

}
