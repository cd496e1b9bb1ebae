/*
 * Main screen, shown after enrollment. onCreate injects the members and sets the icon and title.
 * It then runs enrollment and black/white-list checks, checks API compatibility and Play Services,
 * schedules a ping, starts a background scan of packages recorded during provisioning, and toggles
 * apps.
 */
package com.solmetro.android.goodagent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;
import com.solmetro.android.goodagent.core.enforceGoodForKnox.GoodAppsSwitch;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.braroria.dm.GcmRegistrar;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.platform.ApiChecker;

public class MainActivity extends DrawerActivity
{
	public BlackWhiteListScanner mBlackWhiteListScanner;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		displayHomeAsUp = false;
		super.onCreate( savedInstanceState );
		// Injection must come before scanPackagesIfNeeded, which passes mBlackWhiteListScanner to
		// the thread.
		AppSharedState.getGoodAgentComponent().inject( this );

		getActionBar().setIcon( R.drawable.actionbar_icon );
		// set main label
		setTitle( R.string.btn_main_device_status );

		if( ( (GoodAgentApplication)getApplication() ).getSetupState().isLicenseActivated() )
		{
			SentinelISProvider.getManager().isEnrolled( this );
		}

		SentinelISProvider.getManager().scanBlackWhiteList( this );

		ApiChecker.checkCompatibility( this, ( (GoodAgentApplication)getApplication() ).getSetupState() );
		GcmRegistrar.checkPlayServices( this );

		DMIncommingCommReceiver.schedulePing( this );

		scanPackagesIfNeeded();

		new GoodAppsSwitch().toggleGoodAppsIfNeeded( this );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// If enrollment is unfinished, the activity sends the user back to StartupActivity and
		// closes itself.
		if( !DMPrefs.isAppEnrollmentFinished( this ) )
		{
			Log.warning( "STARTUP_CORE", "Activity was resumed when App didn't finish enrollment. Finishing " );
			startActivity( new Intent( this, StartupActivity.class ) );
			finish();
		}
	}

	@Override
	public void onAuthorized()
	{
		// When deactivation on authorization is flagged, deactivation restarts and the activity
		// finishes; super.onAuthorized still runs either way.
		if( DMPrefs.isDeactivateOnAuthorized( this ) )
		{
			DeactivationUtils.restartDeactivation( this );
			finish();
		}
		super.onAuthorized();
	}

	// Annotation: Scans packages recorded during provisioning, if any are left
	private void scanPackagesIfNeeded()
	{
		if( !DMPrefs.getAllInstalledAppsDuringProvisioning( this ).isEmpty() )
		{
			// Passes the application context, so the thread holds no reference to this activity.
			new ScanPackagesThread( getApplicationContext(), mBlackWhiteListScanner ).start();
		}
	}

	private static class ScanPackagesThread extends Thread
	{
		private Context				mContext;
		private BlackWhiteListScanner	mBlackWhiteListScanner;

		public ScanPackagesThread( Context context, BlackWhiteListScanner scanner )
		{
			this.mContext = context;
			this.mBlackWhiteListScanner = scanner;
		}

		@Override
		public void run()
		{
			scanPackages();
		}

		private void scanPackages()
		{
			try
			{
				mBlackWhiteListScanner.scanPackages();
				// The recorded list is cleared only after the scan succeeds; if the scan throws,
				// the list stays and a later launch scans again.
				DMPrefs.clearAllInstalledAppsDuringProvisioning( mContext );
			}
			catch( Exception e )
			{
				Log.error( e.getMessage() );
			}
		}
	}
}
