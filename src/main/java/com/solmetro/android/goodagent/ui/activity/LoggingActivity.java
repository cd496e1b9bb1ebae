/*
 * Writes the concrete subclass's simple name to the log on create, resume, pause and destroy, each
 * time after the superclass handler has run.
 */
package com.solmetro.android.goodagent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Activity that logs its lifecycle events.
 */
public class LoggingActivity extends FragmentActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Log.info( getClass().getSimpleName() );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.info( getClass().getSimpleName() );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.info( getClass().getSimpleName() );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.info( getClass().getSimpleName() );
	}
}
