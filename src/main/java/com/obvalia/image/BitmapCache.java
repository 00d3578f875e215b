/*
 * Process-wide in-memory bitmap cache, created on first use, with a capacity taken from the heap
 * size and eviction left to BitmapLruCache.
 */
package com.obvalia.image;

import android.graphics.Bitmap;

public class BitmapCache {

    private static BitmapCache instance;

    public static BitmapCache getInstance() {

        if (null == instance) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private final BitmapLruCache lruCache;

    private BitmapCache() {
        // One thirty-second of the maximum heap; a 256 MB heap gives a limit of 8388608.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 32);
        lruCache = new BitmapLruCache(maxMemory);
    }

    public Bitmap getBitmap(final String key) {
        return lruCache.get(key);
    }

    public void putBitmap(final String key, final Bitmap bitmap) {
        lruCache.put(key, bitmap);
    }

}
