/*
 * Lists the device's storage volumes by calling StorageManager.getVolumeList through reflection
 * once, at construction, and wraps each raw entry in a StorageVolumeInfo as it is returned.
 */
package com.braroria.dm.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import com.solmetro.android.goodagent.core.log.Log;

import java.lang.reflect.Method;
import java.util.Iterator;

class StorageVolumeIterator <T>implements Iterator<T>{
	private StorageVolumes volumes;
	private Object volumeList[];
	private int index;
	
	public StorageVolumeIterator(StorageVolumes volumes) {
		this.volumes = volumes;
		StorageManager storageManager = (StorageManager) 
				volumes.getContext().getSystemService(Context.STORAGE_SERVICE);
		try {
			Method m = ReflectionUtil.findMethod(
					"android.os.storage.StorageManager", "getVolumeList", new Class[0]);
			// If the lookup fails or returns null, volumeList stays null and hasNext is false, so
			// iteration is empty.
			volumeList = (Object[]) ReflectionUtil.invokeMethod(m, storageManager);
			index = 0;
		} catch (NoSuchMethodException e) {
			Log.warning(e);
		}
	}
	
	@Override
	public boolean hasNext() {
		return volumeList != null && index < volumeList.length;
	}

	/**
	 * Checks no bounds, so call it only after hasNext returns true.
	 */
	public StorageVolumeInfo nextVolume() {
		StorageVolumeInfo info = new StorageVolumeInfo(volumeList[index], volumes.getContext());
		index++;
		return info;
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// The unchecked cast holds because StorageVolumes always creates this iterator with T set
		// to StorageVolumeInfo.
		return (T) nextVolume();
	}
}
