/*
 * Shows one of four content fragments in R.id.content_frame, with a side navigation drawer that
 * lists them. Each fragment is keyed by a view id constant and tagged "fragment_id:" plus that id.
 * replaceView swaps them by detaching the shown fragment and then attaching or adding the
 * requested one, so a fragment visited earlier is reused instead of rebuilt. mCurrentView is the
 * shared state: onCreate, onRestoreInstanceState and showView set it, while replaceView, the
 * options menu and the drawer read it. The drawer is rebuilt in each onResume after the setup
 * state is fetched.
 */
package com.solmetro.android.goodagent.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SearchView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.adapter.DrawerAdapter;
import com.solmetro.android.goodagent.ui.drawer.DrawerElement;
import com.solmetro.android.goodagent.ui.fragment.AboutFragment;
import com.solmetro.android.goodagent.ui.fragment.ApplicationsFragment;
import com.solmetro.android.goodagent.ui.fragment.DeviceStatusFragment;
import com.solmetro.android.goodagent.ui.fragment.SendLogsFragment;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

import java.util.ArrayList;

/**
 * Base activity for all activities that have a navigation drawer
 * 
 *
 */
public abstract class DrawerActivity extends StateListenerActivityBase
{
	/**
	 * View ids serve as fragment keys, tag suffixes and mDrawerToFragmentsMap keys, but not as
	 * drawer rows, because the applications row appears only when Knox is activated.
	 */
	public static final int			APPLICATIONS_FRAGMENT_ID	= 0;
	public static final int			LOGS_ATTESTATION_FRAGMENT_ID	= 1;
	public static final int			DEVICE_STATUS_FRAGMENT_ID		= 2;
	public static final int			ABOUT_FRAGMENT_ID				= 3;

	public static final String		CURRENT_VIEW				= "CURRENT_VIEW";

	private MenuItem				mActionBarMenuItem;
	private SearchView				mSearchView;
	private SetupStateHandler		mSetupState;

	/**
	 * Maps a view id to its row index in the drawer list; getDrawerElements fills it.
	 */
	private SparseArray<Integer>	mDrawerToFragmentsMap		= new SparseArray<Integer>();
	private DrawerLayout			mDrawer;
	/**
	 * Device status is shown unless saved state or showView picks another view.
	 */
	private int						mCurrentView				= DEVICE_STATUS_FRAGMENT_ID;

	static void createDrawer( final Activity activity, ListView view, DrawerLayout drawer, DrawerElement[] drawerElements,
			int currentItem )
	{
		// The adapter also serves as the row click listener.
		DrawerAdapter drawerAdapter = new DrawerAdapter( activity, drawer, drawerElements, currentItem );
		view.setAdapter( drawerAdapter );
		view.setOnItemClickListener( drawerAdapter );
	}

	/**
	 * Builds a new fragment for a view id; replaceView calls this only when the fragment manager
	 * holds no fragment with that id's tag.
	 */
	public Fragment createFragment( int action )
	{
		Fragment f = null;
		switch( action )
		{
			case APPLICATIONS_FRAGMENT_ID:
				f = ApplicationsFragment.createInstance();
				break;
			case LOGS_ATTESTATION_FRAGMENT_ID:
				f = new SendLogsFragment();
				break;
			case DEVICE_STATUS_FRAGMENT_ID:
				f = DeviceStatusFragment.createInstance();
				break;
			case ABOUT_FRAGMENT_ID:
				f = new AboutFragment();
				break;
			// Any other id gets device status, matching the starting value of mCurrentView.
			default:
				f = DeviceStatusFragment.createInstance();
		}
		return f;
	}

