/*
 * Hosts test runs: it shows an empty full-screen vertical layout, passes its launching Intent to
 * the TestRunner singleton on each resume, and reports its destruction so the active handler can
 * react.
 */
package com.braroria.dm.testing;

import android.os.Bundle;
import android.widget.LinearLayout;

import android.app.Activity;

public class TestActivity extends Activity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT
        ));
        setContentView(view);			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this activity dispatches the same Intent again.
		TestRunner.getInstance().dispatch(this, getIntent());
	}

    @Override
    protected void onDestroy() {
    	TestRunner.getInstance().onDestroy(this);
        super.onDestroy();
    }		
}
