/*
 * Base fragment that logs its runtime class's simple name at info level on create, resume, pause
 * and destroy, always after the superclass call, so subclasses such as DeviceStatusFragment and
 * SendLogsFragment get lifecycle tracing just by extending it.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solmetro.android.goodagent.core.log.Log;

public class LoggingFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.info(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.info(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.info(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info(getClass().getSimpleName());
    }
}
