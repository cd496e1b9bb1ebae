/*
 * Typed key-value preference store keyed by string, where each call takes a Context; set and get
 * are overloaded for boolean, String and int values, and get takes a default of the same type.
 */
package com.teldelio.safeguard.password;

import android.content.Context;

public interface IPrefs
{

	void set(Context context, String key, boolean value);

	void set(Context context, String key, String value);

	void set(Context context, String key, int value);

	boolean get(Context context, String key, boolean defaultValue);

	String get(Context context, String key, String defaultValue);

	int get(Context context, String key, int defaultValue);

	boolean delete(Context context, String key);

}
