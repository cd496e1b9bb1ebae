package com.solmetro.mam.ui.spinner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Switches the spinner arc between growing and shrinking each time the sweep animation repeats.
 */
class SpinnerRepeatListener extends AnimatorListenerAdapter {
  final SpinnerDrawable drawable;

  SpinnerRepeatListener(SpinnerDrawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
    drawable.toggleArcPhase();
  }
}
