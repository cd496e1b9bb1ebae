/*
 * Reports file system statistics for the hashed form of a path. PathTransform.getHashedPath is
 * applied both at construction and in restat, so restats also query hashed paths.
 */
package com.teldelio.safeguard.fs;

import android.os.StatFs;

public class SGStatFs extends StatFs {
	/**
	 * Stats the hashed form of the given path.
	 */
	public SGStatFs(String path) {
		super(PathTransform.getHashedPath(path));
	}

	@Override
	protected void finalize() {
		try {
			// Any Throwable from the superclass finalizer is swallowed, which lets this override
			// declare no exception.
			super.finalize();
		} catch (Throwable e) {
		}
	}

	@Override
	public int getAvailableBlocks() {
		return super.getAvailableBlocks();
	}

	@Override
	public int getBlockCount() {
		return super.getBlockCount();
	}

	@Override
	public int getBlockSize() {
		return super.getBlockSize();
	}

	@Override
	public int getFreeBlocks() {
		return super.getFreeBlocks();
	}

	@Override
	public void restat(String path) {
		super.restat(PathTransform.getHashedPath(path));
	}

}
