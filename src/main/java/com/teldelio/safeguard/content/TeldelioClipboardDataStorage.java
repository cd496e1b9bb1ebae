/*
 * Keeps one clipboard item in static fields, so every caller in the process shares it. When
 * SZSecurityLibFactory.mIsSlave is true, each public method first uses reflection to call the
 * static method of the same name, with the same arguments, on the class of this name loaded
 * through the factory's context class loader. Getters return that result; on any exception the
 * stack trace is printed and the local fields are used instead. Setters forward and then always
 * update the local fields too.
 */
package com.teldelio.safeguard.content;

import android.sec.clipboard.data.list.ClipboardDataText;
import android.sec.clipboard.data.ClipboardData;
import android.content.ClipData;

import com.teldelio.safeguard.SZSecurityLibFactory;

import java.lang.reflect.Field;

/**
 * Holds at most one item, either ClipData or ClipboardData, and setting one clears the other.
 */
public class TeldelioClipboardDataStorage
{
	/**
	 * Platform clip, which getClipData also overwrites with text converted from samsungClipData.
	 */
	private static ClipData androidClipData;
	private static ClipboardData samsungClipData;
	
	/**
	 * A null argument makes forwarding throw while argument types are matched; that is caught, and
	 * only the local fields change.
	 */
	public static void setData(ClipData mAndroidClipData)
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				SZSecurityLibFactory.invokeMasterClassMethod(mAndroidClipData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		androidClipData = mAndroidClipData;
		samsungClipData = null;
	}
	
	public static void setData(ClipboardData mSamsungClipData)
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				SZSecurityLibFactory.invokeMasterClassMethod(mSamsungClipData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		samsungClipData = mSamsungClipData;
		androidClipData = null;
	}
	
	public static boolean hasSamsungClipboardData()
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				return (boolean) SZSecurityLibFactory.invokeMasterClassMethod();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return samsungClipData != null;
	}
	
	public static boolean hasClipData()
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				return (boolean) SZSecurityLibFactory.invokeMasterClassMethod();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return androidClipData != null || samsungClipData != null;
	}
	
	public static ClipData getClipData()
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				return (ClipData) SZSecurityLibFactory.invokeMasterClassMethod();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// In slave mode this point is reached only after forwarding failed, and both calls below
		// try forwarding again before they read the fields.
		if (TeldelioClipboardDataStorage.hasSamsungClipboardData())
		{
			// Stored ClipboardData data wins: it is turned into plain-text ClipData with an empty label,
			// overwriting androidClipData.
			TeldelioClipboardDataStorage.androidClipData = ClipData.newPlainText("", TeldelioClipboardDataStorage.fetchString(TeldelioClipboardDataStorage.getSamsungClipboardData()));
		}
		
		return TeldelioClipboardDataStorage.androidClipData;
	}
	
	public static ClipboardDataText getSamsungClipboardData()
	{
		if (SZSecurityLibFactory.mIsSlave)
		{
			try
			{
				return (ClipboardDataText) SZSecurityLibFactory.invokeMasterClassMethod();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		ClipboardDataText ret;
		
		// Never returns null; with nothing stored it returns a new empty ClipboardDataText.
		if (samsungClipData instanceof ClipboardDataText)
		{
			ret = (ClipboardDataText) samsungClipData;
		}
		else if (samsungClipData instanceof android.sec.clipboard.data.list.ClipboardDataHtml)
		{
			// HTML data becomes a text item that holds the HTML string, markup included.
			ret = new ClipboardDataText();
			ret.SetText(((android.sec.clipboard.data.list.ClipboardDataHtml) samsungClipData).GetHTML());
		}
		else
		{
			ret = new ClipboardDataText();
		}
		
		return ret;
	}
	
	/**
	 * getDeclaredField looks only at the runtime class itself, so a subclass without its own
	 * mValue, or any reflection failure, falls back to toString.
	 */
	private static String fetchString(ClipboardDataText data)
	{
		try
		{
			Field mValueField = data.getClass().getDeclaredField("mValue");
			mValueField.setAccessible(true);
			return (String) mValueField.get(data);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		
		return data.toString();
	}
}
