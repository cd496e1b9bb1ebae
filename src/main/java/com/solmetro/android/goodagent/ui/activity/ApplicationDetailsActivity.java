package com.solmetro.android.goodagent.ui.activity;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.SignatureFetch;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.fragment.UserMessageFragment;
import com.solmetro.android.goodagent.ui.utils.ViewUtils;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

/**
 * Activity to display detailed information of a specified application.
 *
 */

public class ApplicationDetailsActivity extends StateListenerActivityBase
{
	/**
	 * Extras key under which the caller passes the App as a Serializable. Without it, app stays
	 * null and onResume leaves the details empty.
	 */
	public static final String APP             = "application_data";
	/**
	 * Holds the certificate text last shown. The copy button reads it, so it stays null until
	 * showAppCertificate has shown a certificate.
	 */
	private String             appCertificate;
	private String             currentInputMethod;
	private String             currentLauncher;

	/**
	 * Information about application this activity is meant to display.
	 */
	private App                app;

	/**
	 * Creation structure for the activity.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Set before super.onCreate, following the same order as the other activities that set
		// this flag.
		displayHomeAsUp = true;
		super.onCreate( savedInstanceState );
		// Annotation: Extract App from the passed Bundle intent if available
		if( getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey( APP ) )
		{
			app = (App) getIntent().getExtras().getSerializable( APP );
		}
		// Annotation: Create the Fragment
		setContentView( R.layout.frame_holder );
		// The details views belong to this fragment's layout. A transaction committed in onCreate
		// has run by onResume, which is where updateView looks those views up.
		getFragmentManager().beginTransaction().replace( R.id.content_frame, createFragment() ).commit();
		// Input method and launcher are read once at creation. updateView compares them with the
		// package name to show the "currently activated" controls.
		GoodAgentApplication application = (GoodAgentApplication)getApplication();
		currentInputMethod = application.getCurrentInputMethod();
		currentLauncher = application.getCurrentLauncher();
	}

	/**
	 * Callback called when the device is authorised.
	 */
	@Override
	public void onAuthorized()
	{
		// The certificate row is only reconsidered once authorization is reported.
		showAppCertificate();
	}

	@Override
	public void onUpdateDataPlan()
	{

	}


	/**
	 * Shows the certificate row and its separator only for an installed app when the knox
	 * preference "good_knox_show_app_certificate" is true (default false). In every other case
	 * both are hidden.
	 */
	public void showAppCertificate()
	{
		final View holder = findViewById( R.id.details_certificate_holder );
		final View separatorView = findViewById( R.id.details_certificate_holder_separator );
		final TextView certificateView = (TextView)findViewById( R.id.details_certificate );

		SharedPreferences pref = AdministrationPreferences.knoxSettingsPreferences( this );
		final boolean showCertificate = pref.getBoolean( "good_knox_show_app_certificate", false );

		if( app != null && app.installed && showCertificate )
		{
			ViewUtils.show( holder );
			ViewUtils.show( separatorView );

			// Prefers the certificate carried in App. If that is null or empty, it falls back to
			// the signature read from the installed package.
			appCertificate = !Utils.isNullOrEmpty( app.certificate ) ? app.certificate
					: SignatureFetch.getSignitureFromPackage( this, app.package_name );
			certificateView.setText( appCertificate );
			certificateView.clearFocus();
		}
		else
		{
			ViewUtils.hide( holder );
			ViewUtils.hide( separatorView );
		}
	}

	/**
	 * Method that creates a new Fragment for the activity.
	 *
	 * @return Fragment view for the application details.
	 */
	public Fragment createFragment()
	{
		return new DetailsFragment();
	}

