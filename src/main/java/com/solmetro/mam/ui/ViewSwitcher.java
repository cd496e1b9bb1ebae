/*
 * Temporarily covers a container's children with one overlay view without removing them. The first
 * overlay hides all existing children, and a later overlay replaces only the previous overlay.
 * showContent removes the overlay and makes the children visible again. A ProgressSpinnerView
 * inside an overlay is stopped before that overlay is removed.
 */
package com.solmetro.mam.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetro.mam.R;
import com.solmetro.mam.ui.spinner.ProgressSpinnerView;

public class ViewSwitcher {

    private ViewGroup container;
    private View currentView;
    private ViewGroup.LayoutParams layoutParams;

    public ViewSwitcher(ViewGroup container) {
        this.container = container;
    }

    // Removes the overlay view and shows the container's own children again
    public void showContent() {
        removeCurrentView(true);
    }

    public void showLayout(int layoutResId) {
        LayoutInflater inflater = (LayoutInflater)container.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, container, false);
        showView(view);
    }

    public void showView(View view) {
        showViewWithParams(view, layoutParams);
    }

    public void showViewWithParams(View view, ViewGroup.LayoutParams params) {
        boolean isFirstTime = true;
        if (currentView != null) {
            // The children stay hidden, since they were hidden when the first overlay was added.
            removeCurrentView(false);
            isFirstTime = false;
        }
        currentView = view;
        // The loop runs before addView, so the new overlay itself stays visible.
        if (isFirstTime) {
            for (int i=0; i<container.getChildCount(); ++i) {
                container.getChildAt(i).setVisibility(ViewGroup.GONE);
            }
        }
        // When setLayoutParams has not been called, addView gives the overlay default layout
        // params.
        if (params == null) {
            container.addView(currentView);
        }
        else {
            container.addView(currentView, params);
        }
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
    }

    public void setContainer(ViewGroup container) {
        // The overlay is removed from the old container, whose children become visible again, and
        // the same view is then shown over the new container's children.
        if (this.container != container) {
            View old = currentView;
            if (old != null) {
                showContent();
            }
            this.container = container;
            if (old != null) {
                showView(old);
                this.container.requestLayout();
            }
        }
    }

    public void removeCurrentView(boolean showOthers) {
        if (currentView != null) {
            // Stops the spinner of a progress layout before it is detached.
            ProgressSpinnerView progress = (ProgressSpinnerView)currentView.findViewById(R.id.spinner_view);
            if (progress != null) {
                progress.stopSpinner();
            }
            container.removeView(currentView);
            currentView = null;

            // False when another overlay is about to replace this one, so the children stay
            // hidden.
            if (showOthers) {
                for (int i=0; i<container.getChildCount(); ++i) {
                    container.getChildAt(i).setVisibility(ViewGroup.VISIBLE);
                }
            }
        }
    }

    public View getCurrentView() {
        return currentView;
    }

}
