package com.teldelio.safeguard.content;

import android.b.a.a_2;
import android.b.a.b_2;
import android.b.a.c_2;
import android.b.a.d;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Routes clipboard data to TeldelioClipboardDataStorage. Listener, UI and frozen-state methods only
 * log their name and return false or nothing.
 */
public class TeldelioClipboardExManager extends a_2
{
	public TeldelioClipboardExManager(Context context, Handler handler)
	{
		super(context, handler);
	}
	
	@Override
	public boolean setData(Context context, android.b.a.a.a_2 data)
	{
		// Always reports success, even if forwarding inside the storage failed.
		TeldelioClipboardDataStorage.setData(data);
		
		return true;
	}
	
	@Override
	public boolean hasData(Context context, int dataType)
	{
		// dataType is ignored; only whether a_2 data is stored matters.
		return TeldelioClipboardDataStorage.hasSamsungClipboardData();
	}
	
	@Override
	public android.b.a.a.a_2 getData(Context context, int dataType)
	{
		return TeldelioClipboardDataStorage.getSamsungClipboardData();
	}
	
	@Override
	public void updateData(b_2 listener)
	{
	}
	
	@Override
	public boolean getData(Context context, b_2 listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public int getDataListSize()
	{
		// Storage holds at most one item, so the size is 0 or 1.
		return TeldelioClipboardDataStorage.hasSamsungClipboardData() ? 1 : 0;
	}
	
	@Override
	public boolean hasDataOf(int dataType)
	{
		// Passes a null context, which hasData never reads.
		return hasData(null, dataType);
	}
	
	@Override
	public boolean AddClipboardFormatListener(c_2 listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public boolean RegistClipboardWorkingFormUiInterface(d uiInterface)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public boolean RemoveClipboardFormatListener(c_2 listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public void callPasteApplication(android.b.a.a.a_2 clipboardData)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	@Override
	public void dismissUIDataDialog()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	@Override
	public void showUIDataDialog()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	@Override
	public boolean isShowing()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public boolean getFrozenState()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public void setFrozenState(b_2 frozenState)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	@Override
	public void setThawPaste()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	protected static String getCurrentMethodName()
	{
		// Stack index 1 is the caller, so the log names the overridden method. Calling this
		// through another helper would log the helper's name instead.
		return new Throwable().getStackTrace()[1].getMethodName();
	}
}
