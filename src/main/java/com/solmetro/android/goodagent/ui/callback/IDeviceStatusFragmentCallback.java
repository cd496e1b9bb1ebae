package com.solmetro.android.goodagent.ui.callback;

import android.content.Context;

import com.solmetro.android.goodagent.core.status.settings.StoredSetting;

import java.util.ArrayList;

/**
 * View contract for the device status screen. Its activity is exposed only as a Context.
 */
public interface IDeviceStatusFragmentCallback {
  /**
   * Method that shows debug menu
   */
  void showDebugMenu();

  /**
   * Method that shows the current settings
   * 
   * @param storedSettingsList
   *          settings list to show
   */
  void showCurrentSettings(final ArrayList<StoredSetting> storedSettingsList);

  Context getActivity();
}
