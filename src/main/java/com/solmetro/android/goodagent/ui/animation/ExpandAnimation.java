/*
 * Animates a view's height to expand it from zero to its content height, or to collapse it from
 * its current measured height to zero and then hide it. The constructor records both heights and
 * sets the layout height to 0 before the animation starts. On each frame, applyTransformation
 * writes a new layout height and requests a layout.
 */
package com.solmetro.android.goodagent.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A class for implement "expand animation" behaviour.
 * 
 */
public class ExpandAnimation extends Animation {
  final private int targetHeight;

  private final View containerView;

  private int initialHeight;

  private boolean expand;

  /**
   * Constructor
   * 
   * @param containerView
   *          view that must be animated
   * @param durationMillis
   *          animation duration in milliseconds
   * @param expand
   *          true to expand the view, false to collapse it
   */
  public ExpandAnimation(final View containerView, final int durationMillis, final boolean expand) {
    this.containerView = containerView;
    this.expand = expand;

    final ViewParent viewParent = containerView.getParent();
    // Stays -1 when the parent is not a View.
    int width = -1;
    if (viewParent instanceof View) {
      width = ((View) viewParent).getWidth();
    }

    initialHeight = this.containerView.getMeasuredHeight();
    // For an expand, the view is re-measured against the parent width with unbounded height, so
    // targetHeight is its wrapped content height. For a collapse, targetHeight just equals
    // initialHeight.
    if (expand) {
      this.containerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    targetHeight = this.containerView.getMeasuredHeight();

    this.containerView.getLayoutParams().height = 0;

    this.setDuration(durationMillis);

    this.setInterpolator(this.containerView.getContext(), android.R.interpolator.accelerate_decelerate);

  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // The view is made visible on the first expand frame, so it can grow from its zero height.
    if (expand && interpolatedTime == 0) {
      containerView.setVisibility(View.VISIBLE);
    }
    // On the final collapse frame the view becomes GONE, and its height is not updated on that
    // frame.
    if (!expand && interpolatedTime == 1.f) {
      containerView.setVisibility(View.GONE);
    }
    else {
      containerView.getLayoutParams().height = getNewHeight(interpolatedTime);
      containerView.requestLayout();
    }
  }

  private int getNewHeight(float interpolatedTime) {
    if (expand) {
      // With targetHeight 200 at time 0.5 this gives 100. At time 1 it switches to WRAP_CONTENT,
      // so the view can follow later content changes.
      return interpolatedTime == 1.f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
    }
    else {
      // With initialHeight 200 at time 0.25 this gives 200 - 50 = 150, and it reaches 0 at time 1.
      return initialHeight - (int) (initialHeight * interpolatedTime);
    }
  }
}
