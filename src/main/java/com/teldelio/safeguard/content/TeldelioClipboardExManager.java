/*
 * All instances share the one item that TeldelioClipboardDataStorage keeps statically, and the
 * dataType and context arguments never select anything. Reads see only ClipboardData, so a
 * ClipData stored through the storage makes hasData false and getDataListSize 0. getData falls
 * back to an empty text item rather than null.
 */
package com.teldelio.safeguard.content;

import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.IClipboardFormatListener;
import android.sec.clipboard.IClipboardWorkingFormUiInterface;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Routes clipboard data to TeldelioClipboardDataStorage. Listener, UI and frozen-state methods only
 * log their name and return false or nothing.
 */
public class TeldelioClipboardExManager extends ClipboardExManager
{
	/**
	 * Only passes context and handler to the superclass; this class keeps no state of its own.
	 */
	public TeldelioClipboardExManager(Context context, Handler handler)
	{
		super(context, handler);
	}
	
	@Override
	public boolean setData(Context context, android.sec.clipboard.data.ClipboardData data)
	{
		// Reports success even when forwarding to the master storage failed, because the storage
		// only prints that error.
		TeldelioClipboardDataStorage.setData(data);
		
		return true;
	}
	
	@Override
	public boolean hasData(Context context, int dataType)
	{
		// dataType is ignored; only whether ClipboardExManager data is stored matters.
		return TeldelioClipboardDataStorage.hasSamsungClipboardData();
	}
	
	@Override
	public android.sec.clipboard.data.ClipboardData getData(Context context, int dataType)
	{
		return TeldelioClipboardDataStorage.getSamsungClipboardData();
	}
	
	/**
	 * The listener is neither stored nor called.
	 */
	@Override
	public void updateData(IClipboardDataPasteEvent listener)
	{
	}
	
	/**
	 * Unlike getData(Context, int), this overload hands nothing to the listener.
	 */
	@Override
	public boolean getData(Context context, IClipboardDataPasteEvent listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	/**
	 * This is 1 after a ClipboardData is stored and 0 after
	 * TeldelioClipboardDataStorage.setData(ClipData).
	 */
	@Override
	public int getDataListSize()
	{
		return TeldelioClipboardDataStorage.hasSamsungClipboardData() ? 1 : 0;
	}
	
	/**
	 * The null context is harmless because hasData ignores it.
	 */
	@Override
	public boolean hasDataOf(int dataType)
	{
		return hasData(null, dataType);
	}
	
	/**
	 * No listener is registered, so this class never delivers format-change callbacks.
	 */
	@Override
	public boolean AddClipboardFormatListener(IClipboardFormatListener listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public boolean RegistClipboardWorkingFormUiInterface(IClipboardWorkingFormUiInterface uiInterface)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public boolean RemoveClipboardFormatListener(IClipboardFormatListener listener)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
		return false;
	}
	
	@Override
	public void callPasteApplication(android.sec.clipboard.data.ClipboardData clipboardData)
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
	public void setFrozenState(IClipboardDataPasteEvent frozenState)
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	@Override
	public void setThawPaste()
	{
		Log.d(getClass().getSimpleName(), "in method " + getCurrentMethodName());
	}
	
	/**
	 * Frame 0 is this method and frame 1 is its direct caller, so it must be called straight from
	 * the method whose name is wanted; for example, isShowing logs "in method isShowing".
	 */
	protected static String getCurrentMethodName()
	{
		return new Throwable().getStackTrace()[1].getMethodName();
	}
}
