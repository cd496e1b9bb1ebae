/*
 * Full-screen, black-backed activity that shows one screenshot of a catalog application. onCreate
 * reads an application id and a screenshot id from the intent and resolves them through the
 * application registry. It then registers a new ScreenshotView as a listener on that screenshot
 * and adds the view as content. A missing intent, an empty id or a failed lookup finishes the
 * activity, and onResume finishes it if the view is absent or reports a placeholder.
 */
package com.solmetro.mam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmetro.gd.GDAndroid;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.model.Screenshot;
import com.solmetro.mam.data.view.ScreenshotView;
import com.solmetro.mam.util.Logger;

/**
 * Activity for showing a screenshot of an application from the app list.
 * Has intent parameters applicationInfoId and screenshotId.
 */
public class ScreenshotViewActivity extends Activity{

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(ScreenshotViewActivity.class, "onCreate()");

        setTitle(getString(R.string.accessibility_app_screenshot_activity_label));

        // initialize the GD library for this activity
        GDAndroid.getInstance().activityInit(this);

        // get rid of this window's title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // require fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set background to opaque color
        getWindow().setBackgroundDrawableResource(android.R.color.black);

        final Intent intent = getIntent();
        if ( intent == null ) {
            Logger.warning(ScreenshotViewActivity.class, "No intent provided. Can't get screenshot information. Finish.");
            finish();
            return;
        }

        final String applicationInfoId = intent.getStringExtra("APPLICATION_INFO_ID");
        final String screenshotId = intent.getStringExtra("SCREENSHOT_ID");
        // TextUtils.isEmpty rejects both a missing extra (null) and an empty string, so either id
        // being absent ends the activity.
        if ( TextUtils.isEmpty( applicationInfoId ) || TextUtils.isEmpty( screenshotId ) ) {
            Logger.warning(ScreenshotViewActivity.class, "Invalid intent params. Finish.");
            finish();
            return;
        }

        final ApplicationInfo2 app = ApplicationRegistry.getApplication( applicationInfoId );
        // A null application short-circuits to a null screenshot, so the single check below covers
        // both an unknown application and an unknown screenshot id.
        final Screenshot screenshot = app != null ? app.getScreenshotLoader(screenshotId) : null;
        if ( screenshot == null ) {
            Logger.warning(ScreenshotViewActivity.class, "Can't get application info. Finish.");
            finish();
            return;
        }

        // create view and attach it to the screenshot
        screenshotView = new ScreenshotView(this);
        // The view is created only after every check has passed, so screenshotView stays null on
        // any early return above.
        screenshot.addListener( screenshotView );

        final FrameLayout.LayoutParams screenshotViewLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
        // Content is added only here, after requestWindowFeature, because Android rejects a
        // feature request made once content exists.
        addContentView( screenshotView, screenshotViewLayout );
    }

    @Override
    protected void onResume() {
        // screenshotView is null when onCreate returned early; a placeholder view also ends the
        // activity instead of being shown.
        super.onResume();

        // avoid showing recycled ScreenshotView
        if ( screenshotView == null || screenshotView.isPlaceholder() ) {
            Logger.warning(ScreenshotViewActivity.class, "Screenshot recycled. Finish.");
            finish();
        }
    }

    /**
     * Assigned once in onCreate after all lookups succeed; read by onResume.
     */
    private com.solmetro.mam.data.view.ScreenshotView screenshotView;
}
