package com.solmetro.launcher;

import android.view.View;

/**
 * When the container changes size, the button is positioned again.
 */
class ContainerLayoutChangeListener implements View.OnLayoutChangeListener {
    final LauncherButton owner;

    ContainerLayoutChangeListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            owner.scheduleRefresh();
        }
    }
}
