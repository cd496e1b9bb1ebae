/*
 * Reads Android system properties by reflection on android.os.SystemProperties and returns the
 * caller's default whenever the class or method cannot be found, access is denied, the call fails
 * or it yields null.
 */
package com.braroria.dm.platform;

import com.solmetro.android.goodagent.core.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyReader {

	public static String getSystemProperty(final String key, final String def) {
		String ret = def;
		try {
			// A fresh reflective lookup runs on every call; the null receiver passed to
			// invokeMethod works because the looked-up method is static.
			Method m = getPropertyMethod("get", new Class[] { String.class, String.class });
			ret = (String)invokeMethod(m, null, key, def);
			if (ret == null) ret = def;
		} catch (NoSuchMethodException e) {
		}
		return ret;
	}

	public static int getSystemPropertyInt(final String key, final int def) {
		int ret = def;
		try {
			Method m = getPropertyMethod("getInt", new Class[] { String.class, int.class });
			Integer r = (Integer)invokeMethod(m, null, key, def);
			if (r != null) ret = r;
		} catch (NoSuchMethodException e) {
		}
		return ret;
	}

	/**
	 * Maps a missing class or a SecurityException to NoSuchMethodException, the single exception
	 * both getters catch.
	 */
	private static Method getPropertyMethod(String name, Class[] paramTypes) throws NoSuchMethodException {
		Method m = null;
		try {
			Class sysProps = Class.forName("android.os.SystemProperties");
			m = sysProps.getMethod(name, paramTypes);
		} catch (ClassNotFoundException e) {
			throw new NoSuchMethodException();
		} catch (SecurityException e) {
			Log.warning(e);
			throw new NoSuchMethodException();
		}
		return m;
	}

	/**
	 * Logs reflection failures and returns null, which both getters replace with the default.
	 */
	private static Object invokeMethod(Method m, Object d, Object... params) {
        try {
			return m.invoke(d, params);
		} catch (IllegalArgumentException e) {
			Log.warning(e);
		} catch (IllegalAccessException e) {
			Log.warning(e);
		} catch (InvocationTargetException e) {
			Log.warning(e);
		}
        return null;
	}
}