	public void showView( int viewId )
	{
		mCurrentView = viewId;
		replaceView();
	}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{
		boolean processed = true;
		// The home button toggles the drawer on the start edge, the help item opens HelpActivity,
		// and every other item goes to the superclass.
		if( item.getItemId() == android.R.id.home )
		{
			if( mDrawer.isDrawerOpen( Gravity.START ) )
			{
				mDrawer.closeDrawer( Gravity.START );
			}
			else
			{
				mDrawer.openDrawer( Gravity.START );
			}
		}
		else if( item.getItemId() == R.id.actionbar_help )
		{
			startActivity( new Intent( this, HelpActivity.class ) );
		}
		else
		{
			processed = super.onMenuItemSelected( featureId, item );
		}
		return processed;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.actionbar_menu, menu );
		mActionBarMenuItem = menu.findItem( R.id.actionbar_search );
		// The search item shows only on the applications view; setupActionBarMenuItem applies the
		// same rule on each later view change.
		mActionBarMenuItem.setVisible( mCurrentView == APPLICATIONS_FRAGMENT_ID );
		mSearchView = (SearchView)mActionBarMenuItem.getActionView();
		mSearchView.setImeOptions( EditorInfo.IME_ACTION_NONE );
		return super.onCreateOptionsMenu( menu );
	}

	public MenuItem getActionBarMenuItem()
	{
		return mActionBarMenuItem;
	}

	public SearchView getSearchView()
	{
		return mSearchView;
	}

	DrawerElement[] getDrawerElements()
	{
		// Rows are numbered in the order they are added. With Knox activated the rows are
		// applications 0, device status 1, logs 2 and about 3; without it they are device status
		// 0, logs 1 and about 2.
		int fragmentId = 0;
		ArrayList<DrawerElement> elements = new ArrayList<DrawerElement>();

		try
		{
			if( mSetupState.isKnoxActivated() )
			{
				mDrawerToFragmentsMap.put( APPLICATIONS_FRAGMENT_ID, fragmentId );
				elements.add( new DrawerElement( R.string.btn_main_applications, R.drawable.domain,
						APPLICATIONS_FRAGMENT_ID ) );
				fragmentId++;
			}
		}
		catch( UnsupportedDeviceException e )
		{
			// An unsupported device is logged and handled like a non-activated one, so the
			// applications row is left out.
			Log.verbose( e.getMessage() );
		}

		mDrawerToFragmentsMap.put( DEVICE_STATUS_FRAGMENT_ID, fragmentId );
		elements.add( new DrawerElement( R.string.btn_main_device_status, R.drawable.device_status,
				DEVICE_STATUS_FRAGMENT_ID ) );
		fragmentId++;

		mDrawerToFragmentsMap.put( LOGS_ATTESTATION_FRAGMENT_ID, fragmentId );
		elements.add( new DrawerElement( R.string.btn_main_logs_title, R.drawable.attestation,
				LOGS_ATTESTATION_FRAGMENT_ID ) );
		fragmentId++;

		mDrawerToFragmentsMap.put( ABOUT_FRAGMENT_ID, fragmentId );
		elements.add( new DrawerElement( R.string.btn_main_about, R.drawable.info, ABOUT_FRAGMENT_ID ) );

		// Any new view should add its title here

		return elements.toArray( new DrawerElement[elements.size()] );
	}

	@Override
	protected void onCreate( Bundle extras )
	{

		super.onCreate( extras );
		if( extras != null )
		{
			// Here extras is the saved instance state; a missing key reads as 0, which is the
			// applications view.
			mCurrentView = extras.getInt( CURRENT_VIEW );
		}
		// The layout has to be set before replaceView so that R.id.content_frame exists.
		setContentView( R.layout.drawer_layout );

		replaceView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetched before createDrawer because getDrawerElements queries it.
		mSetupState = ( (GoodAgentApplication)getApplication() ).getSetupState();
		createDrawer();
	}

	protected void replaceView()
	{
		// On the call from onCreate the options menu is not inflated yet, so this step does
		// nothing.
		setupActionBarMenuItem();
		FragmentManager fm = getSupportFragmentManager();
		String fragmentTag = getFragmentTag( mCurrentView );

		// Example: moving from device status to applications for the first time finds
		// "fragment_id:2" in the frame and nothing under "fragment_id:0", so status is detached
		// and a new ApplicationsFragment is added. Moving back finds the detached status fragment
		// by tag and reattaches it.
		Fragment prevFragment = fm.findFragmentById( R.id.content_frame );
		Fragment currFragment = findFragment();

		// nothing to do when the requested fragment is already shown
		if( !isEqual( prevFragment, currFragment ) )
		{
			FragmentTransaction ft = fm.beginTransaction();
			if( prevFragment != null )
			{
				// Detaching keeps the fragment in the manager under its tag, which lets
				// findFragment locate it later.
				ft.detach( prevFragment );
			}
			if( currFragment == null )
			{
				ft.add( R.id.content_frame, createFragment( mCurrentView ), fragmentTag );
			}
			else
			{
				if( currFragment.isDetached() )
				{
					ft.attach( currFragment );
				}
				else
				{
					// A fragment found by tag that is not detached is added to the frame again
					// under the same tag.
					ft.add( R.id.content_frame, currFragment, fragmentTag );
				}
			}
			ft.commit();
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		// Runs after onCreate and before onResume, so the drawer highlight uses this restored
		// value.
		mCurrentView = savedInstanceState.getInt( CURRENT_VIEW );
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		outState.putInt( CURRENT_VIEW, mCurrentView );
		super.onSaveInstanceState( outState );
	}

	private void createDrawer()
	{
		mDrawer = (DrawerLayout)findViewById( R.id.drawer_layout );
		ActionBar actionBar = getActionBar();
		if( actionBar != null )
		{
			DrawerLayout.SimpleDrawerListener listener = new DrawerLayout.SimpleDrawerListener()
			{
				@Override
				public void onDrawerOpened( View drawerView )
				{
					// Hides the action bar while the drawer is open and shows it again once the
					// drawer closes.
					actionBar.hide();
				}

				@Override
				public void onDrawerClosed( View drawerView )
				{
					actionBar.show();
				}
			};

			mDrawer.setDrawerListener( listener );
			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setHomeButtonEnabled( true );
		}

		// Java evaluates arguments left to right, so getDrawerElements fills mDrawerToFragmentsMap
		// before the lookup of the current view's row.
		createDrawer( this, (ListView)findViewById( R.id.left_drawer ), mDrawer, getDrawerElements(),
				mDrawerToFragmentsMap.get( mCurrentView ) );
	}

	private Fragment findFragment()
	{
		return getSupportFragmentManager().findFragmentByTag( getFragmentTag( mCurrentView ) );
	}

	private void setupActionBarMenuItem()
	{
		if( isActionBarSetUp() )
		{
			// Collapses any open search, shows the item only for applications, and returns the
			// search view to its icon.
			mActionBarMenuItem.collapseActionView();
			mActionBarMenuItem.setVisible( mCurrentView == APPLICATIONS_FRAGMENT_ID );
			mSearchView.setIconified( true );
		}
	}

	private boolean isActionBarSetUp()
	{
		return mActionBarMenuItem != null && mSearchView != null;
	}

	private boolean isEqual( Fragment one, Fragment two )
	{
		// Fragments match when their tags are equal; if either one is null they count as
		// different, so a frame with no fragment always gets a transaction.
		return one != null && two != null && one.getTag().equals( two.getTag() );
	}

	private String getFragmentTag( int viewId )
	{
		// For example, view id 2 gives "fragment_id:2".
		return new StringBuilder().append( "fragment_id:" ).append( viewId ).toString();
	}

}
