/*
 * Subclass of AbstractDeviceStatusCmd that adds no fields or methods of its own.
 */
package com.solmetro.mdm.android.device;

public class GetDeviceStatusCmd extends AbstractDeviceStatusCmd {
}
