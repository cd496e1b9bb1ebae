/*
 * Holds one storage volume's path, removable flag and state, all read once at construction by
 * calling hidden StorageVolume and StorageManager methods through reflection.
 */
package com.braroria.dm.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import com.solmetro.android.goodagent.core.log.Log;

import java.lang.reflect.Method;

public class StorageVolumeInfo {
	private Object volume;
	private String path;
	private String state;
	private boolean removable;
	private Context context;
	
	public StorageVolumeInfo(Object volume, Context context) {
		this.volume = volume;
		this.context = context;
		try {
			// If a class lookup fails, the remaining fields keep their defaults of null and false.
			load();
		} catch (NoSuchMethodException e) {
			Log.warning(e);
		}
	}

	public String getPath() {
		return path;
	}

	public String getState() {
		return state;
	}
	
	public boolean isRemovable() {
		return removable;
	}
	
	public void load() throws NoSuchMethodException {
		Method m = ReflectionUtil.findMethod(
				"android.os.storage.StorageVolume",
				"getPath",
				new Class[0]);
		path = (String) ReflectionUtil.invokeMethod(m, volume);
		
		m = ReflectionUtil.findMethod(
				"android.os.storage.StorageVolume",
				"isRemovable",
				new Class[0]);
		// Boolean.TRUE.equals turns a null result from a missing method or a failed call into
		// false.
		removable = Boolean.TRUE.equals(ReflectionUtil.invokeMethod(m, volume));
		
		m = ReflectionUtil.findMethod(
				"android.os.storage.StorageManager",
				"getVolumeState", 
				new Class[]{String.class});
		// The state is looked up by path, so it depends on path being loaded first; a null path is
		// passed as is.
		state = (String) ReflectionUtil.invokeMethod(m, 
				(StorageManager) context.getSystemService(Context.STORAGE_SERVICE), 
				path);
	}
}
