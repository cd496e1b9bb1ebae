/*
 * Lists what a help screen controller needs to add caption and URL items and to read resources.
 */
package com.solmetro.android.goodagent.ui.callback;

import android.app.Application;
import android.content.res.Resources;

public interface IHelpFragmentCallback {
  void createAndAddItemToView(final String caption, final String url);

  Application getApplication();

  Resources getResources();

  String getString(final int resourceId);
}
