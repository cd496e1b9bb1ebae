package com.braroria.dm.storage;

import com.solmetro.android.goodagent.core.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for looking up and invoking methods through reflection.
 *
 */
public class ReflectionUtil {
	
	/**
	 * Get the method given the class name, method name and parameters
	 * @param cls The name of the class, e.g. "com.mypackage.test.MyClass"
	 * @param name The name of the method
	 * @param parameterTypes The class of each parameter type
	 * @return The Method object or null if access to it is denied
	 * @throws NoSuchMethodException if the class or the method does not exist
	 */
	public static Method findMethod(String cls, String name, Class[] parameterTypes) throws NoSuchMethodException {
		// Only a missing class is turned into NoSuchMethodException; a missing method is thrown by
		// getMethod itself, and a denied security check is logged and gives null.
		Method ret = null;
		try {
			ret = Class.forName(cls).getMethod(name, parameterTypes);
		} catch (SecurityException e) {
			Log.warning(e);
		} catch (ClassNotFoundException e) {
			Log.warning(e);
			throw new NoSuchMethodException();
		}
		return ret;
	}

	
	/**
	 * Invoke a method on an object with a variable number of parameters
	 * @param method The method found from using findMethod
	 * @param onObject The object to invoke the method on
	 * @param args Optional list of arguments for the method
	 * @return The result of the call, or null if the method is null or the call failed
	 * @throws NoSuchMethodException if onObject is null
	 */
	public static Object invokeMethod(Method method, Object onObject, Object ... args) throws NoSuchMethodException {
		// A null method gives null without a call, and a failed call is logged and also gives
		// null, so callers see the same result either way.
		Object ret = null;
		if (onObject == null)  {
			throw new NoSuchMethodException();
		}
		try {
			if (method != null) {
				ret = method.invoke(onObject,args);
			}
		} catch (IllegalArgumentException e) {
			Log.warning(e);
		} catch (IllegalAccessException e) {
			Log.warning(e);
		} catch (InvocationTargetException e) {
			Log.warning(e);
		}
		return ret;
	}
}
