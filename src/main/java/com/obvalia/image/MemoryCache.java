package com.obvalia.image;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a bitmap from one screen to the next by key. Entries stay until replaced or removed.
 */
public class MemoryCache {
    private static final MemoryCache instance = new MemoryCache();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static MemoryCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            bitmaps.remove(key);
        } else {
            bitmaps.put(key, bitmap);
        }
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public synchronized Bitmap remove(String key) {
        return bitmaps.remove(key);
    }
}
