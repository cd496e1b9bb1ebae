/*
 * Holds three int ids that are set once in the constructor and only read through getters. No
 * setters exist, so an instance never changes after construction.
 */
package com.solmetro.android.goodagent.ui.drawer;

public class DrawerElement {

  private int labelId;

  private int iconId;

  private int elementId;

  public DrawerElement(final int labelId, final int iconId, final int elementId) {
    this.labelId = labelId;
    this.iconId = iconId;
    this.elementId = elementId;
  }

  public int getLabelId() {
    return labelId;
  }

  public int getIconId() {
    return iconId;
  }

  public int getElementId() {
    return elementId;
  }
}
