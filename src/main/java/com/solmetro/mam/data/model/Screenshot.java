/*
 * Loads one screenshot bitmap, keyed in ImageCache by owner identifier and hash, and reports its
 * state to a single weakly held listener. Construction checks the cache and otherwise starts an
 * asynchronous BitmapLoader request, whose result arrives in onBitmapLoaded or onLoadFailed. A
 * listener added later is told the current state at once unless a load is pending. recycle frees
 * the bitmap, and updateSource reloads when the hash changes or no bitmap is held.
 */
package com.solmetro.mam.data.model;

import android.graphics.Bitmap;

import com.solmetro.mam.data.loader.BitmapLoader;
import com.solmetro.mam.util.Logger;

import java.lang.ref.WeakReference;

public class Screenshot implements BitmapLoader.BitmapCallback {

	public interface ScreenshotListener {
		public abstract void onIconLoading();

		public abstract void onIconReady(Bitmap bitmap);

		public abstract void onIconError(Throwable throwable);
	}

	private Bitmap bitmap;
	private String hash;
	private final String ownerId;
	/**
	 * A WeakReference, so the screenshot does not keep its listener reachable; notifications are
	 * skipped once it has been collected.
	 */
	private WeakReference listener;
	private boolean loading;
	private String url;

	public Screenshot(String s, String s1, String s2) {
		ownerId = s;
		url = s1;
		hash = s2;
		loadBitmap();
	}

	/**
	 * A cache hit notifies ready synchronously and leaves loading unchanged; a miss sets loading
	 * until a BitmapLoader callback clears it.
	 */
	private void loadBitmap() {
		bitmap = ImageCache.getInstance().getBitmap(ownerId, hash);
		if (bitmap == null) {
			loading = true;
			BitmapLoader.getInstance().loadBitmap(url, this);
		} else {
			notifyReady();
		}
	}

	private void notifyError(Throwable throwable) {
		if (listener != null) {
			ScreenshotListener screenshotlistener = (ScreenshotListener) listener
					.get();
			if (screenshotlistener != null)
				screenshotlistener.onIconError(throwable);
		}
	}

	private void notifyLoading() {
		if (listener != null) {
			ScreenshotListener screenshotlistener = (ScreenshotListener) listener
					.get();
			if (screenshotlistener != null)
				screenshotlistener.onIconLoading();
		}
	}

	private void notifyReady() {
		if (listener != null) {
			ScreenshotListener screenshotlistener = (ScreenshotListener) listener
					.get();
			if (screenshotlistener != null)
				screenshotlistener.onIconReady(bitmap);
		}
	}

	/**
	 * Keeps the existing reference when the same listener is added again. If no load is pending,
	 * it replies at once: onIconReady with the held bitmap, or onIconError(null) when none is
	 * held, for example after recycle.
	 */
	public void addListener(ScreenshotListener screenshotlistener) {
		if (listener == null || listener.get() != screenshotlistener)
			listener = new WeakReference(screenshotlistener);
		if (!isLoading())
			if (bitmap == null)
				notifyError(null);
			else
				notifyReady();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getHash() {
		return hash;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Caches the result under owner and hash, so a reload or another Screenshot with the same key
	 * finds it in ImageCache.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap1) {
		loading = false;
		StringBuilder stringbuilder = (new StringBuilder())
				.append("Image loading ");
		Object obj;
		if (bitmap1 != null)
			obj = "succeeded";
		else
			obj = " failed";
		Logger.info(
				Screenshot.class,
				stringbuilder.append(obj).append(" from ").append(url)
						.toString());
		bitmap = bitmap1;
		ImageCache.getInstance().putBitmap(ownerId, hash, bitmap1);
		notifyReady();
	}

	/**
	 * A previously held bitmap is still reported as ready; only a screenshot with no bitmap
	 * reports the error.
	 */
	@Override
	public void onLoadFailed(Throwable throwable) {
		loading = false;
		if (bitmap == null)
			notifyError(throwable);
		else
			notifyReady();
	}

	/**
	 * Sends onIconLoading before freeing, then clears the field, so a later updateSource with the
	 * same hash reloads.
	 */
	public void recycle() {
		if (bitmap == null || bitmap.isRecycled())
			return;
		notifyLoading();
		Bitmap bitmap1 = bitmap;
		for (;;) {
			if (!bitmap.isRecycled())
				bitmap1.recycle();
			bitmap = null;
			break;
		}
	}

	/**
	 * Skips reloading only when the hash is unchanged and a bitmap is held; the URL is replaced
	 * either way. Example: same hash after recycle means the bitmap is null, so it reloads from
	 * the new URL.
	 */
	public void updateSource(String s, String s1) {
		boolean flag = true;
		if (hash.equals(s1) && bitmap != null)
			flag = false;
		url = s;
		hash = s1;
		if (flag)
			loadBitmap();
	}
}
