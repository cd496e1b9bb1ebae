package com.solmetro.android.goodagent.ui.setup;

/**
 * Thrown when the device is not supported for Knox.
 *
 */
@SuppressWarnings("serial")
public class UnsupportedDeviceException extends Exception
{

	/**
	 * Leaves getMessage() null, which SetupStateHandler.toString appends as "null".
	 */
	public UnsupportedDeviceException ()
	{
		
	}
	
	public UnsupportedDeviceException(String detailMessage)
	{
		super(detailMessage);
	}

}
