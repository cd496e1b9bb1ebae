/*
 * Makes storage volumes iterable; each iterator() call builds a new iterator that reads the
 * current volume list again.
 */
package com.braroria.dm.storage;

import android.content.Context;

import java.util.Iterator;

public class StorageVolumes implements Iterable<StorageVolumeInfo> {
	private Context context;
	
	public StorageVolumes(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Iterator<StorageVolumeInfo> iterator() {
		return new StorageVolumeIterator<StorageVolumeInfo>(this);
	}
	
}
