/*
 * Exposes the spinner drawable's rotation angle as a float property that ObjectAnimator can read
 * and write; get and set forward to the drawable's getAngle and setAngle, and setAngle triggers a
 * redraw.
 */
package com.solmetro.mam.ui.spinner;

import android.util.Property;

class AngleProperty extends Property<SpinnerDrawable, Float> {
  final SpinnerDrawable drawable;

  AngleProperty(SpinnerDrawable drawable, Class<Float> type, String name) {
    super(type, name);
    this.drawable = drawable;
  }

  public Float readAngle(SpinnerDrawable drawable) {
    return drawable.getAngle();
  }

  public void writeAngle(SpinnerDrawable drawable, Float value) {
    drawable.setAngle(value);
  }

  @Override
  public Float get(SpinnerDrawable object) {
    return readAngle(object);
  }

  @Override
  public void set(SpinnerDrawable object, Float value) {
    writeAngle(object, value);
  }

}
