/*
 * A view that hosts one SpinnerDrawable. It sizes the drawable to the whole view and draws it
 * after the view's own content. It starts the animation on construction and again when the view
 * becomes visible, and stops it when the view is hidden or detached.
 */
package com.solmetro.mam.ui.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressSpinnerView extends View {

  private SpinnerDrawable spinnerDrawable;

  public ProgressSpinnerView(Context context) {
    this(context, null);
  }

  public ProgressSpinnerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressSpinnerView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    spinnerDrawable = new SpinnerDrawable(context);
    // The callback routes the drawable's invalidateSelf calls to this view, and verifyDrawable
    // must accept this drawable for those invalidations to cause a redraw.
    spinnerDrawable.setCallback(this);
    spinnerDrawable.start();
  }

  public void stopSpinner() {
    spinnerDrawable.stop();
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    spinnerDrawable.draw(canvas);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels the infinite animators so they do not keep running once the view has left its
    // window.
    spinnerDrawable.stop();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    spinnerDrawable.setBounds(0, 0, w, h);
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    if (visibility == VISIBLE) {
      spinnerDrawable.start();
    } else {
      spinnerDrawable.stop();
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    return who == spinnerDrawable || super.verifyDrawable(who);
  }

}
