package com.teldelio.sentinel.android.mobileagent;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.gdagent.R;

public final class BlockingActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_activity);

        AgentUtils.useSoftwareLayer(findViewById(android.R.id.icon));
        AgentUtils.highlightExpiredView(findViewById(android.R.id.icon));
    }

    /**
     * The back key is consumed so it cannot dismiss the block screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the block screen leaves the foreground, background processes of the package named
        // in the extra are killed. Nothing is killed when the extra is absent.
        if (getIntent().hasExtra("com.teldelio.sentinel.android.extra.PROCESS_TO_KILL")) {
            ((ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE)).killBackgroundProcesses(getIntent()
                    .getStringExtra("com.teldelio.sentinel.android.extra.PROCESS_TO_KILL"));
        }
    }
}
