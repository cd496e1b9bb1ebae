/*
 * Supplies the current setup state by reading it from DeviceManager3LM's application on every
 * call, keeping no copy.
 */
package com.solmetro.android.goodagent.core.controller;

import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.braroria.dm.platform.DeviceManager3LM;

public class SetupStateProvider {

	public SetupStateHandler getSetupState() {
		return DeviceManager3LM.getInstance().getApplication().getSetupState();
	}
}
