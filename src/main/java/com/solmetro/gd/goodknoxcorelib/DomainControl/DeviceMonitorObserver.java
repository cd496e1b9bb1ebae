package com.solmetro.gd.goodknoxcorelib.DomainControl;

/**
 * The App passed to the callback may carry a null application_info when its package lookup fails.
 */
public interface DeviceMonitorObserver {

    /**
     * Observer interface for Device class if used gets callback on inputMethodChanged in the OS
     * @param inputMethod is the default selected input method
     */
    void onInputMethodChanged(App inputMethod);
}
