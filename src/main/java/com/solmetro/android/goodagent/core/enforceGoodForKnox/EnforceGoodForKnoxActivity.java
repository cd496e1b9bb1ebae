/*
 * Shows a screen with a single set-up button; pressing it deletes the enforce-screen marker file,
 * cancels the ongoing notification and opens StartupActivity.
 */
package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;

public class EnforceGoodForKnoxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enforce_good_for_knox_activity);

        Button setUpButton = (Button) findViewById(R.id.btSetUp);
        setUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpAction();
            }
        });
    }

    /**
     * Left empty so the back key cannot dismiss this screen; the set-up button is the only way
     * forward.
     */
    @Override
    public void onBackPressed() {
    }

    private void setUpAction() {
        // The marker is deleted before StartupActivity opens, so later calls to
        // isEnforceScreenAfterDeactivationEnabled return false.
        new GoodAppsSwitch().enableEnforceScreenAfterDeactivation(false, this);
        EnforceGoodForKnoxNotification.cancel(this);
        startActivity(new Intent(this, StartupActivity.class));
    }
}
