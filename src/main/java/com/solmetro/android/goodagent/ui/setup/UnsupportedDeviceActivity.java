package com.solmetro.android.goodagent.ui.setup;

import android.os.Bundle;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;

/**
 * 
 * This shows that there is a problem with the device and the reason traced on it
 * 
 */
public class UnsupportedDeviceActivity extends Activity {

	public static final String EXTRAS_PARAM_MESSAGE = "param_message";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.info("STARTUP_UI", "");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_unsupported_device);

		// Remove title (hide).
		this.setTitle(null);

		// update UI Text
		TextView messageTextView = (TextView) findViewById(R.id.message_text_view);
		// Callers must start this activity with extras holding EXTRAS_PARAM_MESSAGE. With no
		// extras bundle, getString throws NullPointerException.
		Bundle extras = getIntent().getExtras();
		String message = extras.getString(EXTRAS_PARAM_MESSAGE);
		messageTextView.setText(message);
	}
}
