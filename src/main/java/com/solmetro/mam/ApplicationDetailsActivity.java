/*
 * Shows the details of one application in two tabs, found in ApplicationRegistry by the
 * APPLICATION_INFO_ID intent extra. onCreate falls back to the applications list when the extra or
 * the entry is missing; otherwise it sets up the action bar and a tab host holding a details
 * fragment and a screenshots fragment, then registers as a registry listener, which onDestroy
 * removes. When the registry finishes an update, the activity fetches its entry again and pushes
 * it to both fragments, found by their tab tags. onResume builds a spoken title from the app name
 * and the current tab on non-tablet screens.
 */
package com.solmetro.mam;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solmetro.gd.GDAndroid;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.data.controller.ApplicationRegistry.ApplicationListener;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.view.ApplicationDescriptionWidget;
import com.solmetro.mam.data.view.ApplicationHeaderWidget;
import com.solmetro.mam.data.view.ApplicationScreenshotsWidget;
import com.solmetro.mam.data.view.ApplicationVersionsWidget;
import com.solmetro.mam.ui.ApplicationDetailsFragment;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Contains Application Details
 * 
 */

public class ApplicationDetailsActivity extends CurrentActivityTracker implements ApplicationListener
{
	/**
	 * Entry shown on screen; null when onCreate redirected, and replaced after each registry
	 * update.
	 */
	ApplicationInfo2 appInfo;
	private FragmentTabHost tabHost;

	/**
	 * Makes the tab host title look like we want.
	 * @param tabHost
	 */
	
	@SuppressWarnings("deprecation")
	private void styleTabs(TabHost tabHost)
	{

		// Only tabs whose view has the standard title TextView get the text style and the strip
		// background.
		TabWidget tabWidget = tabHost.getTabWidget();
		for(int i = 0; i < tabWidget.getChildCount(); i++)
		{
			View view = tabWidget.getChildAt(i);
			TextView tv = ((TextView)view.findViewById(android.R.id.title));
			if(tv != null)
			{
				// improve text size/color
				tv.setTextAppearance(this, R.style.TabHostTextStyle);
				
				// keep global background
				view.setBackgroundResource(R.drawable.header_tab_strip);

			}
		}
	}

	
	
	private void pushInfoToFragment(ApplicationInfo2 appInfo2, Class clazz)
	{
		// The tab tag is the fragment class name, and FragmentTabHost adds each tab's fragment
		// under its tag; a tab whose fragment was never created is skipped.
		ApplicationDetailsFragment fragment = (ApplicationDetailsFragment) getFragmentManager().findFragmentByTag(clazz.getName());
		
		if(fragment != null)
		{
			fragment.showApplication(appInfo2);
		}
	}
	
	/**
	 * Sets the accessibility description of the back button.
	 * 
	 * @param desc
	 */
	
	private void setBackDescription(CharSequence desc)
	{
		// Expects the action bar home view and two levels of parents to exist; the description is
		// set on the grandparent, not on the icon.
		View up = getWindow().getDecorView().findViewById(android.R.id.home);
		View parentLayout = (View)up.getParent().getParent();
		parentLayout.setContentDescription(desc);
	}
	
	private void openApplicationsList()
	{
		// Finishes this screen before starting the list activity through an explicit class intent.
		finish();

		final Class<ApplicationsListActivity> appDetailsActivityClass = ApplicationsListActivity.class;
		Logger.warn(ApplicationDetailsActivity.class, "Redirect to Applications list activity.");
		Intent newIntent = new Intent();
		newIntent.setClass(this, appDetailsActivityClass);
		newIntent.addFlags(0x00020000);
		startActivity(newIntent);
	}
	
	private void setupHomeButton()
	{
		ImageView homeButton = (ImageView)findViewById(android.R.id.home);
		if(homeButton != null)
		{
			Resources res = getResources();
			float paddingPx = res.getDimension(R.dimen.header_details_label_spacing_left);
			// The dimension is already scaled by density and is rounded by adding 0.5. For example,
			// 16.4 becomes 16.
			int padding = (int)(paddingPx+0.5f);
			homeButton.setPadding(0, 0, padding, 0);
			// Taps on the home icon go to ApplicationDetailsCloseListener, since onCreate turns
			// off up navigation.
			homeButton.setOnClickListener(new ApplicationDetailsCloseListener(this));
		}
	}
	@Override
	public void onUpdateStarted()
	{
		Logger.debug(ApplicationDetailsActivity.class, "Update started.");
	}
	
	@Override
	public void onUpdateError(int statusCode)
	{
		Logger.warn(ApplicationDetailsActivity.class, "Update failed with error code "+statusCode);
	}

	@Override
	public void onUpdateFinished()
	{
		Logger.debug(ApplicationDetailsActivity.class, "Update finished.");
		
		ApplicationInfo2 updatedAppInfo = ApplicationRegistry.getApplication(appInfo.getEntitlementIdentifier());
		
		// An entry that is gone from the registry after the update closes the screen.
		if(updatedAppInfo == null)
		{
			Logger.warn(ApplicationDetailsActivity.class, "Application info with id "+appInfo.getEntitlementIdentifier()+" not found. Exiting");
			finish();
			return;
		}
		else
		{
			appInfo = updatedAppInfo;
		}
		
		// The title and both fragments are refreshed with the new entry.
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(appInfo.getName());

		pushInfoToFragment(appInfo, DetailsFragment.class);
		pushInfoToFragment(appInfo, ScreenshotsFragment.class);
	}

