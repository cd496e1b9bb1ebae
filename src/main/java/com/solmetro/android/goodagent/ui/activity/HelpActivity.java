/*
 * Shows the help screen by putting a HelpFragment into the frame_holder layout's content frame,
 * with the home-as-up flag set.
 */
package com.solmetro.android.goodagent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.fragment.HelpFragment;

/**
 * Activity that holds the help fragment 
 * 
 *
 */
public class HelpActivity extends StateListenerActivityBase
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		displayHomeAsUp = true;
		super.onCreate( savedInstanceState );
		// The layout must be set before showHelpFragment, because replace targets
		// R.id.content_frame inside it.
		setContentView( R.layout.frame_holder );
		showHelpFragment();
	}

	private void showHelpFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace( R.id.content_frame, HelpFragment.createInstance() ).commit();
	}

}
