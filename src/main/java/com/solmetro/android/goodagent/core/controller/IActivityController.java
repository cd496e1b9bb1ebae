/*
 * Lifecycle, back-press, authorization and activity-result callbacks that an activity passes on to
 * its controller.
 */
package com.solmetro.android.goodagent.core.controller;

import android.content.Intent;
import android.os.Bundle;

public interface IActivityController {

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onBackPressed();

    public abstract void onAuthorized();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