	// This has to be public in order for the framework to call it properly.
	public static class DetailsFragment extends ApplicationDetailsFragment
	{

		/**
		 * Details tab content: the header, description and versions widgets, in that order.
		 */
		@Override
		protected List createWidgets(Context context)
		{
			List list = new ArrayList();
			list.add(new ApplicationHeaderWidget(context));
			list.add(new ApplicationDescriptionWidget(context));
			list.add(new ApplicationVersionsWidget(context));		
			return list;
		}
		
		@Override
		protected View createHeaderView(Context context, LinearLayout content, LinearLayout.LayoutParams params)
		{
			// The widgets are wrapped in a scroll view with no vertical scroll bar.
			ScrollView scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.addView(content, params);
			return scrollView;
		}
	}

	// This has to be public in order for the framework to call it properly.
	public static class ScreenshotsFragment extends ApplicationDetailsFragment
	{

		@Override
		protected List createWidgets(Context context)
		{
			List list = new ArrayList();
			list.add(new ApplicationScreenshotsWidget(context));
			return list;
		}
		
		@Override
		protected View createHeaderView(Context context, LinearLayout content, LinearLayout.LayoutParams params)
		{
			// Screenshots content is returned as it is, filling the tab container with no scroll
			// view.
			content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return content;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.debug(ApplicationDetailsActivity.class, "onCreate()");
		
		GDAndroid.getInstance().activityInit(this);

		Intent intent = getIntent();
		
		// Without the id extra or a registry match there is nothing to show, so the user is sent
		// to the list.
		if(intent == null || !intent.hasExtra("APPLICATION_INFO_ID"))
		{
			openApplicationsList();
			return;
		}

		String appInfoId = intent.getStringExtra("APPLICATION_INFO_ID");
		appInfo = ApplicationRegistry.getApplication(appInfoId);
		if(appInfo == null)
		{
			openApplicationsList();
			return;
		}
		
		// Requested before setContentView, since window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		this.setContentView(R.layout.application_details_activity);
			
		ActionBar actionBar = this.getActionBar();
		// The back drawable is shown as the icon with up navigation off; setupHomeButton makes the
		// icon close the screen.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(R.drawable.back);
		actionBar.setTitle(appInfo.getName());
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.c3));
		
		setupHomeButton();
		
		setBackDescription(getString(R.string.accessibility_app_actionbar_back_button));
		
		// Create a tab host to allow different sections of the details screen.

		Bundle args = new Bundle();
		// Each tab fragment receives the entry id in its arguments.
		args.putString("APPLICATION_INFO_ID", appInfo.getEntitlementIdentifier());

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getFragmentManager(), android.R.id.tabcontent);
		
		// Tab tags are the fragment class names that pushInfoToFragment looks up; Details is index
		// 0 and Screenshots index 1, which onResume relies on.
		tabHost.addTab(tabHost.newTabSpec(DetailsFragment.class.getName()).setIndicator(getString(R.string.label_details)),
				DetailsFragment.class, args);

		tabHost.addTab(tabHost.newTabSpec(ScreenshotsFragment.class.getName()).setIndicator(getString(R.string.label_screenshots)),
				ScreenshotsFragment.class, args);

		tabHost.setOnTabChangedListener(new ApplicationDetailsTabListener(this));

		// Styling runs after both tabs exist, since it walks the tab widget's current children.
		styleTabs(tabHost);
		
		// Register an instance of this so we get updates
		ApplicationRegistry.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy()
	{
		Logger.debug(ApplicationDetailsActivity.class, "onDestroy()");
		// appInfo is null when onCreate redirected; the listener is removed even then, though it
		// was never added.
		if(appInfo != null)
		{
			appInfo.recycleScreenshots();
		}
		ApplicationRegistry.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Logger.debug(ApplicationDetailsActivity.class, "onNewIntent()");
		super.onNewIntent(intent);
		// Any new intent sends the user to the list instead of reusing this screen.
		openApplicationsList();
		return;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Skipped on tablets and after a redirect; a non-null appInfo also means tabHost was set
		// up.
		if(appInfo == null || ScreenUtils.isTablet(this))
		{
			return;
		}
		
		String tabName = null;
		
		switch(tabHost.getCurrentTab())
		{
			case 0:
				tabName = getString(R.string.label_details);
				break;
			case 1:
				tabName = getString(R.string.label_screenshots);
				break;
		}

		// The title reads the prefix, the app name and a period, then the tab prefix and the tab
		// name; an unknown tab index leaves out the tab part.
		String description = getString(R.string.accessibility_app_details_activity_prefix)+" "+appInfo.getName()+". ";
		
		if(tabName != null)
		{
			description += getString(R.string.accessibility_app_details_activity_current_tab_prefix)+" "+tabName;
		}
		
		this.setTitle(description);
	}
}