	/**
	 * The fragment holding the details layout. The copy button puts the package name, a blank line,
	 * then appCertificate on the clipboard. Public and static: from target SDK 26 the platform
	 * refuses to add anonymous fragments.
	 */
	public static class DetailsFragment extends Fragment
	{
		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
		{
			final ApplicationDetailsActivity activity = (ApplicationDetailsActivity)getActivity();
			View view = inflater.inflate( R.layout.application_details, container, false );
			view.findViewById( R.id.btn_details_certificate_copy ).setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					ClipboardManager clipboard = (ClipboardManager)activity.getSystemService( Context.CLIPBOARD_SERVICE );
					clipboard.setPrimaryClip( ClipData.newPlainText( "Application certificate", ( activity.app.package_name
							+ "\n\n" + activity.appCertificate ) ) );
				}
			} );
			return view;
		}
	}


	/**
	 * Updates application state in accordance with the application being visible in foreground
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// With no App in the extras, nothing is filled in.
		if( app != null )
		{
			if( app.installed )
			{
				try
				{
					// Refreshes ApplicationInfo on every resume, since the package may have
					// changed meanwhile. If the package is not found, the previous info is kept
					// and only a warning is logged.
					app.application_info = getPackageManager().getApplicationInfo( app.package_name, 0 );
				}
				catch( PackageManager.NameNotFoundException ex )
				{
					Log.warning( ex.getMessage() );
				}
			}

			updateView( app );
		}
	}


	/**
	 * Fills a view with app data and sets button event handling
	 *
	 * @param app
	 *            Application to show.
	 */
	private void updateView( final App app )
	{
		final PackageManager pm = getPackageManager();
		String name = Utils.findApplicationName( pm, app.application_info, app.package_name );
		Utils.setText( this, R.id.app_name, name );
		TextView packageLabel = (TextView)findViewById( R.id.app_package );
		packageLabel.setText( app.package_name );

		// Annotation: Store the app description
		String description = Utils.isNullOrEmpty( app.description ) ? "/"
				: app.description;
		// Annotation: Grab the app's description view
		TextView descriptionText = (TextView)findViewById( R.id.app_details_description );
		// Annotation: Set the description text
		descriptionText.setText( description );

		TextView domainLabel = (TextView)findViewById( R.id.lbl_app_domain );
		// Null for spaces that have no description, which leaves the label blank.
		String domain = getDomainDescription( app.app_space );
		domainLabel.setText( domain );

		// The not-installed label is only ever shown here, never hidden.
		if( !app.installed )
		{
			// app isn't installed. Show the label indicating it
			View notInstalled = findViewById( R.id.lbl_app_details_not_installed );
			ViewUtils.show( notInstalled );
		}
		// package_name must be non-null here, or equals throws.
		final boolean isKeyboard = app.package_name.equals( currentInputMethod );
		final boolean isLauncher = app.package_name.equals( currentLauncher );

		if( isKeyboard || isLauncher )
		{
			View currentLabel = findViewById( R.id.currently_activated_button );

			currentLabel.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// When a package is both keyboard and launcher, keyboard settings win.
					if( isKeyboard )
					{
						openKeyboardSettings();
					}
					else if( isLauncher )
					{
						openLauncherSettings( app );
					}
				}
			} );

			ViewUtils.show( currentLabel );
			ViewUtils.show( findViewById( R.id.currently_activated_label ) );
		}

		final ImageView logo = (ImageView)findViewById( R.id.ic_app_icon );
		// The icon is only loaded for installed apps; otherwise the layout's image stays.
		if( app.installed )
		{
			Utils.setAppIcon( logo, app.package_name, pm, com.teldelio.safeguard.R.drawable.ic_launcher );
		}
		// Tapping the icon launches an installed enterprise, system or shared app. A
		// personal-space app gets a message instead, and an app that is not installed opens the
		// market page.
		logo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final String package_name = app.package_name;

				if( app.installed )
				{
					if( app.app_space == Constants.GoodKnoxSpace.ENTERPRISE_SPACE
							|| app.app_space == Constants.GoodKnoxSpace.SYSTEM_SPACE
							|| app.app_space == Constants.GoodKnoxSpace.SHARED_SPACE )
					{
						final Intent intent = pm.getLaunchIntentForPackage( package_name );
						// A package with no launchable activity gets a message instead of a
						// launch.
						if( intent != null )
						{
							startActivity( intent );
						}
						else
						{
							UserMessageFragment.createInstance( getString( R.string.err_title_launch_unable ),
									getString( R.string.err_msg_no_direct_launch ) ).show( getFragmentManager(),
									null );
						}
					}
					else
					// personal space message
					{
						UserMessageFragment.createInstance( getString( R.string.err_title_launch_unable ),
								getString( R.string.err_msg_enterprise_personal_launch ) ).show( getFragmentManager(),
								null );
					}
				}
				else
				{
					final String PLAY_STORE_URL = "market://details?id=";
					Intent googlePlayIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( PLAY_STORE_URL + package_name ) );
					try
					{
						startActivity( googlePlayIntent );
					}
					catch( final ActivityNotFoundException e )
					{
						Log.warning( e.getMessage() );
					}
				}
			}
		} );
	}

	private void openKeyboardSettings()
	{
		try
		{
			Intent intent = new Intent( Settings.ACTION_INPUT_METHOD_SETTINGS );
			startActivity( intent );
		}
		catch( final Exception e )
		{
			Log.warning( e.getMessage() );
			Toast.makeText( this, R.string.msg_open_settings_error, Toast.LENGTH_LONG ).show();
		}
	}

	private void openLauncherSettings( App app )
	{
		try
		{
			Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts( "package",
					app.package_name, null ) );
			startActivity( intent );
			// The toast appears once settings are opened, telling the user to clear the launcher
			// defaults there.
			Toast.makeText( this, R.string.msg_clear_defaults, Toast.LENGTH_LONG ).show();
		}
		catch( final Exception e )
		{
			Log.warning( e.getMessage() );
			Toast.makeText( this, R.string.msg_clear_defaults_error, Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * Utility method to get the string defining which GoodKnox domain this application is assigned to.
	 *
	 * @param app_space
	 *            Application space, a GoodKnoxSpace enum value.
	 * @return String that is a text entry from the string resources file.
	 */
	private String getDomainDescription( Constants.GoodKnoxSpace app_space )
	{
		String domain = null;
		switch( app_space )
		{
		case ENTERPRISE_SPACE:
			domain = getString( R.string.lbl_app_detailed_enterprise );
			break;
		case SHARED_SPACE:
			domain = getString( R.string.lbl_app_detailed_shared );
			break;
		case PERSONAL_SPACE:
			domain = getString( R.string.lbl_app_detailed_personal );
			break;
		case SYSTEM_SPACE:
			domain = getString( R.string.lbl_app_detailed_system );
			break;
		default:
			// Other spaces have no description.
			break;
		}
		return domain;
	}
}
