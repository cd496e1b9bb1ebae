/*
 * Stores bitmaps as PNG files in the MAM_IMAGE_CACHE directory, one file per key of the form
 * entitlementId.fileName, and mirrors the file names in an in-memory key list. The lazily created
 * singleton creates the directory when absent and seeds the list from its contents. getBitmap
 * checks the list before reading disk, and putBitmap adds the key before writing. Removals drop
 * the key and optionally the file, and clearApplication removes every key of one entitlement. The
 * key list is guarded by its own monitor, while file I/O runs outside that lock.
 */
package com.solmetro.mam.data.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmetro.gd.file.File;
import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.FileOutputStream;
import com.solmetro.mam.util.CollectionUtils;
import com.solmetro.mam.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageCache {

    /**
     * Names of files taken to be present in the cache directory; each access is synchronized on
     * the list itself.
     */
    private List keys;
    private static volatile ImageCache instance = null;

    private static final Object LOCK = new Object();
    private static final String CACHE_NAME = "MAM_IMAGE_CACHE";

    private ImageCache() {
        ensureCacheDirectory();
        // Seeded from the file names already on disk, so cached images survive a process restart.
        keys = new ArrayList(readCacheIndex());
    }

    public static ImageCache getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /**
     * With removeFile false only the index entry goes; the file stays and is indexed again by the
     * next readCacheIndex.
     */
    private void removeEntry(String key, boolean removeFile) {
        synchronized (keys) {
            keys.remove(key);
        }
        if (removeFile) {
            deleteFile(key);
        }
    }

    private static boolean writeBitmap(String key, Bitmap bitmap) {
        FileOutputStream output = null;
        boolean success = false;
        File file = new File(CACHE_NAME, key);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
            success = true;
        } catch (IOException e) {
            Logger.error(ImageCache.class, "Failed to write screenshot image data. " + e);
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    private static void ensureCacheDirectory() {
        File file = new File(CACHE_NAME);
        if (!file.exists()) {
            Logger.debug(ImageCache.class, "prepareCache: creating MAM_IMAGE_CACHE");
            file.mkdir();
        } else {
            Logger.debug(ImageCache.class, "prepareCache: exists MAM_IMAGE_CACHE");
        }
    }

    private boolean containsKey(String key) {
        synchronized (keys) {
            return keys.contains(key);
        }
    }

    /**
     * Example: entitlement "app1" and file "icon.png" give the key "app1.icon.png".
     */
    private static String buildKey(String entitlementId, String fileName) {
        return keyPrefix(entitlementId).append(fileName).toString();
    }

    /**
     * The trailing dot keeps prefixes apart: "app1." matches "app1.icon.png" but not
     * "app10.icon.png".
     */
    private static StringBuilder keyPrefix(String entitlementId) {
        return new StringBuilder(entitlementId).append(".");
    }

    private static List readCacheIndex() {
        File cacheFolder = new File(CACHE_NAME + "/");
        java.io.File[] items = cacheFolder.listFiles();
        List keys = new ArrayList(items.length);
        for (int i = 0; i < items.length; i++) {
            keys.add(items[i].getName());
        }
        Logger.debug(ImageCache.class, "readCacheIndex: cache items count " + keys.size());
        return keys;
    }

    private static Bitmap readBitmap(String key) {
        Bitmap bitmap = null;
        File file = new File(CACHE_NAME, key);
        if (file.exists()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                Logger.error(ImageCache.class, "Failed to read screenshot image data. " + e);
            } finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    private static void deleteFile(String key) {
        File file = new File(CACHE_NAME, key);
        if (!file.delete()) {
            Logger.error(ImageCache.class, "Failed to delete screenshot image data. ");
        }
    }

    /**
     * Returns null both when the key is not indexed and when the file is missing or cannot be
     * decoded; in the latter case the key leaves the index but the file is not deleted.
     */
    public Bitmap getBitmap(String entitlementId, String fileName) {
        String key = buildKey(entitlementId, fileName);
        Bitmap bitmap;
        if (!containsKey(key)) {
            bitmap = null;
        } else {
            bitmap = readBitmap(key);
            if (null == bitmap) {
                removeEntry(key, false);
            }
        }
        return bitmap;
    }

    public void clearApplication(String entitlementId) {
        List copy;
        synchronized (keys) {
            // Iterates over a snapshot so removeEntry can change keys during the loop, and the
            // lock is not held while files are deleted.
            copy = CollectionUtils.unmodifiableCopy(keys);
        }
        Logger.debug(ImageCache.class, "clearApplicationCache: entitlement Id " + entitlementId);
        String keyPrefix = keyPrefix(entitlementId).toString();
        Iterator i = copy.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            if (key.startsWith(keyPrefix)) {
                removeEntry(key, true);
            }
        }
    }

    public void putBitmap(String entitlementId, String fileName, Bitmap bitmap) {
        String key = buildKey(entitlementId, fileName);
        // The check and the add share one lock, so concurrent puts of the same key write the file
        // only once; containsKey re-enters the same monitor, which Java allows. A key already
        // present is skipped even if the bitmap differs.
        synchronized (keys) {
            if (containsKey(key)) {
                return;
            }
            keys.add(key);
        }
        // Runs outside the lock, so the key is listed before the file exists; a failed write
        // leaves the key listed until getBitmap reads no bitmap and drops it.
        writeBitmap(key, bitmap);
    }

    public void removeBitmap(String entitlementId, String fileName) {
        removeEntry(buildKey(entitlementId, fileName), true);
    }

}
