/*
 * Exposes the spinner drawable's arc sweep as a float property for ObjectAnimator. get and set
 * forward to getSweep and setSweep, and setSweep triggers a redraw.
 */
package com.solmetro.mam.ui.spinner;

import android.util.Property;

class SweepProperty extends Property<SpinnerDrawable, Float> {
  final SpinnerDrawable drawable;

  SweepProperty(SpinnerDrawable drawable, Class<Float> type, String name) {
    super(type, name);
    this.drawable = drawable;

  }

  public Float readSweep(SpinnerDrawable drawable) {
    return drawable.getSweep();
  }

  public void writeSweep(SpinnerDrawable drawable, Float value) {
    drawable.setSweep(value);
  }

  @Override
  public Float get(SpinnerDrawable object) {
    return readSweep(object);
  }

  @Override
  public void set(SpinnerDrawable object, Float value) {
    writeSweep(object, value);
  }

}
