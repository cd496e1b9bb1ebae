/*
 * Draws a stroked arc whose start rotates steadily while its length alternates between growing and
 * shrinking phases. Two infinite ObjectAnimators drive the angle and sweep fields through the two
 * property objects, and each setter calls invalidateSelf so the host redraws. baseAngle and
 * growing hold the shared phase state that toggleArcPhase flips, and draw combines them with angle
 * and sweep. arcBounds stays empty until onBoundsChange runs, so nothing visible is drawn before
 * bounds are set.
 */
package com.solmetro.mam.ui.spinner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solmetro.mam.R;

public class SpinnerDrawable extends Drawable implements Animatable {

  private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
  private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
  private final RectF arcBounds = new RectF();
  /**
   * Smallest arc length in degrees. It pads the drawn sweep in draw and sets the sweep animator's
   * end value of 360 minus twice itself.
   */
  private final int minSweepAngle;
  private final int angleDuration;
  private final int sweepDuration;
  private boolean running = false;
  private Property<SpinnerDrawable, Float> angleProperty = new AngleProperty(
      this,
      Float.class,
      "angle");
  private Property<SpinnerDrawable, Float> sweepProperty = new SweepProperty(
      this,
      Float.class,
      "arc");
  private Context context;

  private Paint paint;
  private float angle;
  private float sweep;
  private float baseAngle;
  private boolean growing;
  private int color;
  private float borderWidth;
  private ObjectAnimator rotateAnimator;
  private ObjectAnimator sweepAnimator;

  public SpinnerDrawable(Context context) {
    this.context = context;

    final Resources resources = this.context.getResources();
    color = resources.getColor(R.color.c1_good_color);
    borderWidth = resources.getDimension(R.dimen.spinner_border_width);

    minSweepAngle = resources.getInteger(R.integer.min_sweep_angle);
    angleDuration = resources.getInteger(R.integer.angle_animator_duration);
    sweepDuration = resources.getInteger(R.integer.sweep_animator_duration);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(borderWidth);
    paint.setColor(color);

    initAnimators();
  }

  // Switches between the growing and shrinking arc phases.
  final void toggleArcPhase() {
    growing = !growing;
    if (growing) {
      // Each new growing phase moves the base forward by twice the minimum sweep. For example,
      // with minSweepAngle 30 and baseAngle 300, it becomes (300 + 60) % 360 = 0. The shrunk arc
      // ended starting at angle - base + 360 - 2m, and the new arc starts at angle - base - 2m,
      // which is the same point modulo 360.
      baseAngle = (baseAngle + minSweepAngle * 2) % 360;
    }
  }

  private void initAnimators() {
    // With one target value, the start value is taken from the property when the animator starts
    // (0 at first). The linear, restarting animation then turns the arc once every angleDuration
    // milliseconds.
    rotateAnimator = ObjectAnimator
        .ofFloat(this, angleProperty, 360f);

    rotateAnimator.setInterpolator(LINEAR_INTERPOLATOR);
    rotateAnimator.setDuration(angleDuration);
    rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

    sweepAnimator = ObjectAnimator.ofFloat(
        this,
        sweepProperty,
        360 - minSweepAngle * 2);

    // Decelerate makes each phase change length quickly at first and slowly at the end. RESTART
    // returns the sweep to its start value on every repeat.
    sweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
    sweepAnimator.setDuration(sweepDuration);
    sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
    sweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    sweepAnimator.addListener(new SpinnerRepeatListener(this));
  }

  public float getAngle() {
    return angle;
  }

  public void setAngle(float angle) {
    this.angle = angle;
    invalidateSelf();
  }

  public float getSweep() {
    return sweep;
  }

  public void setSweep(float sweep) {
    this.sweep = sweep;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    // When growing, the arc starts at angle - baseAngle and spans sweep + minSweepAngle. When
    // shrinking, the start advances by sweep while the length is 360 - sweep - minSweepAngle. For
    // example, with minSweepAngle 30 and sweep 100, a shrinking arc starts 100 degrees further on
    // and spans 230.
    float startAngle = angle - baseAngle;
    float sweepAngle = sweep;
    if (!growing) {
      startAngle = startAngle + sweepAngle;
      sweepAngle = 360 - sweepAngle - minSweepAngle;
    } else {
      sweepAngle += minSweepAngle;
    }
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSPARENT;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Insets every edge by half the stroke width plus half a pixel so the stroke, which is centred
    // on the path, stays inside the bounds. For example, a width of 4 on bounds 0..100 gives
    // 2.5..97.5.
    arcBounds.left = bounds.left + borderWidth / 2f + .5f;
    arcBounds.right = bounds.right - borderWidth / 2f - .5f;
    arcBounds.top = bounds.top + borderWidth / 2f + .5f;
    arcBounds.bottom = bounds.bottom - borderWidth / 2f - .5f;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public void start() {
    // The host view calls start on construction and on every visibility change, so a running
    // spinner is cancelled and restarted rather than ignored.
    if (isRunning()) {
      rotateAnimator.cancel();
      sweepAnimator.cancel();
    }

    running = true;

    rotateAnimator.start();
    sweepAnimator.start();
    invalidateSelf();
  }

  @Override
  public void stop() {
    // Does nothing when not running, so repeated stops from hiding and detaching cause no extra
    // work or redraw.
    if (isRunning()) {
      running = false;
      rotateAnimator.cancel();
      sweepAnimator.cancel();
      invalidateSelf();
    }
  }
}
