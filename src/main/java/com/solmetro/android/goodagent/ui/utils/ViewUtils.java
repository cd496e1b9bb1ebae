package com.solmetro.android.goodagent.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Visibility helpers for views. Hidden views are GONE, so they take no room in the layout.
 */
public class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the loading sign, fading it in.
     */
    public static void showProgressIndicator(Context context, View progressView) {
        show(progressView);
        progressView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /**
     * Stops any running animation of the loading sign and hides it.
     */
    public static void hideProgressIndicator(View progressView) {
        progressView.clearAnimation();
        hide(progressView);
    }
}
